/*
 * Runs a novel search against a site using that site's search rules, then turns the returned HTML
 * into NovelData entries. search() picks GET or POST, encodes the parameters with the site charset
 * if one is set, and hands the response to a SearchObserver. On success the observer parses the
 * page on a background thread, stores the novels, copies back cover URLs held in the database, and
 * returns to the UI thread. The observer field marks the current request, and only that request's
 * results reach the view.
 */
package online.talberex.onlynovelbrowser.presenter

import online.talberex.onlynovelbrowser.data.NovelData
import online.talberex.onlynovelbrowser.data.SiteData
import online.talberex.onlynovelbrowser.db.DBManager
import online.talberex.onlynovelbrowser.net.CommonObserver
import online.talberex.onlynovelbrowser.net.NetUtil
import online.talberex.onlynovelbrowser.net.observeResponseBody
import online.talberex.onlynovelbrowser.util2.absHref
import online.talberex.onlynovelbrowser.util2.absSrc
import online.talberex.onlynovelbrowser.util2.matcherOfIndex
import online.talberex.onlynovelbrowser.util2.removeHtmlTags
import online.talberex.onlynovelbrowser.view.DensityUtil
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread
import org.jsoup.Jsoup
import org.jsoup.select.Selector
import java.net.URLEncoder

class NovelSearchPresenter(private val mView: NovelSearchContract.View) :
    NovelSearchContract.Presenter {

    /**
     * Marks the live search. SearchObserver.onSuccess checks identity against this field, so
     * replacing or clearing it hides results that arrive later.
     */
    private var observer: CommonObserver? = null

    /**
     * Clearing the field after cancelling means a response already in flight no longer matches, so
     * its results are not shown.
     */
    fun cancelReq() { observer?.cancelObserve(); observer = null }

    override fun search(
        url: String,
        headers: HashMap<String, String>,
        params: HashMap<String, String>,
        site: SiteData
    ) {
        // Only the exact value "post" selects POST. Any other value, including null, falls through
        // to GET.
        val usePost = site.ruleData.novelSearchRule.novelSearchReqMethod == "post"
        val charset = site.ruleData.novelSearchRule.novelSearchPageCharset
        val searchObserver = SearchObserver(url, site, charset)
        observer = searchObserver
        mView.searchStart()

        // 按站点字符集预先编码请求参数
        if (charset != null) {
            // Writes the encoded values back into the caller's map. Only existing keys are
            // replaced, so the iteration is not disturbed.
            for ((k, v) in params) {
                params[k] = URLEncoder.encode(v, charset)
            }
        }

        val request = if (usePost) {
            NetUtil.getApi().postSearch(url, headers, params)
        } else {
            NetUtil.getApi().getSearch(url, headers, params)
        }
        request.observeResponseBody(searchObserver)
    }

    private inner class SearchObserver(
        private val baseUrl: String,
        private val site: SiteData,
        charset: String?
    ) : CommonObserver(charset) {
        override fun onSuccess(result: String) {
            doAsync {
                // Parsing and database work run inside doAsync, off the UI thread. Only the view
                // call is posted back through uiThread.
                val novels = parseResult(baseUrl, result, site)
                DBManager.instance.mAppDb.novelDao().insertAll(novels)
                // 恢复搜索结果中已缓存的封面 URL
                val ids = novels.map { it.id }
                // The cached rows are looked up by the ids of the novels just inserted. Any cover
                // URL found there replaces the one parsed from the page.
                val cached = DBManager.instance.mAppDb.novelDao().getByIds(ids.toTypedArray())
                novels.forEach { novel ->
                    cached.find { it.id == novel.id }?.let {
                        novel.coverUrl = it.coverUrl
                    }
                }
                // A cancelled search's answer is stored above but not shown: its view may be gone.
                uiThread { if (observer === this@SearchObserver) mView.searchSuccess(baseUrl, novels) }
            }
        }

        override fun onError(state: Int, msg: String) {
            mView.searchFail()
        }
    }

    private fun parseResult(url: String, html: String, site: SiteData): List<NovelData> {
        return try {
            // Every rule path is applied as a jsoup CSS selector. A malformed selector in any of
            // them ends the whole parse with an empty list.
            val elements = Jsoup.parse(html, url).select(site.ruleData.novelSearchRule.novelItemsPath)
            val novels = ArrayList<NovelData>()
            for (item in elements) {
                val coverUrl = site.ruleData.novelSearchRule.novelCoverUrlPath?.let { path ->
                    item.selectFirst(path)?.absSrc()
                } ?: ""

                val name = item.selectFirst(site.ruleData.novelSearchRule.novelNamePath)?.text() ?: ""
                val author = site.ruleData.novelSearchRule.novelAuthorPath?.let { path ->
                    // !!分隔 selector 和 regex；无分隔则只取 selector，不做 regex 清理
                    val parts = path.split("!!")
                    val sel = parts[0]
                    val re = if (parts.size > 1) parts[1] else null
                    var raw = item.selectFirst(sel)?.ownText() ?: ""
                    if (re != null) raw = raw.replace(Regex(re), "")
                    raw
                } ?: ""

                // Items with no detail link, or whose link does not match the id regex, are
                // skipped.
                val detailEl = item.selectFirst(site.ruleData.novelSearchRule.novelDetailUrlPath) ?: continue
                val href = detailEl.absHref()
                val idStr = href.matcherOfIndex(
                    site.ruleData.novelSearchRule.novelIdRegex,
                    site.ruleData.novelSearchRule.novelIdRegexMatcherIndex
                ) ?: continue

                // With a divisor set, the id must be numeric. For id "12345" and divisor 1000, the
                // template receives 12 and "12345", so "/b/%d/%s/" gives "/b/12/12345/".
                val detailUrl = if (site.ruleData.novelSearchRule.novelDetailPageUrlPrePathDivision != null) {
                    site.rootUrl + String.format(
                        site.detailPageTemplate,
                        idStr.toInt() / site.ruleData.novelSearchRule.novelDetailPageUrlPrePathDivision!!,
                        idStr
                    )
                } else {
                    site.rootUrl + String.format(site.detailPageTemplate, idStr)
                }

                // If the site has no catalog template, the chapter list URL is the same as the
                // detail URL.
                val tocUrl = site.catalogPageTemplate?.let { tmpl ->
                    if (site.ruleData.chapterListRule.chapterListPageUrlPrePathDivision != null) {
                        site.rootUrl + String.format(
                            tmpl,
                            idStr.toInt() / site.ruleData.chapterListRule.chapterListPageUrlPrePathDivision!!,
                            idStr
                        )
                    } else {
                        site.rootUrl + String.format(tmpl, idStr)
                    }
                } ?: detailUrl

                // The id comes from detailUrl, and HTML tags are stripped from the author before
                // storing.
                novels.add(
                    NovelData(DensityUtil.createId(detailUrl, true), name, author.removeHtmlTags(),
                        coverUrl, detailUrl, tocUrl, site.id, site)
                )
            }
            novels
        } catch (e: Selector.SelectorParseException) {
            e.printStackTrace()
            emptyList()
        }
    }
}
