/*
 * Draws a translucent dark mask over its whole area with an optional round-cornered hole cut out
 * of it. setRectValues stores the hole and its corner radius and schedules a redraw; a null rect
 * gives a plain mask with no hole.
 */
package ai.autox.android.xtaxi.passenger.ui.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View

class GuideMaskView(context: Context, attrs: AttributeSet) : View(context, attrs) {

    private var paint = Paint()
    private var rectF: RectF? = null
    private var roundValue = 0f

    init {
        init()
    }

    fun init() {
        paint.flags = Paint.ANTI_ALIAS_FLAG
        paint.color = Color.parseColor("#4D000000")
        // A software layer gives the view its own bitmap, so the CLEAR draw erases only mask
        // pixels and the hole shows what lies beneath.
        setLayerType(LAYER_TYPE_SOFTWARE, null)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        canvas.drawRect(0f, 0f, width.toFloat(), height.toFloat(), paint)
        val mXferMode = PorterDuffXfermode(PorterDuff.Mode.CLEAR)
        paint.setXfermode(mXferMode)
        rectF?.run {
            canvas.drawRoundRect(this, roundValue, roundValue, paint)
        }
        // The shared paint must drop CLEAR here, or the next onDraw would erase the full mask
        // rectangle instead of filling it.
        paint.xfermode = null
    }

    fun setRectValues(rectF: RectF?, roundValue: Float) {
        this.rectF = rectF
        this.roundValue = roundValue
        postInvalidate()
    }
}
