/*
 * The contract for fetching one chapter's text. The presenter fetches a url with the given site,
 * and the view hears when the fetch starts, fails, or succeeds with that url and its content.
 */
package online.talberex.onlynovelbrowser.presenter

import online.talberex.onlynovelbrowser.data.SiteData

interface NovelChapterContentFetchContract {
    interface View {
        fun fetchChapterContentStart()
        fun fetchChapterContentFail()
        fun fetchChapterContentSuccess(url: String, content: String)
    }

    interface Presenter {
        /**
         * params defaults to an empty map, so a plain page fetch sends no extra query values.
         */
        fun fetchChapterContent(url: String, headers: HashMap<String, String>, params: HashMap<String, String> = HashMap(), site: SiteData)
    }
}
