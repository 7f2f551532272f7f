/*
 * Draws text on a canvas cut to at most max characters followed by "...".
 */
package online.talberex.onlynovelbrowser.reader.text

import android.graphics.Canvas
import android.graphics.Paint

/**
 * @Description 限制绘制文字长度
 */
fun Canvas.drawMaxText(text: String?, max: Int, x: Float, y: Float, paint: Paint) {
    // Null text, empty text or a negative max draws nothing.
    if ( text.isNullOrEmpty() || max < 0) return
    var showText = text
    if (text.length > max) {
        // For example, "abcdef" with max 3 draws "abc...".
        showText = "${text.substring(0, max)}..."
    }
    this.drawText(showText, x, y, paint);
}
