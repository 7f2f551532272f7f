/*
 * Fetches a chapter page over the network, extracts its text using the site's rules, saves it to
 * the chapter's database row and reports the result to the view. fetchChapterContent creates an
 * observer, tells the view the fetch started, percent-encodes the parameters when a page charset
 * is set, and subscribes. On success, the observer parses and saves the text off the main thread,
 * then calls the view on the UI thread. The latest observer is stored so cancelReq can stop it.
 */
package online.talberex.onlynovelbrowser.presenter

import java.net.URLEncoder
import online.talberex.onlynovelbrowser.data.SiteData
import online.talberex.onlynovelbrowser.db.DBManager
import online.talberex.onlynovelbrowser.net.CommonObserver
import online.talberex.onlynovelbrowser.net.NetUtil
import online.talberex.onlynovelbrowser.net.observeResponseBody
import online.talberex.onlynovelbrowser.view.DensityUtil
import online.talberex.onlynovelbrowser.util2.removeHtmlTags
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread
import org.jsoup.Jsoup
import org.jsoup.select.Selector

class NovelChapterContentFetchPresenter(
    private val mView: NovelChapterContentFetchContract.View
) : NovelChapterContentFetchContract.Presenter {

    override fun fetchChapterContent(
        url: String,
        headers: HashMap<String, String>,
        params: HashMap<String, String>,
        site: SiteData
    ) {
        val observer = ChapterContentObserver(url, site, site.ruleData.chapterContentRule.chapterContentPageCharset)
        // Only the most recent observer is kept, so cancelReq cannot reach one from an earlier
        // call.
        this.observer = observer

        mView.fetchChapterContentStart()
        val charset = site.ruleData.chapterContentRule.chapterContentPageCharset
        if (charset != null) {
            for ((k, v) in params) {
                // Values are encoded in place, so the caller's params map is changed as well.
                params[k] = URLEncoder.encode(v, charset)
            }
        }
        val observable = NetUtil.getApi().fetchPage(url, headers, params)

        observable.observeResponseBody(observer)
    }

    inner class ChapterContentObserver(
        private val url: String,
        private val siteData: SiteData,
        charSet: String?
    ): CommonObserver(charSet) {

        override fun onError(state: Int, msg: String) {
            mView.fetchChapterContentFail()
        }

        override fun onSuccess(result: String) {
            doAsync {
                val content = parseResult(url, result, siteData)

                val dao = DBManager.instance.mAppDb.catalogDao()
                // The row is found by the id that DensityUtil.createId derives from the chapter
                // url, and the fetched text replaces its content.
                val chapterBean = dao.getChapterById(DensityUtil.createId(url, true))
                chapterBean.content = content
                dao.update(chapterBean)

                uiThread {
                    mView.fetchChapterContentSuccess(url, content)
                }
            }
        }
    }

    private var observer: CommonObserver? = null

    fun cancelReq() {
        observer?.cancelObserve()
    }

    fun parseResult(url: String, html: String, site: SiteData): String {
        try {
            val doc = Jsoup.parse(html, url)
            val contentEle = doc.selectFirst(site.ruleData.chapterContentRule.chapterContentPath)

            // Takes the inner HTML of the first match and strips its tags; no match gives an empty
            // string.
            var content: String = contentEle?.html()?.removeHtmlTags() ?: ""

            // trash patterns are separated by "!!"
            site.ruleData.chapterContentRule.chapterContentTrashRegex?.split("!!")?.forEach {
                // Each piece is compiled as a regex and every match is removed; for example,
                // "ad\d+!!Read more" removes both "ad12" and "Read more".
                content = content.replace(it.toRegex(), "")
            }

            return content
        } catch (e: Selector.SelectorParseException) {
            e.printStackTrace()
        }
        return ""
    }
}
