package online.talberex.onlynovelbrowser.reader.data

import online.talberex.onlynovelbrowser.data.ChapterData

/**
 * One screen page of a chapter: its title, its position in the chapter (from 0) and its text lines.
 */
class ReaderPageData(var chapterData: ChapterData) {
    var title: String? = null
    var position: Int = 0
    var lines: List<String>? = null
}
