/*
 * Reads and writes the reader's display settings in a separate preferences store, named after the
 * app package plus "_reader", through getter and setter pairs keyed by private constants. Each
 * getter passes a fallback for when nothing is saved: theme 1, night mode off, cover page-turning
 * mode and a request duration of 1.5. The content and tool size fallbacks are converted from sp to
 * pixels with the given Context. No call order is needed, and a setter replaces whatever value was
 * saved for its key.
 */
package online.talberex.onlynovelbrowser.reader.config

import android.content.Context
import online.talberex.onlynovelbrowser.view.DensityUtil
import online.talberex.onlynovelbrowser.app.App
import online.talberex.onlynovelbrowser.store.CommonSp
import online.talberex.onlynovelbrowser.reader.PageView

/**
 * @Description 阅读器 sp配置
 */
object ReaderSp {
    /**
     * Size defaults are in sp, while the stored sizes are pixel values, because the getters
     * convert the defaults before returning them.
     */
    private const val DEFAULT_CHAPTER_SIZE = 12f
    private const val DEFAULT_CONTENT_SIZE = 16f
    private const val DEFAULT_TOOL_SIZE = 12f

    /**
     * The store is created the first time the object is used, so App.instance must already be set
     * by then.
     */
    private val mReaderSp = CommonSp(App.instance, App.instance.packageName + "_reader")
    private const val KEY_THEME = "readerTheme"
    private const val KEY_PAGE_TURNING_MODE = "pageTurningMode"
    private const val KEY_NIGHT_MODE = "nightMode"
    private const val KEY_CONTENT_SIZE = "contentSize"
    private const val KEY_TOOL_SIZE = "toolSize"
    private const val KEY_CHAPTERTITLE_SIZE = "chapterTitleSize"
    private const val KEY_CHAPTER_CONTENT_REQ_DURATION = "defaultChapterContentReqDuration" //章节内容请求时间限制


    fun getTheme(): Int {
        return mReaderSp.getIntValue(KEY_THEME, 1)
    }

    fun setTheme(theme: Int) {
        mReaderSp.setValue(KEY_THEME, theme)
    }

    fun getContentSize(context: Context): Int {
        // Only the fallback depends on screen density; a saved size is returned as it was stored.
        return mReaderSp.getIntValue(KEY_CONTENT_SIZE, DensityUtil.sp2px(context, DEFAULT_CONTENT_SIZE))
    }

    fun setContentSize(size: Int) {
        mReaderSp.setValue(KEY_CONTENT_SIZE, size)
    }

    fun getToolSize(context: Context): Int{
        return mReaderSp.getIntValue(KEY_TOOL_SIZE, DensityUtil.sp2px(context, DEFAULT_TOOL_SIZE))
    }

    fun setToolSize(size: Int) {
        mReaderSp.setValue(KEY_TOOL_SIZE, size)
    }

    fun isNightMode(): Boolean {
        return mReaderSp.getBooleanValue(KEY_NIGHT_MODE, false)
    }

    fun setNightMode(nightMode: Boolean) {
        mReaderSp.setValue(KEY_NIGHT_MODE, nightMode)
    }

    fun getPageTurningMode(): Int {
        return mReaderSp.getIntValue(KEY_PAGE_TURNING_MODE, PageView.PAGE_MODE_COVER)
    }

    fun setPageTurningMode(mode: Int) {
        mReaderSp.setValue(KEY_PAGE_TURNING_MODE, mode)
    }

    fun getChapterContentReqDuration() : Float{
        return mReaderSp.getFloatValue(KEY_CHAPTER_CONTENT_REQ_DURATION, 1.5f)
    }

    fun setChapterContentReqDuration(duration: Float) {
        mReaderSp.setValue(KEY_CHAPTER_CONTENT_REQ_DURATION, duration)
    }
}
