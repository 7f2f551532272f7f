/*
 * Draws book pages through a swappable page-turn animation and routes touches to it. onSizeChanged
 * stores the size, builds the animation for the saved mode and passes the size to the loader.
 * Touches split three ways: center taps go to the TouchListener, moves under the slop are dropped,
 * and other gestures go to the animation. The animation asks back through a listener whether a
 * page exists, which checks the TouchListener first and then the loader, and the loader draws into
 * the animation's bitmaps.
 */
package online.talberex.onlynovelbrowser.reader

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.PointF
import android.graphics.RectF
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import online.talberex.onlynovelbrowser.reader.anim.BasePageAnim
import online.talberex.onlynovelbrowser.reader.anim.CoverPageAnim
import online.talberex.onlynovelbrowser.reader.anim.HorizontalPageAnim
import online.talberex.onlynovelbrowser.reader.anim.SimulationPageAnim
import online.talberex.onlynovelbrowser.reader.anim.SlidePageAnim
import online.talberex.onlynovelbrowser.reader.config.ReaderSp
import online.talberex.onlynovelbrowser.reader.loader.PageLoader

class PageView(context: Context?, attrs: AttributeSet?) : View(context, attrs) {

    /**
     * Creates the loader on first read and caches it in mPageLoader, so later reads return the
     * same instance.
     */
    val pageLoader: PageLoader get() = mPageLoader ?: PageLoader(this).also { mPageLoader = it }

    companion object {
        val PAGE_MODE_COVER = 1
        val PAGE_MODE_SIMULATION = 2
        val PAGE_MODE_SLIDE = 3
    }

    private var mViewWidth = 0
    private var mViewHeight = 0

    private var isMove = false
    var isViewReady = false

    private var mTouchListener: TouchListener? = null
    private var mPageLoader: PageLoader? = null
    private var mPageAnim: BasePageAnim? = null
    private var mCenterRect: RectF? = null
    private val mStartPoint = PointF()

    /**
     * Opaque ARGB default, filled across the whole canvas before the animation draws each frame.
     */
    private var mBgColor: Int = 0xFFCEC29C.toInt()
    private var mPageMode: Int = PAGE_MODE_COVER
    private var canTouch = true

    /**
     * Handed to every animation built in setPageMode. A cancelled turn notifies both the
     * TouchListener and the loader.
     */
    private val mPageAnimListener = object : BasePageAnim.OnPageAnimListener {
        override fun hasNext(): Boolean {
            return this@PageView.hasNext()
        }

        override fun hasPrev(): Boolean {
            return this@PageView.hasPrev()
        }

        override fun pageCancel() {
            mTouchListener?.cancel()
            mPageLoader?.pageCancel()
        }
    }

    fun canTouchable(touchable: Boolean) {
        canTouch = touchable
    }

    val isAnimIng: Boolean
        get() = mPageAnim?.isRunning ?: false

    /**
     * Draws into the animation's next bitmap, and does nothing while no animation exists yet.
     */
    fun drawCurPage(isUpdate: Boolean) {
        nextPage?.let {
            mPageLoader!!.onDraw(it, isUpdate)
        }
    }

    // direction: 1 turns to the next page, -1 to the previous one
    private fun startPageAnim(direction: Int) {
        // Without a listener neither direction can be checked, so no turn starts.
        if (mTouchListener == null) return
        // Stops any running turn so the new one starts from a fresh state.
        abortAnimation()

        // A forward turn starts at the bottom-right corner (width, height) and a backward one at
        // the bottom-left (0, height). Direction is set before the check, so when no page exists
        // the animation is left positioned but not started.
        if (direction == 1) {
            val x = mViewWidth.toFloat()
            val y = mViewHeight.toFloat()
            mPageAnim!!.setStartPoint(PointF(x, y))
            mPageAnim!!.setTouchPoint(PointF(x, y))
            val hasNext = hasNext()
            mPageAnim!!.setDirection(1)
            if (!hasNext) return
        } else {
            val y = mViewHeight.toFloat()
            mPageAnim!!.setStartPoint(PointF(0f, y))
            mPageAnim!!.setTouchPoint(PointF(0f, y))
            mPageAnim!!.setDirection(-1)
            if (!hasPrev()) return
        }
        mPageAnim!!.startAnim()
        this.postInvalidate()
    }

    override fun computeScroll() {
        mPageAnim?.computeScroll()
        super.computeScroll()
    }

    private fun abortAnimation() {
        mPageAnim?.abortAnim()
    }

    /**
     * The listener answers first, and the loader is asked to advance only when the listener
     * returns true.
     */
    private fun hasNext(): Boolean {
        var hasNext = mTouchListener?.nextPage() ?: false
        if (hasNext) {
            hasNext = mPageLoader?.next() ?: false
        }
        return hasNext
    }

    private fun hasPrev(): Boolean {
        var hasPrev = mTouchListener?.prePage() ?: false
        if (hasPrev) {
            hasPrev = mPageLoader?.prev() ?: false
        }
        return hasPrev
    }

    private val nextPage: Bitmap?
        get() = mPageAnim?.nextBitmap

    val bgBitmap: Bitmap?
        get() = mPageAnim?.bgBitmap

    fun autoPrevPage() {
        startPageAnim(-1)
    }

    fun autoNextPage() {
        startPageAnim(1)
    }

    /**
     * Horizontal animations are reset before the loader redraws the next bitmap.
     */
    fun drawNextPage() {
        if (mPageAnim is HorizontalPageAnim) {
            (mPageAnim as HorizontalPageAnim).resetAnim()
        }
        nextPage?.let {
            mPageLoader?.onDraw(it, false)
        }
    }

    fun refreshPage() {
        drawCurPage(false)
    }

    override fun onDraw(canvas: Canvas) {
        canvas.drawColor(mBgColor)
        mPageAnim!!.draw(canvas)
    }

    /**
     * The size is stored before setPageMode because that call builds nothing while either
     * dimension is zero. isViewReady turns true only after the loader has the size.
     */
    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        mViewWidth = w
        mViewHeight = h
        setPageMode(ReaderSp.getPageTurningMode())
        mPageLoader?.setDisplaySize(w, h)
        isViewReady = true
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        super.onTouchEvent(event)
        // While touch is disabled only ACTION_DOWN passes, because DOWN asks the listener again
        // whether touching is allowed.
        if (!canTouch && event.action != MotionEvent.ACTION_DOWN) return true
        val x = event.x
        val y = event.y

        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                mStartPoint.set(x, y)
                isMove = false
                canTouch = mTouchListener?.onTouch() ?: false
                if (mPageAnim == null) return true
            }
            MotionEvent.ACTION_MOVE -> {
                // A gesture counts as a move once it passes the system touch slop on either axis,
                // and then stays a move until the next DOWN. With a slop of 8 px, a drift of 5 px
                // across and 3 px down is still a tap.
                val slop = ViewConfiguration.get(context).scaledTouchSlop

                if (!isMove) {
                    isMove = Math.abs(mStartPoint.x - event.x) > slop ||
                            Math.abs(mStartPoint.y - event.y) > slop
                }
                if (!isMove) return true
            }
            MotionEvent.ACTION_UP -> {
                if (!isMove) {
                    // The center area is the middle half in width and the middle third in height,
                    // built once. For 1080x1920 it spans x 270..810 and y 640..1280. Because it is
                    // cached, later size changes keep the first rectangle.
                    if (mCenterRect == null) {
                        mCenterRect = RectF(
                            (mViewWidth / 4).toFloat(),
                            (mViewHeight / 3).toFloat(),
                            (mViewWidth * 3 / 4).toFloat(),
                            (mViewHeight * 2 / 3).toFloat()
                        )
                    }
                    if (mCenterRect!!.contains(x, y)) {
                        mTouchListener?.center()
                        return true
                    }
                }
                if (mPageAnim == null) return true
            }
            else -> return true
        }

        // DOWN, moves past the slop and non-center UPs reach the animation. All other actions
        // returned earlier.
        mPageAnim!!.onTouchEvent(event)
        return true
    }

    fun setBgColor(color: Int) {
        mBgColor = color
    }

    fun setPageMode(pageMode: Int) {
        mPageMode = pageMode
        // Before the size is known, only the mode is stored. onSizeChanged() later builds the
        // animation from ReaderSp.getPageTurningMode().
        if (mViewWidth == 0 || mViewHeight == 0) return
        // Mode values outside the three constants fall back to the cover animation.
        mPageAnim = when (pageMode) {
            PAGE_MODE_SIMULATION -> SimulationPageAnim(mViewWidth, mViewHeight, this, mPageAnimListener)
            PAGE_MODE_COVER -> CoverPageAnim(mViewWidth, mViewHeight, this, mPageAnimListener)
            PAGE_MODE_SLIDE -> SlidePageAnim(mViewWidth, mViewHeight, this, mPageAnimListener)
            else -> CoverPageAnim(mViewWidth, mViewHeight, this, mPageAnimListener)
        }
    }

    fun setTouchListener(mTouchListener: TouchListener) {
        this.mTouchListener = mTouchListener
    }

    /**
     * Host callbacks. onTouch decides whether the gesture may proceed, prePage and nextPage can
     * block a turn, and cancel runs when a turn is abandoned.
     */
    interface TouchListener {
        fun center()

        fun onTouch(): Boolean

        fun prePage(): Boolean

        fun nextPage(): Boolean

        fun cancel()
    }
}
