package online.talberex.onlynovelbrowser.reader.anim

import android.graphics.Canvas
import android.graphics.ColorMatrix
import android.graphics.ColorMatrixColorFilter
import android.graphics.LinearGradient
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PointF
import android.graphics.Shader
import android.view.MotionEvent
import android.view.View

/**
 * Page curl. The corner [f] of the turning page is dragged to [a]; the page folds along the
 * perpendicular bisector of a-f, which meets the page edges at [e] and [h]. The curl starts on the
 * line c-j, ends at [b] and [k] on the flap edges, and its crease runs d-i. To the next page the
 * leaving page curls away; to the previous page the arriving page uncurls over the current one.
 */
class SimulationPageAnim(screenW: Int, screenH: Int, view: View, listener: OnPageAnimListener) :
    HorizontalPageAnim(screenW, screenH, view, listener) {

    private val width = screenW.toFloat()
    private val height = screenH.toFloat()

    private val a = PointF()
    private val f = PointF()
    private val e = PointF()
    private val h = PointF()
    private val c = PointF()
    private val j = PointF()
    private val b = PointF()
    private val k = PointF()
    private val d = PointF()
    private val i = PointF()

    private val curl = Path()
    private val region = Path()
    private val mirror = Matrix()
    private val mirrorValues = FloatArray(9)
    private val shadowPaint = Paint()

    // The back of the page shows the front faintly through the paper.
    private val backPaint = Paint(Paint.FILTER_BITMAP_FLAG).apply {
        colorFilter = ColorMatrixColorFilter(
            ColorMatrix(
                floatArrayOf(
                    0.55f, 0f, 0f, 0f, 90f,
                    0f, 0.55f, 0f, 0f, 90f,
                    0f, 0f, 0.55f, 0f, 90f,
                    0f, 0f, 0f, 1f, 0f
                )
            )
        )
    }

    /** To the previous page, or from the middle third of the height, the fold is straight. */
    private val isStraight: Boolean
        get() = !isNext || startPoint.y > height / 3 && startPoint.y < height * 2 / 3

    private val cornerY: Float
        get() = if (!isStraight && startPoint.y <= height / 3) 0f else height

    override fun animEnd(): PointF =
        if (isNext) PointF(if (isCancel) width else -width, cornerY) else super.animEnd()

    override fun onTouchEvent(event: MotionEvent): Boolean {
        super.onTouchEvent(event)
        if (event.action == MotionEvent.ACTION_MOVE && isRunning && isNext) {
            // The page stays bound at its left edge: pull the corner back until the curl starts there.
            calcPoints()
            if (c.x < 0) {
                val s = width / (width - c.x)
                touchPoint.set(f.x + s * (a.x - f.x), f.y + s * (a.y - f.y))
            }
        }
        return true
    }

    private fun calcPoints() {
        f.set(width, cornerY)
        // To the previous page the fold follows the finger, starting with the page curled off the left.
        val x = if (isNext) touchPoint.x else 2 * (touchPoint.x - startPoint.x) - width
        var y = if (isStraight) f.y else touchPoint.y
        // Keep a off the corner's edges, where the fold would be undefined.
        if (Math.abs(y - f.y) < 1) y = if (f.y == 0f) 1f else f.y - 1
        a.set(Math.min(x, width - 1), y)

        val gx = (a.x + f.x) / 2
        val gy = (a.y + f.y) / 2
        e.set(gx - (f.y - gy) * (f.y - gy) / (f.x - gx), f.y)
        h.set(f.x, gy - (f.x - gx) * (f.x - gx) / (f.y - gy))
        c.set(e.x - (f.x - e.x) / 2, f.y)
        j.set(f.x, h.y - (f.y - h.y) / 2)
        intersect(a, e, c, j, b)
        intersect(a, h, c, j, k)
        d.set((c.x + 2 * e.x + b.x) / 4, (c.y + 2 * e.y + b.y) / 4)
        i.set((j.x + 2 * h.x + k.x) / 4, (j.y + 2 * h.y + k.y) / 4)
    }

    /** Where line p1-p2 crosses line p3-p4 (in doubles: near a straight fold the points lie far away). */
    private fun intersect(p1: PointF, p2: PointF, p3: PointF, p4: PointF, out: PointF) {
        val a1 = (p2.y - p1.y).toDouble()
        val b1 = (p1.x - p2.x).toDouble()
        val c1 = a1 * p1.x + b1 * p1.y
        val a2 = (p4.y - p3.y).toDouble()
        val b2 = (p3.x - p4.x).toDouble()
        val c2 = a2 * p3.x + b2 * p3.y
        val det = a1 * b2 - a2 * b1
        out.set(((c1 * b2 - c2 * b1) / det).toFloat(), ((a1 * c2 - a2 * c1) / det).toFloat())
    }

    /** Saves the canvas and clips it to the curl and, within it, to the polygon through [points]. */
    private fun clipCurl(canvas: Canvas, vararg points: PointF) {
        canvas.save()
        canvas.clipPath(curl)
        region.reset()
        region.moveTo(points[0].x, points[0].y)
        for (n in 1 until points.size) region.lineTo(points[n].x, points[n].y)
        region.close()
        canvas.clipPath(region)
    }

    override fun drawMove(canvas: Canvas) {
        val front = if (isNext) curBitmap else nextBitmap
        val under = if (isNext) nextBitmap else curBitmap
        calcPoints()

        // The part of the page lifted off: from c along the curl to b, the flap tip a, back via k to j.
        curl.reset()
        curl.moveTo(c.x, c.y)
        curl.quadTo(e.x, e.y, b.x, b.y)
        curl.lineTo(a.x, a.y)
        curl.lineTo(k.x, k.y)
        curl.quadTo(h.x, h.y, j.x, j.y)
        curl.lineTo(f.x, f.y)
        curl.close()

        canvas.drawBitmap(front, 0f, 0f, null)

        // Unit vector from a to the corner and the shadow width.
        val len = Math.hypot((f.x - a.x).toDouble(), (f.y - a.y).toDouble()).toFloat()
        val nx = (f.x - a.x) / len
        val ny = (f.y - a.y) / len
        val sw = len / 4

        // The page underneath, beyond the crease, darkened next to it.
        clipCurl(canvas, c, d, i, j, f)
        canvas.drawBitmap(under, 0f, 0f, null)
        shadowPaint.shader = LinearGradient(
            d.x, d.y, d.x + nx * sw, d.y + ny * sw, 0x88000000.toInt(), 0, Shader.TileMode.CLAMP
        )
        canvas.drawPaint(shadowPaint)
        canvas.restore()

        // The back of the flap: the front mirrored across the fold, shaded at the crease.
        clipCurl(canvas, d, b, a, k, i)
        val dist = 2 * (nx * (a.x + f.x) / 2 + ny * (a.y + f.y) / 2)
        mirrorValues[0] = 1 - 2 * nx * nx
        mirrorValues[1] = -2 * nx * ny
        mirrorValues[2] = nx * dist
        mirrorValues[3] = -2 * nx * ny
        mirrorValues[4] = 1 - 2 * ny * ny
        mirrorValues[5] = ny * dist
        mirrorValues[8] = 1f
        mirror.setValues(mirrorValues)
        canvas.drawBitmap(front, mirror, backPaint)
        shadowPaint.shader = LinearGradient(
            d.x, d.y, d.x - nx * sw / 2, d.y - ny * sw / 2, 0x55000000, 0, Shader.TileMode.CLAMP
        )
        canvas.drawPaint(shadowPaint)
        canvas.restore()
    }
}
