/*
 * Pairs a search view, told when a novel search on a site starts, fails or succeeds, with the
 * presenter that runs that search.
 */
package online.talberex.onlynovelbrowser.presenter

import online.talberex.onlynovelbrowser.data.NovelData
import online.talberex.onlynovelbrowser.data.SiteData

interface NovelSearchContract {
    interface View {
        fun searchStart()
        fun searchFail()
        fun searchSuccess(url: String, dataList: List<NovelData>)
    }

    interface Presenter {
        fun search(url: String, headers: HashMap<String, String>, params: HashMap<String, String>, site: SiteData)
    }
}
