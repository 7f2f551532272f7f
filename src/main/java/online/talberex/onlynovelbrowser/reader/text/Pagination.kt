package online.talberex.onlynovelbrowser.reader.text

import android.text.TextPaint
import online.talberex.onlynovelbrowser.reader.data.ReaderChapterData
import online.talberex.onlynovelbrowser.reader.data.ReaderPageData

/**
 * @Description 把章节文本数据转ReaderPageData 集合
 * @param contentWidth 内容宽
 * @param contentHeight 内容高
 * @param verticalSpacing 文字行间距
 * @param paragraphSpacing 段落行间距
 * @param textPaint 画笔
 * @param rePagination 如果 pages 已存在数据 是否 重新分页
 */
fun ReaderChapterData.reBuildReaderChapterData(
    contentWidth: Int,
    contentHeight: Int,
    verticalSpacing: Int,
    paragraphSpacing: Int,
    textPaint: TextPaint,
    rePagination: Boolean = true
): ReaderChapterData {
    // Existing pages are kept only when rePagination is false.
    if (pages.isNotEmpty() && !rePagination) {
        return this
    }
    pages.clear()
    val tempLines = arrayListOf<String>()
    // Each page's budget holds back one paragraph spacing. Example: height 1000, paragraph spacing
    // 20, text size 40, line spacing 10 gives 980, and each wrapped line then costs 50.
    var usedHeight = contentHeight - paragraphSpacing
    // Throws when the chapter content is null.
    val bufferedReader = chapterData.content!!.reader().buffered()
    var s: String? = ""
    while (s != null) {
        s = bufferedReader.readLine()
        if (s == null) continue
        // 去掉所有空白符
        var targetChapterContent = s.replace("\\s".toRegex(), "")
        // All whitespace is removed, so blank source lines produce no paragraph.
        if (targetChapterContent == "") continue
        // The two leading spaces indent the paragraph, and the trailing newline marks its last
        // line for paragraph spacing.
        targetChapterContent = "  $targetChapterContent\n"
        targetChapterContent = targetChapterContent.halfToFull()
        do {
            // 根据当前可用高度 换页
            usedHeight -= textPaint.textSize.toInt()
            // The page is closed without using any text, and the same text is tried again on the
            // new page. A page with no line yet takes the line, even one taller than the page.
            if (usedHeight < 0 && tempLines.isNotEmpty()) {
                val readerPageData = ReaderPageData(chapterData)
                readerPageData.title = chapterData.name
                // Position is the page's zero-based index.
                readerPageData.position = if(pages.isEmpty()) 0 else pages.size
                readerPageData.lines = tempLines.toList()
                pages.add(readerPageData)
                tempLines.clear()
                usedHeight = contentHeight - paragraphSpacing
                continue
            }
            // 画笔 测量字符个数
            val charCount = textPaint.breakText(
                targetChapterContent,
                true,
                contentWidth.toFloat(),
                null
            ) // 返回可显示的字符数
            // 可显示的字符字符
            val showStr = targetChapterContent.substring(0, charCount)
            // 行间距
            val extra: Int = if (showStr == "\n") {
                paragraphSpacing
            } else {
                tempLines.add(showStr)
                if (showStr.endsWith("\n")) paragraphSpacing else verticalSpacing
            }
            // 重新计算可用高度
            usedHeight -= extra
            targetChapterContent = targetChapterContent.substring(charCount)
        } while (targetChapterContent != "")
    }
    // Any lines left over become the last page.
    if (tempLines.size != 0) {
        val readerPageData = ReaderPageData(chapterData)
        readerPageData.title = chapterData.name
        readerPageData.position = if(pages.isNotEmpty()) pages.size else 0
        readerPageData.lines = tempLines.toList()
        tempLines.clear()
        pages.add(readerPageData)
    }
    return this
}
