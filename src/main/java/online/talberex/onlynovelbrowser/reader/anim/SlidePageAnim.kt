package online.talberex.onlynovelbrowser.reader.anim

import android.graphics.Canvas
import android.view.View

/** Both pages slide side by side. */
class SlidePageAnim(w: Int, h: Int, view: View, listener: OnPageAnimListener) :
    HorizontalPageAnim(w, h, view, listener) {

    override fun drawMove(canvas: Canvas) {
        canvas.drawBitmap(curBitmap, offset, 0f, null)
        // The arriving page follows on the right (next) or leads on the left (previous).
        canvas.drawBitmap(nextBitmap, offset + direction * screenWidth, 0f, null)
    }
}
