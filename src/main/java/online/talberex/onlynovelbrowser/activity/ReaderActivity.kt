/*
 * Shows one novel in a paged reader and keeps its chapters loaded from the local database and the
 * network. initData takes the novel from the intent, fills the catalog drawer from the database
 * and asks the list presenter to refresh the catalog. When that refresh succeeds, the database is
 * read again and, if reading has not started, the first chapter's content is requested. Each
 * content success stores the text in the matching adapter item, passes it to the page loader once
 * reading has started, and requests the next chapter, so content arrives one chapter after
 * another. Menus, the drawer, volume keys and battery and time broadcasts all act on the one
 * PageLoader that initView takes from the PageView.
 */
package online.talberex.onlynovelbrowser.activity

import android.animation.Animator
import android.content.BroadcastReceiver
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.support.constraint.ConstraintLayout
import android.support.v4.app.ActivityCompat
import android.support.v4.view.GravityCompat
import android.support.v4.widget.DrawerLayout
import android.support.v7.app.AlertDialog
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.KeyEvent
import android.view.View
import android.widget.ImageButton
import android.widget.TextView
import online.talberex.onlynovelbrowser.R
import online.talberex.onlynovelbrowser.activity.base.BaseActivity
import online.talberex.onlynovelbrowser.adapter.ChapterVerticalListAdapter
import online.talberex.onlynovelbrowser.adapter.base.BaseRecyclerAdapter
import online.talberex.onlynovelbrowser.data.ChapterData
import online.talberex.onlynovelbrowser.data.NovelData
import online.talberex.onlynovelbrowser.ext.animateTranslationY
import online.talberex.onlynovelbrowser.presenter.NovelChapterContentFetchContract
import online.talberex.onlynovelbrowser.presenter.NovelChapterContentFetchPresenter
import online.talberex.onlynovelbrowser.presenter.NovelChapterListFetchContract
import online.talberex.onlynovelbrowser.presenter.NovelChapterListFetchPresenter
import online.talberex.onlynovelbrowser.reader.PageView
import online.talberex.onlynovelbrowser.reader.config.ReaderSp
import online.talberex.onlynovelbrowser.reader.dialog.ReaderSettingDialog
import online.talberex.onlynovelbrowser.reader.loader.PageLoader
import online.talberex.onlynovelbrowser.util.AnalyticsUtil
import online.talberex.onlynovelbrowser.util.LoadingDialogUtil
import online.talberex.onlynovelbrowser.view.DensityUtil
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread

/**
 * Serves as the view for both presenters, which report list and content fetches back through the
 * fetch callbacks below.
 */
class ReaderActivity : BaseActivity(), View.OnClickListener,
    NovelChapterListFetchContract.View,
    NovelChapterContentFetchContract.View {
    /**
     * Null until initView runs; the settings callbacks, volume keys and touch handlers use it with
     * !!, so they rely on initView having set it.
     */
    private var mPageLoader: PageLoader? = null
    private var mChapterAdapter: ChapterVerticalListAdapter? = null
    /**
     * Set only in initData; while it is null, loadChapterListFromDb returns at once and content
     * successes change nothing.
     */
    internal var mCurrentNovel: NovelData? = null
    /**
     * Built on the first settings tap and reused after that, so the callbacks are attached once.
     */
    private var mSettingDialog: ReaderSettingDialog? = null
    /**
     * Until this is true, back exits straight away, a content success calls startRead, and a
     * database reload requests the first chapter.
     */
    internal var mIsPageLoaderInit = false
    /**
     * When true, the next content success moves the page loader to that chapter and then clears
     * the flag.
     */
    internal var mIsChangeChapterByUser = false

    private var mChapterListPresenter: NovelChapterListFetchPresenter
    private var mChapterContentPresenter: NovelChapterContentFetchPresenter

    /**
     * The presenters take the activity as their view, so they are built here, when the instance is
     * created and before onCreate.
     */
    init {
        mChapterListPresenter = NovelChapterListFetchPresenter(this)
        mChapterContentPresenter = NovelChapterContentFetchPresenter(this)
    }

    /**
     * Forwards the battery level and each minute's time tick to the page loader; a missing "level"
     * extra counts as 0.
     */
    private val mReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            when (intent.action) {
                Intent.ACTION_BATTERY_CHANGED -> {
                    val level = intent.getIntExtra("level", 0)
                    mPageLoader?.updateBattery(level)
                }
                Intent.ACTION_TIME_TICK -> {
                    mPageLoader?.updateTime()
                }
            }
        }
    }

    /**
     * The bottom box's visibility decides the direction: GONE means show, anything else means
     * hide. Showing slides the top box from minus its height to 0 and the bottom box from plus its
     * height to 0, so with a 120 px bottom box it moves from 120 to 0. Only the bottom animation
     * has a listener, so the top box's visibility follows the bottom box's start and end events.
     */
    private fun toggleMenu(duration: Long = 300) {
        val start: Float
        val end: Float

        val view: View
        val animatorListener: Animator.AnimatorListener
        if (findViewById<ConstraintLayout>(R.id.ctl_btm_tool_box).visibility == View.GONE) {
            findViewById<ConstraintLayout>(R.id.ctl_top_tool_box).animateTranslationY(
                -findViewById<ConstraintLayout>(R.id.ctl_top_tool_box).height.toFloat(), 0f, duration)

            view = findViewById<ConstraintLayout>(R.id.ctl_btm_tool_box)
            // Starts where the hide animation left it, one height down, then slides to 0.
            start = view.height.toFloat()
            end = 0f

            animatorListener = object : Animator.AnimatorListener {
                override fun onAnimationRepeat(animation: Animator?) {
                }

                override fun onAnimationEnd(animation: Animator?) {
                }

                override fun onAnimationCancel(animation: Animator?) {
                }

                override fun onAnimationStart(animation: Animator?) {
                    findViewById<ConstraintLayout>(R.id.ctl_top_tool_box).visibility = View.VISIBLE
                    findViewById<ConstraintLayout>(R.id.ctl_btm_tool_box).visibility = View.VISIBLE
                }
            }
        } else {
            findViewById<ConstraintLayout>(R.id.ctl_top_tool_box).animateTranslationY(
                0f, -findViewById<ConstraintLayout>(R.id.ctl_top_tool_box).height.toFloat(), duration)

            start = 0f
            end = findViewById<ConstraintLayout>(R.id.ctl_btm_tool_box).height.toFloat()
            view = findViewById<ConstraintLayout>(R.id.ctl_btm_tool_box)

            animatorListener = object : Animator.AnimatorListener {
                override fun onAnimationRepeat(animation: Animator?) {
                }

                // Both boxes become GONE only at the end, so they stay on screen while sliding
                // out; until then a new toggle still takes the hide branch.
                override fun onAnimationEnd(animation: Animator?) {
                    findViewById<ConstraintLayout>(R.id.ctl_top_tool_box).visibility = View.GONE
                    findViewById<ConstraintLayout>(R.id.ctl_btm_tool_box).visibility = View.GONE
                }

                override fun onAnimationCancel(animation: Animator?) {
                }

                override fun onAnimationStart(animation: Animator?) {
                }
            }
        }

        view.animateTranslationY(start, end, duration, animatorListener)
    }

    /**
     * The catalog request sends the site's user agent and uses the novel's detail page as the
     * referer.
     */
    private fun refreshCatalog(novel: NovelData) {
        val headers = HashMap<String, String>()
        headers["User-Agent"] = novel.sourceSite.ua
        headers["Referer"] = novel.detailUrl
        mChapterListPresenter.fetchChapterList(novel.catalogUrl, headers, novel = novel)
    }

    /**
     * Runs on a background thread so the preload sleep never blocks the UI. The presenter is
     * called from that thread, with the same headers refreshCatalog uses.
     */
    internal fun getChapter(novel: NovelData, chapterUrl: String, isPreLoad: Boolean) {
        doAsync {
            // A preload waits the saved request interval, so a site is not asked for chapters back to back.
            if (isPreLoad) Thread.sleep((ReaderSp.getChapterContentReqDuration() * 1000).toLong())
            val headers = HashMap<String, String>()
            headers["User-Agent"] = novel.sourceSite.ua
            headers["Referer"] = novel.detailUrl
            mChapterContentPresenter.fetchChapterContent(chapterUrl, headers, site = novel.sourceSite)
        }
    }

    /**
     * Reads the database off the UI thread and replaces the adapter's contents on it; clearing
     * first stops repeated reloads from adding duplicate rows.
     */
    private fun loadChapterListFromDb() {
        doAsync {
            val novel = mCurrentNovel ?: return@doAsync
            val chapters = ChapterData.findByNovel(novel)
            uiThread {
                mChapterAdapter?.apply { clear(); addMoreDatas(chapters) }
                // An empty result requests nothing, so the reader waits until a later reload finds
                // chapters.
                if (!mIsPageLoaderInit && chapters.isNotEmpty()) {
                    getChapter(novel, chapters[0].url, false)
                }
            }
        }
    }

    /**
     * ACTION_BATTERY_CHANGED is a sticky broadcast, so registering delivers the current level at
     * once instead of waiting for the next change.
     */
    private fun registerReceiver() {
        val filter = IntentFilter()
        filter.addAction(Intent.ACTION_BATTERY_CHANGED)
        filter.addAction(Intent.ACTION_TIME_TICK)
        registerReceiver(mReceiver, filter)
    }

    private fun unRegisterReceiver() {
        unregisterReceiver(mReceiver)
    }

    /**
     * setBounds is needed because setCompoundDrawables draws with the bounds the drawable already
     * has; without them the icon has no size.
     */
    private fun updateNightMode() {
        if (ReaderSp.isNightMode()) {
            val drawable = ActivityCompat.getDrawable(this, R.drawable.ic_reader_menu_moon)
            drawable?.let {
                it.setBounds(0, 0, it.intrinsicWidth, it.intrinsicHeight)
            }
            findViewById<TextView>(R.id.tv_menu_mode).setCompoundDrawables(null, drawable, null, null)

            findViewById<TextView>(R.id.tv_menu_mode).setText(R.string.str_night_time)
        } else {
            val drawable = ActivityCompat.getDrawable(this, R.drawable.ic_reader_menu_sun)
            drawable?.let {
                it.setBounds(0, 0, it.intrinsicWidth, it.intrinsicHeight)
            }
            findViewById<TextView>(R.id.tv_menu_mode).setCompoundDrawables(null, drawable, null, null)
            findViewById<TextView>(R.id.tv_menu_mode).setText(R.string.str_day_time)
        }
    }

    /**
     * Each callback forwards one setting straight to the page loader.
     */
    private fun showReaderSettingDialog() {
        if (mSettingDialog == null) {
            mSettingDialog = ReaderSettingDialog(this)
            mSettingDialog!!.setSettingCallback(object : ReaderSettingDialog.SettingCallback {
                override fun onIncreaseFontSize() {
                    mPageLoader!!.increaseTextSize()
                }

                override fun onPageTurningModeCheck(mode: Int) {
                    mPageLoader!!.setPageMode(mode)
                }

                override fun onReduceFontSize() {
                    mPageLoader!!.reduceTextSize()
                }

                override fun onResetFontSize() {
                    mPageLoader!!.resetTextSize()
                }

                override fun onThemeCheck(theme: Int) {
                    mPageLoader!!.setTheme(theme, false)
                }

            })
        }

        mSettingDialog!!.show()
    }

    /**
     * Hides the base toolbar; this screen uses its own top and bottom tool boxes.
     */
    override fun isShowToolBar(): Boolean {
        return false
    }

    /**
     * Matches the chapter whose id equals the id createId builds from the url, stores the text,
     * and refreshes that adapter row by the chapter's index. If reading has not started, startRead
     * runs with the full list even when no chapter matched. The loading dialog is dismissed in
     * every case, also when there is no novel or adapter.
     */
    override fun fetchChapterContentSuccess(url: String, content: String) {
        mCurrentNovel?.let { novel ->
            mChapterAdapter?.let {
                val list = it.datas
                list?.let { chapters ->
                    var chapter = chapters.firstOrNull { item ->
                        item.id == DensityUtil.createId(url, true)
                    }

                    chapter?.let {
                        it.content = content
                        mChapterAdapter?.notifyItemChanged(it.index)

                        if (mIsPageLoaderInit) {
                            mPageLoader?.fillCatalogContent(DensityUtil.createId(url, true), content)
                        }

                        // preload the following chapter
                        if (it.index < chapters.size - 1 && !isFinishing) {
                            // Each successful fetch starts the next one, so preloading moves
                            // forward one chapter at a time. It reads chapters[it.index + 1], so a
                            // chapter's index must equal its position in the adapter's list. With
                            // 10 chapters, a success for index 8 fetches index 9, and a success
                            // for index 9 fetches nothing more.
                            getChapter(novel, chapters[it.index + 1].url, true)
                        }

                        // A chapter chosen by the user is only opened once its content has
                        // arrived, which is why the jump waits for this callback.
                        if (mIsChangeChapterByUser) {
                            mPageLoader?.toChapter(it)
                            mIsChangeChapterByUser = false
                        }
                    }

                    // Starts reading at the first chapter and first page once the first content
                    // arrives.
                    if (!mIsPageLoaderInit) {
                        mPageLoader?.startRead(chapters, 0, 0)
                    }
                }
            }
        }

        LoadingDialogUtil.dismissLoading()
    }

    override fun fetchChapterContentStart() {

    }

    /**
     * Nothing happens on failure, so a failed chapter ends the preload chain, since only a success
     * requests the next one.
     */
    override fun fetchChapterContentFail() {

    }

    override fun fetchChapterListStart() {

    }

    /**
     * The list passed in is not used; the adapter is refilled from the database, and only when a
     * novel is set.
     */
    override fun fetchChapterListSuccess(url: String, dataList: List<ChapterData>) {
        mCurrentNovel?.also { loadChapterListFromDb() }
    }

    /**
     * Only the loading dialog is dismissed; the chapters already shown from the database stay in
     * the drawer.
     */
    override fun fetchChapterListFail() {
        LoadingDialogUtil.dismissLoading()
    }

    /**
     * Handled in order: if reading has not started, exit; else close an open drawer; else hide a
     * visible menu; else offer to collect a novel not yet collected. "No" finishes, "OK" passes
     * the novel to ReaderActivityDialogListener, and a missing novel just exits.
     */
    override fun onBackPressed() {
        if (!mIsPageLoaderInit) {
            super.onBackPressed()
            return
        }

        if (findViewById<DrawerLayout>(R.id.dw_root).isDrawerOpen(GravityCompat.START)) {
            findViewById<DrawerLayout>(R.id.dw_root).closeDrawers()
        } else if (findViewById<ConstraintLayout>(R.id.ctl_top_tool_box).visibility != View.GONE) {
            toggleMenu()
        } else {
            mCurrentNovel?.let {
                // state 1: the novel is already collected
                if (it.state != 1) {
                    AlertDialog.Builder(this)
                        .setCancelable(true)
                        .setMessage(getString(R.string.str_tip_novel_collect))
                        .setNegativeButton(getString(R.string.str_no), DialogInterface.OnClickListener { _, _ ->
                            finish()
                        })
                        .setPositiveButton(getString(R.string.str_ok), ReaderActivityDialogListener(it, this@ReaderActivity))
                        .show()
                } else {
                    super.onBackPressed()
                }
            } ?: super.onBackPressed()
        }
    }

    /**
     * Dispatches the tool box and menu buttons registered in registerObservers.
     */
    override fun onClick(v: View) {
        when (v.id) {
            // Finishes when the menus are hidden; otherwise the first tap only hides them.
            R.id.btn_back -> {
                if (findViewById<ConstraintLayout>(R.id.ctl_btm_tool_box).visibility == View.GONE) {
                    finish()
                } else {
                    toggleMenu()
                }
            }
            R.id.tv_sort -> {
                // Flipping reverseLayout shows the catalog in the opposite order without changing
                // the adapter's data or the chapter indexes.
                val manager = findViewById<RecyclerView>(R.id.list_chapter_list).layoutManager as LinearLayoutManager
                manager.reverseLayout = manager.reverseLayout.not()
            }
            // true asks for the previous chapter; the default argument on the next line asks for
            // the next one.
            R.id.tv_chapter_previous ->
                mPageLoader?.toPreviousOrNextChapter(true)
            R.id.tv_chapter_next ->
                mPageLoader?.toPreviousOrNextChapter()
            // The drawer is locked closed in initView, so it opens only through this call, not by
            // swiping.
            R.id.tv_menu_catalog -> {
                toggleMenu()
                findViewById<DrawerLayout>(R.id.dw_root).openDrawer(GravityCompat.START)
            }
            R.id.tv_menu_mode -> {
                // Passes the saved theme with the opposite night flag; updateNightMode then reads
                // the flag back from ReaderSp to refresh the button.
                mPageLoader!!.setTheme(ReaderSp.getTheme(),
                    !ReaderSp.isNightMode())
                updateNightMode()
            }

            R.id.tv_menu_setting -> {
                toggleMenu()
                showReaderSettingDialog()
            }
        }
    }

    override fun getContentViewId() =
        R.layout.activity_reader

    /**
     * With no extras the activity finishes; extras without a "novel" key leave it open with
     * nothing loaded. The database load runs before the network refresh, so stored chapters show
     * while the catalog is fetched. The novel's name and author are logged as a read event.
     */
    override fun initData() {
        intent.extras?.run {
            if (containsKey("novel")) {
                mCurrentNovel = getParcelable("novel")
                loadChapterListFromDb()
                refreshCatalog(mCurrentNovel!!)
                mCurrentNovel?.let {
                    var bundle = Bundle()
                    bundle.putString("书名", it.name)
                    bundle.putString("作者", it.author)
                    AnalyticsUtil.logEvent(AnalyticsUtil.type_read, bundle)
                }

            }
        } ?: finish()
    }

    /**
     * unregisterReceiver throws IllegalArgumentException for a receiver that was never registered,
     * so this relies on registerObservers having run.
     */
    override fun onDestroy() {
        super.onDestroy()
        unRegisterReceiver()
        mChapterListPresenter.cancelReq()
        mChapterContentPresenter.cancelReq()
    }

    /**
     * Volume keys turn pages; returning true consumes them, so the system volume does not change.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        when (keyCode) {
            KeyEvent.KEYCODE_VOLUME_UP -> {
                mPageLoader!!.autoPrevPage()
                return true
            }
            KeyEvent.KEYCODE_VOLUME_DOWN -> {
                mPageLoader!!.autoNextPage()
                return true
            }
            else -> return super.onKeyDown(keyCode, event)
        }
    }

    /**
     * Registers the battery and time receiver and routes every tool box button to onClick.
     */
    override fun registerObservers() {
        registerReceiver()
        findViewById<ImageButton>(R.id.btn_back).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_sort).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_chapter_previous).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_chapter_next).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_menu_catalog).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_menu_mode).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_menu_setting).setOnClickListener(this)
    }

    /**
     * Keeps the screen on while reading, locks the drawer closed, and starts the catalog with an
     * empty list that loadChapterListFromDb fills later. Tapping a catalog row jumps straight to
     * that chapter and closes the drawer. The page loader is taken from the PageView here and
     * given the listener that reports reading events back to this activity.
     */
    override fun initView() {
        super.initView()
        findViewById<PageView>(R.id.pv_reader).keepScreenOn = true
        findViewById<DrawerLayout>(R.id.dw_root).setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED)
        var linearLayoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.list_chapter_list).layoutManager = linearLayoutManager
        mChapterAdapter = ChapterVerticalListAdapter(this, ArrayList())
        findViewById<RecyclerView>(R.id.list_chapter_list).adapter = mChapterAdapter
        mChapterAdapter!!.setOnItemClickListener(object : BaseRecyclerAdapter.OnItemClickListener<ChapterData> {
            override fun onItemLongClick(position: Int, data: ChapterData) {
            }

            override fun onItemClick(position: Int, data: ChapterData) {
                mPageLoader!!.toChapter(data)
                findViewById<DrawerLayout>(R.id.dw_root).closeDrawers()
            }

        })

        mPageLoader = findViewById<PageView>(R.id.pv_reader).pageLoader

        mPageLoader!!.setReaderListener(ReaderActivityPageLoaderListener(this))

        findViewById<PageView>(R.id.pv_reader).setTouchListener(object : PageView.TouchListener {
            override fun cancel() {

            }

            // A tap in the centre of the page toggles both tool boxes.
            override fun center() {
                toggleMenu()
            }

            // While the bottom box is visible, a touch hides the menus and returns false;
            // otherwise it returns true.
            override fun onTouch(): Boolean {
                if (findViewById<ConstraintLayout>(R.id.ctl_btm_tool_box).visibility == View.VISIBLE) {
                    toggleMenu()
                    return false
                }
                return true
            }

            // Reports whether a page exists before this one; on the first page it returns false.
            override fun prePage(): Boolean {
                return !mPageLoader!!.mIsFirstPage
            }

            // Reports whether a page exists after this one; on the last page it returns false.
            override fun nextPage(): Boolean {
                return !mPageLoader!!.mIsLastPage
            }
        })
    }
}
