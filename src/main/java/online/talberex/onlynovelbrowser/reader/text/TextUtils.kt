/*
 * Character helpers for reader text: converting half-width text to full-width and finding the
 * first character that is not a letter, a digit or a CJK ideograph.
 */
package online.talberex.onlynovelbrowser.reader.text

/**
 * @Description 半角转全角
 */
fun String.halfToFull(): String {
    val c = this.toCharArray()
    for (i in c.indices) {
        if (c[i] == ' ') {
            // A space becomes U+3000 and '!' to '~' shift by 65248, so 'A' (65) becomes 65313 'Ａ'.
            c[i] = 12288.toChar()
        } else {
            c[i] = if (c[i] in '!'..'~') (c[i].code + 65248).toChar() else c[i]
        }
    }
    return String(c)
}




/**
 * @Description 是否字母、数字或汉字
 */
fun Char.isLetterDigitOrChinese(): Boolean {
    return this.isLetterOrDigit() or "[\\u4e00-\\u9fa5]+".toRegex().matches(this.toString())
}

/**
 * @Description 字符串中第一个不是字母、数字或汉字的下标
 */
fun String.getFirstInterpunction(): Int {
    for (index in this.indices) {
        if (!this[index].isLetterDigitOrChinese()) {
            return index
        }
    }
    // Returns -1 when every character passes, including for an empty string.
    return -1
}
