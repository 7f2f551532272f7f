/*
 * Passes the page loader's events on to the reader screen. A request for a chapter's data starts a
 * fetch through the activity, and the loader's end of setup is recorded on the activity as a flag.
 */
package online.talberex.onlynovelbrowser.activity

import online.talberex.onlynovelbrowser.data.ChapterData
import online.talberex.onlynovelbrowser.reader.loader.PageLoader
import online.talberex.onlynovelbrowser.util.LoadingDialogUtil

class ReaderActivityPageLoaderListener(private val activity: ReaderActivity) : PageLoader.ReaderListener {

    override fun onReaderChapterPageChanged(isChapterChanged: Boolean) {
    }

    /**
     * A chapter without content is fetched behind the loading dialog and shown when it arrives.
     */
    override fun onRequestChapterData(chapter: ChapterData) {
        // With no current novel, nothing is fetched and no loading dialog shows.
        val novel = activity.mCurrentNovel ?: return
        LoadingDialogUtil.showLoading(activity)
        // Set before the fetch starts, so the activity treats the arriving chapter as a change the
        // user asked for.
        activity.mIsChangeChapterByUser = true
        activity.getChapter(novel, chapter.url, false)
    }

    override fun onInitFinish() {
        activity.mIsPageLoaderInit = true
    }
}
