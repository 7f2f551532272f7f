package online.talberex.onlynovelbrowser.reader.anim

import android.graphics.Canvas
import android.graphics.drawable.GradientDrawable
import android.view.View

/** The leaving page slides off over the next one, or the previous page slides back in over it. */
class CoverPageAnim(w: Int, h: Int, view: View, listener: OnPageAnimListener) :
    HorizontalPageAnim(w, h, view, listener) {

    private val shadow = GradientDrawable(
        GradientDrawable.Orientation.LEFT_RIGHT, intArrayOf(0x66000000, 0x00000000)
    )

    override fun drawMove(canvas: Canvas) {
        val edge: Float
        if (isNext) {
            canvas.drawBitmap(nextBitmap, 0f, 0f, null)
            canvas.drawBitmap(curBitmap, offset, 0f, null)
            edge = offset + screenWidth
        } else {
            canvas.drawBitmap(curBitmap, 0f, 0f, null)
            canvas.drawBitmap(nextBitmap, offset - screenWidth, 0f, null)
            edge = offset
        }
        // Shadow cast by the moving page's right edge.
        shadow.setBounds(edge.toInt(), 0, edge.toInt() + 30, screenHeight)
        shadow.draw(canvas)
    }
}
