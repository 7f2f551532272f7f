/*
 * Resolves an element's href or src against its base URI into an absolute URL, or returns "" when
 * no valid URL can be formed.
 */
package online.talberex.onlynovelbrowser.util2

import java.net.MalformedURLException
import java.net.URL
import org.jsoup.nodes.Element

/**
 * 提取绝对路径URL文字
 */
fun Element.absHref(): String {
    var link: String
    try {
        link = URL(URL(baseUri()), attr("href")).toString()
    } catch (e: MalformedURLException) {
        link = ""
    }
    return link
}

fun Element.absSrc(): String {
    var link: String
    try {
        link = URL(URL(baseUri()), attr("src")).toString()
    } catch (e: MalformedURLException) {
        link = ""
    }
    return link
}
