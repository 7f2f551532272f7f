/*
 * Arranges children in rows. onMeasure walks the visible children to sum the row heights, and
 * onLayout repeats the same walk to place them, so both must keep the same wrap rule and spacing.
 * GONE children take no space.
 */
package online.talberex.onlynovelbrowser.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import online.talberex.onlynovelbrowser.view.DensityUtil

/**
 * Lays its children out left to right, wrapping to a new row when one does not fit.
 */
class FlowLayout(context: Context, attrs: AttributeSet?) : ViewGroup(context, attrs) {

    private val mSpacing = DensityUtil.dp2px(context, 6f)

    fun addChild(child: View) {
        addView(child)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val maxWidth = MeasureSpec.getSize(widthMeasureSpec) - paddingLeft - paddingRight
        var x = 0
        var rowHeight = 0
        var height = 0
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            if (child.visibility == View.GONE) continue
            measureChild(child, widthMeasureSpec, heightMeasureSpec)
            // A child that would overflow starts a new row unless it is first in its row, so a
            // child wider than maxWidth still gets a row of its own. Example: maxWidth 300,
            // spacing 12, widths 200 then 120: 212 + 120 > 300, so the second wraps.
            if (x > 0 && x + child.measuredWidth > maxWidth) {
                height += rowHeight + mSpacing
                x = 0
                rowHeight = 0
            }
            x += child.measuredWidth + mSpacing
            rowHeight = Math.max(rowHeight, child.measuredHeight)
        }
        height += rowHeight + paddingTop + paddingBottom
        // Width always takes the spec's full size; height is the rows plus padding, limited by the
        // spec through resolveSize.
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), resolveSize(height, heightMeasureSpec))
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        val maxWidth = r - l - paddingLeft - paddingRight
        var x = 0
        var y = paddingTop
        var rowHeight = 0
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            if (child.visibility == View.GONE) continue
            if (x > 0 && x + child.measuredWidth > maxWidth) {
                y += rowHeight + mSpacing
                x = 0
                rowHeight = 0
            }
            child.layout(paddingLeft + x, y, paddingLeft + x + child.measuredWidth, y + child.measuredHeight)
            x += child.measuredWidth + mSpacing
            rowHeight = Math.max(rowHeight, child.measuredHeight)
        }
    }
}
