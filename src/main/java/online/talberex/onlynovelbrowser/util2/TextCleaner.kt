/*
 * String helpers that strip characters, markup and regex captures from scraped text.
 */
package online.talberex.onlynovelbrowser.util2

import java.util.regex.Pattern
import kotlin.text.Regex

fun String.removeSymbol(): String {
    return this.replace("/", "")
            .replace("-", "")
            .replace("_", "")
}

fun String.matcherOfIndex(regex: String, index: Int): String? {
    val m = Pattern.compile(regex, Pattern.DOTALL).matcher(this)
    return if (m.find()) {
        val list = mutableListOf<String>()
        // Only the first match is used, and index 0 is capture group 1, so "a1b2" with
        // "(\\d)b(\\d)" and index 1 gives "2".
        for (i in 1..m.groupCount())
            list.add(m.group(i))

        list[index]
    } else null
}

/**
 * 清除html标签
 */
fun String.removeHtmlTags(): String {
    val start = "&nbsp;"
    val end = "<br>"
    // Script blocks, with their bodies, are removed before the generic tag pass, which would
    // otherwise leave the script text behind.
    val src1 = this.replace(start, "").replace(end, "\n")
    val scriptExp = "<script[^>]*>[\\s\\S]*?</script>"
    val src2 = src1.replace(Regex(scriptExp), "")
    val regex = Regex("<[^>]+>")
    return src2.replace(regex, "")
}
