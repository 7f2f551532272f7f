/*
 * Formats a millisecond timestamp with SimpleDateFormat, using the default locale and time zone.
 */
package online.talberex.onlynovelbrowser.reader.text

import java.text.SimpleDateFormat
import java.util.Date

/**
 * @Description 根据时间戳转换时间
 * @param pattern 默认 HH:mm
 */
fun Long.convertTimeStampToString(pattern: String = "HH:mm"): String {
    var result = ""
    try {
        val date = Date(this)
        result = SimpleDateFormat(pattern).format(date)
    } catch (e: IllegalArgumentException) {
        //IllegalArgumentException - 如果提供的格式中有无效的模式字符
    }
    return result
}
