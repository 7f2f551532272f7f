package online.talberex.onlynovelbrowser.reader.anim

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.PointF
import android.view.MotionEvent
import android.view.View

/**
 * A turn by a sideways drag or a side tap. While turning, [curBitmap] holds the page leaving and
 * [nextBitmap] the page arriving; at rest [nextBitmap] holds the page on screen.
 */
abstract class HorizontalPageAnim(w: Int, h: Int, view: View, listener: OnPageAnimListener) :
    BasePageAnim(w, h, view, listener) {

    protected var curBitmap: Bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.RGB_565)
        private set
    private var mNextBitmap: Bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.RGB_565)

    override val nextBitmap: Bitmap get() = mNextBitmap
    override val bgBitmap: Bitmap get() = mNextBitmap

    private var isMove = false
    private var noNext = false
    private var isScrolling = false
    private var lastX = 0f

    /** How far the turn has gone: -width..0 to the next page, 0..width to the previous one. */
    protected val offset: Float
        get() {
            val dx = touchPoint.x - startPoint.x
            return if (isNext) dx.coerceIn(-screenWidth.toFloat(), 0f) else dx.coerceIn(0f, screenWidth.toFloat())
        }

    /** The page on screen becomes the current one; the other bitmap is free for a new page. */
    fun resetAnim() {
        val t = curBitmap
        curBitmap = mNextBitmap
        mNextBitmap = t
    }

    /** Draws a turn in progress. */
    protected abstract fun drawMove(canvas: Canvas)

    /** Where the touch point ends: the turn done, or back at the start when cancelled. */
    protected open fun animEnd(): PointF =
        PointF(if (isCancel) startPoint.x else startPoint.x - direction * screenWidth, touchPoint.y)

    override fun draw(canvas: Canvas) {
        if (isRunning) drawMove(canvas) else canvas.drawBitmap(mNextBitmap, 0f, 0f, null)
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        val x = event.x
        val y = event.y
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                abortAnim()
                startPoint.set(x, y)
                touchPoint.set(x, y)
                lastX = x
                isMove = false
                noNext = false
                isCancel = false
            }
            MotionEvent.ACTION_MOVE -> {
                if (noNext) return true
                if (!isMove) {
                    isMove = true
                    setDirection(if (x < startPoint.x) 1 else -1)
                    noNext = !askListener()
                    if (noNext) return true
                }
                if (x != lastX) isCancel = if (isNext) x > lastX else x < lastX
                lastX = x
                touchPoint.set(x, y)
                isRunning = true
                view.invalidate()
            }
            MotionEvent.ACTION_UP -> {
                if (noNext) return true
                if (!isMove) {
                    // A side tap: the left half turns back, the right half forward.
                    setDirection(if (x < screenWidth / 2) -1 else 1)
                    startPoint.set(x, y)
                    touchPoint.set(x, y)
                    if (!askListener()) return true
                }
                if (isCancel) listener.pageCancel()
                startAnim()
                view.invalidate()
            }
        }
        return true
    }

    private fun askListener() = if (isNext) listener.hasNext() else listener.hasPrev()

    override fun startAnim() {
        val end = animEnd()
        val sx = touchPoint.x.toInt()
        val sy = touchPoint.y.toInt()
        scroller.startScroll(sx, sy, end.x.toInt() - sx, end.y.toInt() - sy, DURATION)
        isScrolling = true
        super.startAnim()
    }

    override fun abortAnim() {
        if (!isScrolling) return
        scroller.abortAnimation()
        touchPoint.set(scroller.finalX.toFloat(), scroller.finalY.toFloat())
        finish()
    }

    override fun computeScroll() {
        if (scroller.computeScrollOffset()) {
            touchPoint.set(scroller.currX.toFloat(), scroller.currY.toFloat())
            view.postInvalidate()
        } else if (isScrolling) {
            finish()
        }
    }

    private fun finish() {
        isScrolling = false
        isRunning = false
        if (isCancel) {
            // The old page, still in curBitmap, is the one on screen again.
            resetAnim()
            isCancel = false
        }
        view.postInvalidate()
    }

    private companion object {
        const val DURATION = 400
    }
}
