package online.talberex.onlynovelbrowser.reader.anim

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.PointF
import android.view.MotionEvent
import android.view.View
import android.widget.Scroller

/**
 * A page-turn animation drawn by [view]. direction 1 turns to the next page, -1 to the previous one.
 */
abstract class BasePageAnim(
    protected val screenWidth: Int,
    protected val screenHeight: Int,
    protected val view: View,
    protected val listener: OnPageAnimListener
) {
    interface OnPageAnimListener {
        fun hasPrev(): Boolean
        fun hasNext(): Boolean
        fun pageCancel()
    }

    protected val scroller = Scroller(view.context)
    protected val startPoint = PointF()
    protected val touchPoint = PointF()
    protected var direction = 1
        private set
    protected val isNext: Boolean get() = direction > 0

    /** True while a turn is dragged or animated. */
    var isRunning = false
        protected set

    /** The turn is being abandoned: it animates back and the old page stays. */
    protected var isCancel = false

    fun setStartPoint(p: PointF) = startPoint.set(p)

    fun setTouchPoint(p: PointF) = touchPoint.set(p)

    fun setDirection(direction: Int) {
        this.direction = direction
    }

    open fun startAnim() {
        isRunning = true
    }

    abstract fun draw(canvas: Canvas)

    abstract fun onTouchEvent(event: MotionEvent): Boolean

    abstract fun abortAnim()

    abstract fun computeScroll()

    /** The bitmap the loader draws the page to show into. */
    abstract val nextBitmap: Bitmap

    abstract val bgBitmap: Bitmap
}
