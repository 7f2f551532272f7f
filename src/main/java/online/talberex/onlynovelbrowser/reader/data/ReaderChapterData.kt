package online.talberex.onlynovelbrowser.reader.data

import online.talberex.onlynovelbrowser.data.ChapterData

/**
 * A chapter as the reader holds it: its pages once paginated, and the page last read.
 */
data class ReaderChapterData(
    var chapterData: ChapterData,
    var pages: MutableList<ReaderPageData>,
    var pageReadPosition: Int
)
