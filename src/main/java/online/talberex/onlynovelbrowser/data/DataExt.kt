/*
 * Helpers that dedupe a chapter list by id in place, and that wrap a chapter as reader chapter
 * data.
 */
package online.talberex.onlynovelbrowser.data

import online.talberex.onlynovelbrowser.reader.data.ReaderChapterData

fun MutableList<ChapterData>.filterDuplicate() {
    if (isEmpty()) return
    val handledId = mutableSetOf<String?>()
    val handledList = mutableListOf<ChapterData>()
    for (e in this) {
        // Set.add returns false for an id already seen, so the first chapter with each id wins;
        // chapters with a null id are deduped the same way.
        if (handledId.add(e.id)) {
            handledList.add(e)
        }
    }
    clear()
    addAll(handledList)
}

fun ChapterData.toReaderChapterData(): ReaderChapterData =
    ReaderChapterData(this, arrayListOf(), 0)
