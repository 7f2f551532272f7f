/*
 * Pairs a view told when a chapter-list fetch starts, fails or succeeds with a presenter that
 * starts that fetch for a novel.
 */
package online.talberex.onlynovelbrowser.presenter

import online.talberex.onlynovelbrowser.data.ChapterData
import online.talberex.onlynovelbrowser.data.NovelData

interface NovelChapterListFetchContract {
    interface View {
        fun fetchChapterListStart()
        fun fetchChapterListFail()
        fun fetchChapterListSuccess(url: String, dataList: List<ChapterData>)
    }

    interface Presenter {
        /**
         * Because params has a default but novel does not, a caller skipping params must pass
         * novel by name.
         */
        fun fetchChapterList(url: String, headers: HashMap<String, String>, params: HashMap<String, String> = HashMap(), novel: NovelData)
    }
}
