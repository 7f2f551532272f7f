/*
 * Fetches a novel's chapter list page and turns it into stored chapter records. fetchChapterList
 * builds a ChapterListObserver, encodes the query parameters and subscribes the observer to the
 * request. On success, the observer parses the HTML on a background thread, inserts the chapters,
 * reads them back by novel id and passes them to the view on the UI thread. parseResult applies
 * the site's selector rules and may also fill in a missing cover URL.
 */
package online.talberex.onlynovelbrowser.presenter

import android.text.TextUtils
import online.talberex.onlynovelbrowser.data.ChapterData
import online.talberex.onlynovelbrowser.data.NovelData
import online.talberex.onlynovelbrowser.db.DBManager
import online.talberex.onlynovelbrowser.net.CommonObserver
import online.talberex.onlynovelbrowser.net.NetUtil
import online.talberex.onlynovelbrowser.net.observeResponseBody
import online.talberex.onlynovelbrowser.view.DensityUtil
import online.talberex.onlynovelbrowser.util2.absHref
import online.talberex.onlynovelbrowser.util2.absSrc
import online.talberex.onlynovelbrowser.util2.matcherOfIndex
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread
import org.jsoup.Jsoup
import org.jsoup.nodes.Element
import org.jsoup.select.Selector
import java.net.URLEncoder

class NovelChapterListFetchPresenter(private val mView: NovelChapterListFetchContract.View) :
    NovelChapterListFetchContract.Presenter {

    inner class ChapterListObserver(
        private val url: String,
        private val novel: NovelData,
        charset: String?
    ) : CommonObserver(charset) {
        /**
         * Parsing and database writes run off the UI thread. The view receives the rows read back
         * for the novel id, not the freshly parsed list.
         */
        override fun onSuccess(result: String) {
            doAsync {
                val chapters = parseResult(url, result, novel)
                DBManager.instance.mAppDb.catalogDao().insertAll(chapters)
                val storedChapters =
                    DBManager.instance.mAppDb.catalogDao().getChaptersByNovelId(novel.id)
                uiThread {
                    mView.fetchChapterListSuccess(url, storedChapters)
                }
            }
        }

        override fun onError(state: Int, msg: String) {
            mView.fetchChapterListFail()
        }
    }

    /**
     * Holds only the latest request's observer, so a new fetch replaces it and cancelReq can then
     * stop only that one.
     */
    private var observer: CommonObserver? = null

    fun cancelReq() {
        observer?.cancelObserve()
    }

    override fun fetchChapterList(
        url: String,
        headers: HashMap<String, String>,
        params: HashMap<String, String>,
        novel: NovelData
    ) {
        observer =
            ChapterListObserver(url, novel, novel.sourceSite.ruleData.chapterListRule.chapterListPageCharset)
        mView.fetchChapterListStart()
        // Parameter values are percent-encoded only when the rule names a charset, and the
        // caller's map is changed in place. Without a charset, values are sent as given.
        novel.sourceSite.ruleData.chapterListRule.chapterListPageCharset?.let { charset ->
            params.forEach {
                params[it.key] = URLEncoder.encode(it.value, charset)
            }
        }
        val netCall = NetUtil.getApi().getChapterListPage(
            url,
            headers,
            params
        )
        // The observer was assigned a few lines above, so the non-null assertion holds here.
        netCall.observeResponseBody(observer!!)
    }

    fun parseResult(
        url: String,
        html: String,
        novel: NovelData
    ): List<ChapterData> {
        try {
            // Passing url as the base URI lets relative links and image sources resolve to
            // absolute ones.
            val document = Jsoup.parse(html, url)
            val chapterItemElements =
                document.select(novel.sourceSite.ruleData.chapterListRule.chapterItemsPath)
            // A cover is looked up only when the novel has none yet, and the updated novel is
            // saved on a background thread.
            if (TextUtils.isEmpty(novel.coverUrl)) {
                novel.sourceSite.ruleData.chapterListRule.chapterListPageCoverUrlPath?.let { path ->
                    document.selectFirst(path)?.let {
                        novel.coverUrl = it.absSrc()
                        doAsync { DBManager.instance.mAppDb.novelDao().update(novel) }
                    }
                }
            }
            val chapters = mutableListOf<ChapterData>()
            var index = 0
            chapterItemElements.forEach { element: Element ->
                val chapterTitle = novel.sourceSite.ruleData.chapterListRule.chapterNamePath?.run {
                    element.selectFirst(this)?.text() ?: ""
                } ?: element.text()
                val chapterUrl =
                    novel.sourceSite.ruleData.chapterListRule.chapterUrlPath?.run {
                        element.selectFirst(this)?.absHref() ?: ""
                    } ?: element.absHref()
                // Items whose URL yields no id are skipped, and index advances only for kept
                // items. For example, items with, without and with an id get indexes 0 and 1.
                val chapterId =
                    chapterUrl.matcherOfIndex(
                        novel.sourceSite.ruleData.chapterListRule.novelWithCatalogIdRegex,
                        novel.sourceSite.ruleData.chapterListRule.novelWithCatalogIdRegexMatcherIndex
                    )
                chapterId?.let {
                    // The stored URL is rebuilt from the root URL and the page template filled
                    // with the id, not taken from the link itself.
                    val fullChapterUrl =
                        "${novel.sourceSite.rootUrl}${String.format(novel.sourceSite.chapterPageTemplate, it)}"
                    chapters.add(
                        ChapterData(
                            DensityUtil.createId(fullChapterUrl, true),
                            novel.id,
                            chapterTitle,
                            fullChapterUrl,
                            null,
                            index = index++
                        )
                    )
                }
            }
            return chapters
        } catch (e: Selector.SelectorParseException) {
            e.printStackTrace()
        }
        // An invalid selector in the rules ends here with an empty list, which the success path
        // still inserts before reading stored chapters.
        return listOf()
    }
}
