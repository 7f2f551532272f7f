/*
 * PageLoader splits chapter text into pages, keeps track of the page on screen, and draws that
 * page onto bitmaps supplied by a PageView: the body text, plus a header and footer bar showing
 * the title, a page counter, a battery gauge and the clock. Reading begins with startRead, which
 * fills the chapter list, paginates the chosen chapter and later moves to the saved page. next and
 * prev locate the neighbouring page through the current page's chapter index, paginating lazily or
 * asking the ReaderListener for content when a chapter has none. fillCatalogContent brings that
 * content back in. setDisplaySize must run before any pagination, because page areas come from
 * displayWidth, displayHeight and the tool bar rectangles, which are zero or empty until then.
 * mCurPage is the shared cursor almost every method reads, and mCancelPage holds the page to
 * restore when a turn is cancelled.
 */
package online.talberex.onlynovelbrowser.reader.loader

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.RectF
import android.os.Handler
import android.support.v4.app.ActivityCompat
import android.support.v4.content.ContextCompat
import android.text.TextPaint
import android.text.TextUtils
import online.talberex.onlynovelbrowser.R
import online.talberex.onlynovelbrowser.data.ChapterData
import online.talberex.onlynovelbrowser.data.toReaderChapterData
import online.talberex.onlynovelbrowser.reader.PageView
import online.talberex.onlynovelbrowser.reader.config.ReaderSp
import online.talberex.onlynovelbrowser.reader.data.ReaderChapterData
import online.talberex.onlynovelbrowser.reader.data.ReaderPageData
import online.talberex.onlynovelbrowser.reader.text.convertTimeStampToString
import online.talberex.onlynovelbrowser.reader.text.drawMaxText
import online.talberex.onlynovelbrowser.reader.text.reBuildReaderChapterData
import online.talberex.onlynovelbrowser.view.DensityUtil

class PageLoader(private var mPageView: PageView) {
    private var mContext: Context = mPageView.context
    //页码改变对象接口
    private var mReaderListener: ReaderListener? = null
    /**
     * Code here treats a chapter's chapterData.index as its position in this list:
     * getChapterByIndex and toChapter index the list with it, and getCurrentChapter matches on it.
     */
    private var mReaderChapterList: MutableList<ReaderChapterData> = mutableListOf()
    //当前显示的页面
    private var mCurPage: ReaderPageData? = null
    //要取消的页面
    private var mCancelPage: ReaderPageData? = null
    private var pageMode: Int = 0

    // 绘制背景
    private var pageBitmap: Bitmap? = null
    private var mBgPaint: Paint = Paint()
    //绘制正文
    private var mTextPaint: TextPaint = TextPaint()
    //绘制 标题 和 页码
    private var mToolPaint: Paint = Paint()
    // 书籍绘制区域的宽和高
    private var displayWidth: Int = 0
    private var displayHeight: Int = 0
    private var marginHorizontal = 0
    private var marginVertical = 0

    private var contentTextColor = 0
    private var toolTextColor = 0
    /**
     * Content size in pixels. paragraphSpacing is kept at half of it and lineSpacing equal to it,
     * both in init and in applyTextSize.
     */
    private var contentTextSize = 0
    private var toolBoxHeight = 0
    private var paragraphSpacing = 0
    private var lineSpacing = 0

    private var backgroundColor = 0

    private var topToolRect = Rect()
    private var bottomToolRect = Rect()

    /**
     * Battery charge as a percentage, used in drawInfoBar to size the filled part of the gauge.
     */
    private var batteryLevel: Int = 0

    /**
     * With no current page, both index getters fall back to 0, so this also reports true.
     */
    val mIsFirstPage: Boolean
        get() = (getCurrentChapterIndex() == 0) && getCurrentPageIndex() == 0

    val mIsLastPage: Boolean
        get() = (getCurrentChapterIndex() == mReaderChapterList.lastIndex) && getCurrentPageIndex() == mReaderChapterList[getCurrentChapterIndex()].pages.lastIndex

    /**
     * The colours assigned below are defaults that initTheme replaces with the saved theme.
     * initTheme has to run before initPaint, because initPaint copies those colours into the
     * paints.
     */
    init {
        marginHorizontal = DensityUtil.dp2px(mContext, 15f)
        marginVertical = DensityUtil.dp2px(mContext, 15f)
        contentTextColor = ActivityCompat.getColor(mContext, R.color.color_reader_font_day)
        toolTextColor = ActivityCompat.getColor(mContext, R.color.color_reader_tool_day)
        contentTextSize = ReaderSp.getContentSize(mContext)
        toolBoxHeight = DensityUtil.dp2px(mContext, 20f)
        // For example, a content size of 48px gives paragraphSpacing 24 and lineSpacing 48.
        paragraphSpacing = contentTextSize / 2
        lineSpacing = contentTextSize

        backgroundColor = ContextCompat.getColor(mContext, R.color.color_reader_bg_3)

        topToolRect = Rect()
        bottomToolRect = Rect()

        initTheme()
        initPaint()
        initPageView()
    }

    //初始化 配置
    private fun initTheme() {
        setTheme(ReaderSp.getTheme(), ReaderSp.isNightMode())
    }

    private fun initPaint() {
        mTextPaint.textSize = ReaderSp.getContentSize(mContext).toFloat()
        mTextPaint.color = contentTextColor
        mTextPaint.isAntiAlias = true

        mBgPaint.color = backgroundColor

        mToolPaint.textSize = ReaderSp.getToolSize(mContext).toFloat()
        mToolPaint.color = toolTextColor
        mToolPaint.isAntiAlias = true
        mToolPaint.isDither = true
        mToolPaint.isSubpixelText = true
        mToolPaint.textAlign = Paint.Align.LEFT
    }

    private fun initPageView() {
        mPageView.setPageMode(pageMode)
        mPageView.setBgColor(backgroundColor)
    }

    /**
     * 在屏幕上绘制
     *
     */
    internal fun onDraw(bitmap: Bitmap, isUpdate: Boolean) {
        //背景页
        val bgBitmap = mPageView.bgBitmap
        //绘制 头部 和 底部 信息
        drawInfoBar(bgBitmap, isUpdate)
        //绘制内容
        if (!isUpdate) {
            // When isUpdate is true, only the info bar is repainted, in its simple form, and the
            // body bitmap is left as it was.
            drawContent(bitmap)
        }
        //刷新界面
        mPageView.postInvalidate()
    }

    /**
     * Can match several chapters or none. With none, the supplied content is dropped.
     */
    private fun filterChaptersById(catalogId: String): List<ReaderChapterData> {
        return mReaderChapterList.filter { it.chapterData.id == catalogId }
    }

    /**
     * 绘制书籍正文
     *
     */
    private fun drawContent(bitmap: Bitmap) {
        // Draws nothing while no page is current.
        val readerPageData = mCurPage ?: return
        //创建Canvas
        val canvas = Canvas(bitmap)
        // 绘制文字
        var tempTop: Float = topToolRect.bottom - mTextPaint.fontMetrics.top
        // At a text size of 48, an ordinary line advances 24+48=72px, and a line containing a
        // newline advances 48+48=96px.
        val textLineInterval = paragraphSpacing + mTextPaint.textSize.toInt()
        val paragraphLineInterval = lineSpacing + mTextPaint.textSize.toInt()

        //绘制起始位置
        tempTop += lineSpacing
        // Relies on pagination having filled the page's lines, otherwise this throws.
        readerPageData.lines!!.forEach {
            canvas.drawText(it, marginHorizontal.toFloat(), tempTop, mTextPaint)
            tempTop += if (it.contains("\n")) paragraphLineInterval else textLineInterval
        }
    }

    //添加目录内容
    fun fillCatalogContent(catalogId: String, content: String) {
        // Each matching chapter gets the content and is paginated at once. mCurPage is not changed
        // and nothing is redrawn here.
        filterChaptersById(catalogId).forEach {
            it.chapterData.content = content
            paginateChapter(it)
        }
    }

    /**
     * 读取分割加载章节
     *
     */
    private fun paginateChapter(readerChapterData: ReaderChapterData) {
        val content = readerChapterData.chapterData.content
        // Null or whitespace-only content is replaced by the chapter-failed string before
        // pagination.
        if (content?.trim().isNullOrEmpty()) {
            readerChapterData.chapterData.content = mContext.getString(R.string.str_chapter_get_fail)
        }
        // Example: a 1080x1920 display with the top bar's bottom at 60 and a text size of 48 gives
        // a text area of 1080-2*45=990 wide and 1920-120-48=1752 high, assuming a 45px margin.
        readerChapterData.reBuildReaderChapterData(
            displayWidth - marginHorizontal * 2,
            displayHeight - topToolRect.bottom * 2 - lineSpacing,
            paragraphSpacing,
            lineSpacing,
            mTextPaint
        )
    }

    /**
     * 绘制 头部 和 底部 信息
     *
     * @param bitmap    背景页
     * @param isSimple  简单绘制 不填充背景
     */
    private fun drawInfoBar(bitmap: Bitmap?, isSimple: Boolean) {
        // Returns early with no current page. The caller must pass a non-null bitmap.
        val readerPageData = mCurPage ?: return
        val canvas = Canvas(bitmap!!)
        // Subtracting half of top (negative) and half of bottom centres the glyph box of the tool
        // text on each bar's vertical centre.
        val titleTextY =
            topToolRect.centerY().toFloat() - (mToolPaint.fontMetrics.top / 2) - (mToolPaint.fontMetrics.bottom / 2)
        val pageTextY =
            bottomToolRect.centerY().toFloat() - (mToolPaint.fontMetrics.top / 2) - (mToolPaint.fontMetrics.bottom / 2)
        // The full form clears the bitmap to the background, draws the title, and draws the
        // counter right-aligned. For position 2 in a 12-page chapter the counter reads "3 / 12".
        if (!isSimple) {
            canvas.drawColor(backgroundColor)
            //绘制标题
            if (mReaderChapterList.isNotEmpty()) {
                mToolPaint.textAlign = Paint.Align.LEFT
                canvas.drawMaxText(
                    readerPageData.title, 20, marginHorizontal.toFloat(), titleTextY, mToolPaint
                )
            }

            //绘制当前章节进度
            val page: String =
                ((readerPageData.position + 1).toString() + " / " + mReaderChapterList[getCurrentChapterIndex()].pages.size)
            mToolPaint.textAlign = Paint.Align.RIGHT
            canvas.drawText(page, (displayWidth - marginHorizontal).toFloat(), pageTextY, mToolPaint)
        } else {
            // The simple form repaints only the right half of the strip that starts 2dp below
            // displayHeight-marginVertical. The title and counter are not redrawn, but the battery
            // and time below are.
            mBgPaint.color = backgroundColor
            canvas.drawRect(
                (displayWidth / 2).toFloat(),
                (displayHeight - marginVertical + DensityUtil.dp2px(mContext, 2f)).toFloat(),
                displayWidth.toFloat(),
                displayHeight.toFloat(),
                mBgPaint
            )
        }

        //绘制电池
        val textWidth = mToolPaint.measureText("xxx").toInt()
        val textHeight = mToolPaint.textSize.toInt()
        val border = DensityUtil.dp2px(mContext, 6f)
        val margin = DensityUtil.dp2px(mContext, 2f)
        val left = marginHorizontal
        val right = left + textWidth
        // Example: bar bottom 1920, toolBoxHeight 60, marginVertical 45 and text height 36 give
        // top 1920-(141/2)=1850 and bottom 1886.
        val top = bottomToolRect.bottom - (toolBoxHeight + marginVertical + textHeight) / 2
        val bottom = top + textHeight
        // 绘制 电池外框
        val rect = Rect(left, top, right, bottom)
        mToolPaint.style = Paint.Style.STROKE
        mToolPaint.strokeWidth = 1f
        canvas.drawRect(rect, mToolPaint)

        // 绘制电池内芯
        val polarRight: Float = left + 1 + 1 + (batteryLevel / 100f) * (rect.width() - 2 - 1)

        val rectF = RectF(
            (left + 1 + 1).toFloat(),
            (top + 1 + 1).toFloat(),
            polarRight,
            (bottom - 1 - 1).toFloat()
        )

        mToolPaint.style = Paint.Style.FILL
        canvas.drawRect(rectF, mToolPaint)

        // 绘制电池
        val margin_left = right + 1
        val margin_top = bottomToolRect.bottom - (toolBoxHeight + marginHorizontal + border) / 2
        val rect_poles = Rect(margin_left, margin_top, margin_left + margin, (margin_top + border))
        mToolPaint.style = Paint.Style.FILL
        canvas.drawRect(rect_poles, mToolPaint)

        //绘制时间
        val time = System.currentTimeMillis().convertTimeStampToString();//获取当前时间
        mToolPaint.textAlign = Paint.Align.LEFT
        canvas.drawText(
            time,
            rect_poles.right.toFloat() + DensityUtil.dp2px(mContext, 10f),
            pageTextY,
            mToolPaint
        )
    }


    /**
     * 根据给定的页序号 进行展示
     *
     * @param position 页码序号
     */
    private fun showPage(position: Int) {
        // Does nothing unless a current page exists. startRead sets one before posting the call
        // here.
        var rcd = getCurrentChapter() ?: return
        if (rcd.pages.isNotEmpty()) {
            // A position past the end is clamped to the chapter's last page. pageReadPosition
            // below still receives the position as passed.
            mCurPage = if (position < rcd.pages.size) {
                rcd.pages[position]
            } else {
                rcd.pages.last()
            }
            //刷新界面
            mPageView.refreshPage()
            rcd.pageReadPosition = position
            mReaderListener?.onReaderChapterPageChanged(false)
        } else {//当pageLines为空，说明没内容，或没分页
            // If there are no pages but there is content, the chapter is paginated and this method
            // runs again. If there is no content, the listener is asked for it and mCurPage stays
            // as it is.
            if (rcd.chapterData.content != null) {
                paginateChapter(rcd)
                showPage(position)
            } else {
                //请求查询该章节内容
                mReaderListener?.onRequestChapterData(rcd.chapterData)
            }
        }
    }

    /**
     * Sizes outside the 14sp–36sp range, converted to pixels, are ignored: nothing changes and
     * nothing is saved.
     */
    private fun applyTextSize(newTextSize: Int) {
        if (newTextSize >= DensityUtil.sp2px(mContext, 14f)
            && newTextSize <= DensityUtil.sp2px(mContext, 36f)
        ) {
            contentTextSize = newTextSize
            paragraphSpacing = contentTextSize / 2
            lineSpacing = contentTextSize
            mTextPaint.textSize = contentTextSize.toFloat()

            ReaderSp.setContentSize(contentTextSize)

            // Every fetched chapter is repaginated, since page breaks depend on the font size and
            // spacing set just above. One not fetched yet keeps null content, so it is still fetched.
            mReaderChapterList.filter { it.chapterData.content != null }.forEach {
                paginateChapter(it)
            }

            // Runs while mCurPage still holds the old page, so the old chapter and position are
            // used, with the position clamped to the repaginated chapter.
            mCurPage = getPageOfChapter(getCurrentChapterIndex())

            mPageView.refreshPage()
        }
    }

    /**
     * Returns null for negative indexes and for indexes at or beyond the list size.
     */
    private fun getChapterByIndex(index: Int): ReaderChapterData? {
        if (index in 0..(mReaderChapterList.size - 1)) {
            return mReaderChapterList[index]
        }
        return null
    }

    private fun getPageOfChapter(index: Int): ReaderPageData? {
        // Keeps the current page position in chapter index, clamped to its last page. Position 7
        // in a 5-page chapter becomes page 4.
        return getChapterByIndex(index)?.pages?.get(getCurrentPageIndex().coerceAtMost(getChapterByIndex(index)!!.pages.lastIndex))
    }

    /**
     * 获取上一页
     *
     */
    private fun findPrevPage(): ReaderPageData? {
        var page: ReaderPageData? = null
        val rcd = getCurrentChapter() ?: return page
        var chapterIndex = getCurrentChapterIndex()
        var pageIndex = getCurrentPageIndex()
        // Returns null at the very first page of the first chapter.
        if ((chapterIndex == 0) && (pageIndex == 0)) {
            return page
        }
        if (mCurPage == null) {
            return page
        }
        // At a chapter's first page, the turn goes to the previous chapter's last page. If that
        // chapter is unpaginated but has content, it is paginated and the search repeats, and this
        // time finds its pages.
        if (getCurrentPageIndex() == 0) {
            --chapterIndex
            val readerChapterData = getChapterByIndex(chapterIndex) ?: return page
            //当前章节已初始化完尝，打开上一页
            if (readerChapterData.pages.isNotEmpty()) {
                page = readerChapterData.pages.last()
            } else {/***当前章节未初始化完成******/
                //如果内容为空，未加载或者加载中
                if (TextUtils.isEmpty(readerChapterData.chapterData.content)) {
                    mReaderListener?.onRequestChapterData(readerChapterData.chapterData)
                } else {
                    paginateChapter(readerChapterData)
                    page = findPrevPage()
                }
            }
        } else {
            --pageIndex
            page = rcd.pages[pageIndex]
        }
        return page
    }

    /**
     * 获取下一页
     *
     */
    private fun findNextPage(): ReaderPageData? {
        var page: ReaderPageData? = null
        val rcd = getCurrentChapter() ?: return page
        var chapterIndex = getCurrentChapterIndex()
        var pageIndex = getCurrentPageIndex()
        // Compares against the last list entry's chapter index and the last page of the current
        // chapter.
        if (chapterIndex == (mReaderChapterList.last().chapterData.index) && pageIndex == rcd.pages.lastIndex) {
            return page
        }
        if (mCurPage == null) {
            return page
        }
        // Mirrors findPrevPage: the last page of a chapter leads to the next chapter's first page.
        if (getCurrentPageIndex() == rcd.pages.lastIndex) {
            ++chapterIndex
            val readerChapterData = getChapterByIndex(chapterIndex) ?: return page
            if (readerChapterData.pages.isNotEmpty()) {
                page = readerChapterData.pages.first()
            } else {
                /***当前章节未初始化完成******/
                //如果内容为空，未加载或者加载中
                if (TextUtils.isEmpty(readerChapterData.chapterData.content)) {
                    mReaderListener?.onRequestChapterData(readerChapterData.chapterData)
                } else {
                    paginateChapter(readerChapterData)
                    page = findNextPage()
                }
            }
        } else {
            ++pageIndex
            page = rcd.pages[pageIndex]
        }
        return page
    }

    /**
     * 获取当前章节
     *
     */
    private fun getCurrentChapter(): ReaderChapterData? {
        // Linear search by chapter index, not by list position. Returns null when no chapter
        // matches.
        val page = mCurPage ?: return null
        mReaderChapterList.forEach {
            if (page.chapterData.index == it.chapterData.index) {
                return it
            }
        }
        return null
    }

    private fun getCurrentChapterIndex(): Int {
        // The fallback to 0 means "no current page" and "chapter 0" look the same to callers.
        return getCurrentChapter()?.chapterData?.index ?: 0
    }

    private fun getCurrentPageIndex(): Int {
        return mCurPage?.position ?: 0
    }

    /**
     * The level is always stored. Redrawing happens only when the view is ready, not animating and
     * has a page, so otherwise the new level shows on a later draw.
     */
    fun updateBattery(level: Int) {
        this.batteryLevel = level
        if (mPageView.isViewReady && !mPageView.isAnimIng && mCurPage != null) {
            mPageView.drawCurPage(true)
            mPageView.refreshPage()
        }
    }

    fun setDisplaySize(w: Int, h: Int) {
        displayWidth = w
        displayHeight = h

        pageBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.RGB_565)

        // The top rect runs from marginVertical down to toolBoxHeight, for example y 45..60 at
        // density 3. Its bottom is the offset used for both body text and pagination. Chapters
        // already paginated are not redone here.
        topToolRect = Rect(0, marginVertical, displayWidth, toolBoxHeight)
        bottomToolRect =
            Rect(0, displayHeight - toolBoxHeight - marginVertical, displayWidth, displayHeight)
    }

    /**
     * 设置阅读主题
     *
     */
    fun setTheme(theme: Int, night: Boolean) {
        // Night mode ignores theme and leaves the saved theme unchanged. Day mode saves theme, and
        // values outside 1–5 keep the previous background and content colours.
        if (night) {
            ReaderSp.setNightMode(true)
            backgroundColor = ContextCompat.getColor(mContext, R.color.color_reader_bg_night)
            contentTextColor = ContextCompat.getColor(mContext, R.color.color_reader_font_night)
            toolTextColor = ContextCompat.getColor(mContext, R.color.color_reader_tool_night)
        } else {
            ReaderSp.setNightMode(false)
            ReaderSp.setTheme(theme)
            toolTextColor = ContextCompat.getColor(mContext, R.color.color_reader_tool_day)
            when (theme) {
                1 -> {
                    backgroundColor = ContextCompat.getColor(mContext, R.color.color_reader_bg_1)
                    contentTextColor = ContextCompat.getColor(mContext, R.color.color_reader_font_day)
                }

                2 -> {
                    backgroundColor = ContextCompat.getColor(mContext, R.color.color_reader_bg_2)
                    contentTextColor = ContextCompat.getColor(mContext, R.color.color_reader_font_day)
                }

                3 -> {
                    backgroundColor = ContextCompat.getColor(mContext, R.color.color_reader_bg_3)
                    contentTextColor = ContextCompat.getColor(mContext, R.color.color_reader_font_day)
                }

                4 -> {
                    backgroundColor = ContextCompat.getColor(mContext, R.color.color_reader_bg_4)
                    contentTextColor = ContextCompat.getColor(mContext, R.color.color_reader_font_day)
                }

                5 -> {
                    backgroundColor = ContextCompat.getColor(mContext, R.color.color_reader_bg_5)
                    contentTextColor = ContextCompat.getColor(mContext, R.color.color_reader_font_day)
                }
            }
        }

        // mBgPaint is not updated here. It takes backgroundColor when the simple info bar is
        // drawn.
        mToolPaint.color = toolTextColor
        mTextPaint.color = contentTextColor
        mPageView.setBgColor(backgroundColor)
        mPageView.refreshPage()
    }


    /**
     * 用户改变阅读目录
     * @param chapter
     */
    fun toChapter(chapter: ChapterData) {
        // chapter.index must be a valid list position. Only null content triggers a request. An
        // empty string is paginated and becomes the failure text.
        val readerChapter = mReaderChapterList[chapter.index]
        //如果内容为空，未加载或者加载中
        if (readerChapter.chapterData.content != null) {
            if (readerChapter.pages.isEmpty()) {
                paginateChapter(readerChapter)
            }
            // Always jumps to the new chapter's first page.
            mCurPage = readerChapter.pages.first()
            mPageView.refreshPage()

            mReaderListener?.onReaderChapterPageChanged(true)
        } else {
            mReaderListener?.onRequestChapterData(chapter)
        }
    }

    /**
     * 开始阅读
     *
     * @param chapterDataList 章节列表
     * @param catalogPosition 章节序号
     * @param pagePosition 页码序号
     */
    fun startRead(chapterDataList: List<ChapterData>, catalogPosition: Int, pagePosition: Int) {
        // The list is cleared even when the view is not ready or the input is empty. In that case
        // nothing else happens and mCurPage keeps its old value.
        mReaderChapterList.clear()
        if (mPageView.isViewReady && chapterDataList.isNotEmpty()) {
            // 初始化参数变量
            mCurPage = null

            //开启章节阅读解析内容
            mReaderChapterList.addAll(chapterDataList.map { it.toReaderChapterData() })
            // 对内容进行分页操作
            paginateChapter(mReaderChapterList[catalogPosition.coerceAtMost(mReaderChapterList.size - 1)])
            //展示当前资源
            mCurPage = getPageOfChapter(catalogPosition.coerceAtMost(mReaderChapterList.size - 1))
            mCancelPage = mCurPage

            mPageView.drawCurPage(true)
            // After 500ms on the calling thread's looper, the page is refreshed, onInitFinish
            // fires and showPage moves to pagePosition.
            Handler().postDelayed(object : Runnable {
                override fun run() {
                    mPageView.refreshPage()
                    mReaderListener?.onInitFinish()
                    showPage(pagePosition)
                }
            }, 500)
        }
    }

    /**
     * 设置页面切换监听
     *
     * @param listener 阅读监听
     */
    fun setReaderListener(listener: ReaderListener) {
        mReaderListener = listener
    }

    /**
     * Stores the mode, hands it to the view and redraws the current page with false.
     */
    fun setPageMode(pageMode: Int) {
        this.pageMode = pageMode
        mPageView.setPageMode(this.pageMode)
        mPageView.drawCurPage(false)
    }

    // 刷新当前页的时间等信息
    fun updateTime() {
        // Uses the same guard as updateBattery, so the clock is not redrawn during an animation or
        // before the view is ready.
        if (mPageView.isViewReady && !mPageView.isAnimIng && mCurPage != null) {
            mPageView.drawCurPage(true)
            mPageView.refreshPage()
        }
    }

    /**
     * Going back from chapter 0, or forward past the last chapter, does nothing, and so does
     * having no current page.
     */
    fun toPreviousOrNextChapter(isPre: Boolean = false) {
        if (isPre && getCurrentChapterIndex() == 0) {
            return
        }
        getCurrentChapter()?.let {
            getChapterByIndex(
                    if (isPre)
                        it.chapterData.index - 1
                    else
                        it.chapterData.index + 1
                    )?.let { it1 -> toChapter(it1.chapterData) }
        }
    }

    /**
     * onReaderChapterPageChanged receives true when a turn or jump lands in another chapter.
     * onRequestChapterData is called when a chapter has no content to paginate.
     */
    interface ReaderListener {
        fun onReaderChapterPageChanged(isChapterChanged: Boolean)
        fun onRequestChapterData(chapter: ChapterData)
        fun onInitFinish()
    }

    // 下一页
    fun autoNextPage() {
        mPageView.autoNextPage()
    }

    // 上一页
    fun autoPrevPage() {
        mPageView.autoPrevPage()
    }

    /**
     * Sizes change in 4px steps. applyTextSize rejects a step that leaves the allowed range.
     */
    fun increaseTextSize() {
        applyTextSize(contentTextSize + 4)
    }

    fun resetTextSize() {
        // Resets the size to 18sp converted to pixels.
        applyTextSize(DensityUtil.sp2px(mContext, 18f))
    }

    fun reduceTextSize() {
        applyTextSize(contentTextSize - 4)
    }

    /**
     * 翻到上一页
     *
     */
    fun prev(): Boolean {
        // drawNextPage is called once while mCurPage still holds the old page and again after prev
        // becomes current. next() calls it only after the switch.
        var isUp = false
        val lastChapterData = getCurrentChapter()
        val prev = findPrevPage()
        if (prev != null) {
            isUp = true
            mCancelPage = mCurPage
            mPageView.drawNextPage()
            mCurPage = prev

            mPageView.drawNextPage()

            //更新阅读位置
            val nextChapterData = getCurrentChapter()
            // Same bookkeeping as next(): a chapter change resets the new chapter's
            // pageReadPosition to 0, and otherwise the page position is recorded.
            if (nextChapterData != lastChapterData) {
                //加载下一页的配置
                nextChapterData?.apply {
                    pageReadPosition = 0
                }
            } else {
                lastChapterData?.apply {
                    pageReadPosition = mCurPage!!.position
                }
            }
            mReaderListener?.onReaderChapterPageChanged(nextChapterData != lastChapterData)
        }
        return isUp
    }

    /**
     * 翻到下一页
     *
     */
    fun next(): Boolean {
        var isNext = false
        val lastChapterData = getCurrentChapter()
        val next = findNextPage()
        if (next != null) {
            isNext = true
            // mCancelPage keeps the page from before the turn so that pageCancel can restore it.
            mCancelPage = mCurPage
            mCurPage = next

            mPageView.drawNextPage()

            //更新阅读位置
            val nextChapterData = getCurrentChapter()
            // != uses equals on ReaderChapterData. When the chapter changed, pageReadPosition
            // becomes 0, which matches the first page findNextPage returns.
            if (nextChapterData != lastChapterData) {
                //加载下一页的配置
                nextChapterData?.apply {
                    pageReadPosition = 0
                }
            } else {
                lastChapterData?.apply {
                    pageReadPosition = mCurPage!!.position
                }
            }
            mReaderListener?.onReaderChapterPageChanged(nextChapterData != lastChapterData)
        }
        return isNext
    }

    /**
     * 取消翻页
     *
     */
    fun pageCancel() {
        // Only the cursor is restored. The pageReadPosition and listener notification already made
        // by next or prev remain.
        mCurPage = mCancelPage
    }
}
