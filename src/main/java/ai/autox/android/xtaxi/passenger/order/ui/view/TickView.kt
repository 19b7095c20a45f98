/*
 * Draws a one-shot success animation in a fixed dialSize square at the view's top-left corner.
 * First a ring sweeps in with a green-to-blue gradient, then a two-stroke tick grows, then four
 * small dots blink near the corners. The only state is progress: onDraw advances it by 3 and posts
 * another redraw 16 ms later, so each frame depends on the previous draw. The phases switch at
 * progress1 (40), progress2 - 15 (55) and progress2 (70).
 */
package ai.autox.android.xtaxi.passenger.order.ui.view

import ai.autox.android.xtaxi.core.utils.ResUtils
import ai.autox.android.xtaxi.passenger.order.R
import android.content.Context
import android.graphics.Canvas
import android.graphics.LinearGradient
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.Shader
import android.graphics.SweepGradient
import android.util.AttributeSet
import android.view.View

class TickView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0)
    : View(context, attrs, defStyleAttr) {
    private var progress = 0
    private val progress1 = 40
    private val progress2 = 70

    /**
     * Stays the identity matrix within this class, so both gradients are drawn untransformed.
     */
    private var localMatrix: Matrix = Matrix()

    //圆环弧线的宽度
    private var arcWidth = ResUtils.dp2pxf(2f)

    //圆直径
    private var dialSize = ResUtils.dp2pxf(38f)
    private var startColor = ResUtils.getColor(R.color.green_00d6aa)
    private var endColor = ResUtils.getColor(R.color.blue_0050f9)
    private var rectF: RectF? = RectF()

    override fun onDraw(canvas: Canvas) {

        val mWidth = ResUtils.dp2pxf(2f)

        val paint = Paint()
        paint.isAntiAlias = true
        paint.strokeWidth = arcWidth
        paint.style = Paint.Style.STROKE
        paint.strokeCap = Paint.Cap.ROUND

        // Insetting by arcWidth keeps the round-capped stroke inside the dialSize square.
        rectF?.set(arcWidth, arcWidth, dialSize - arcWidth, dialSize - arcWidth)

        // Ring phase: at progress 21 the arc sweeps 360 * 21 / 40 = 189 degrees clockwise from 270
        // (12 o'clock). Past 40 the ring is drawn in full in endColor.
        if (progress <= progress1) {
            val mSweepGradient = SweepGradient(dialSize / 2f, dialSize / 2f,
                    intArrayOf(startColor, endColor, startColor), floatArrayOf(0f, 0.5f, 1f)
            )
            mSweepGradient.setLocalMatrix(localMatrix)
            paint.shader = mSweepGradient
            canvas.drawArc(rectF!!, 270f, 360 * progress / progress1.toFloat(), false, paint)
        } else {
            paint.color = endColor
            canvas.drawArc(rectF!!, 270f, 360f, false, paint)
        }



        if (progress in progress1..progress2) {
            // The gradient runs from the start of the first stroke to the point this progress
            // reaches. Outside 40..70 the tick is a flat endColor.
            val mShader = LinearGradient(dialSize / 2 - ResUtils.dp2pxf(5f) - mWidth,
                    dialSize / 2f,
                    (dialSize / 2 - ResUtils.dp2pxf(5f) * (progress2 - 15 - progress) / 15) - mWidth,
                    (dialSize / 2 + ResUtils.dp2pxf(5f) * (progress - progress1) / 15f),
                    startColor,
                    endColor,
                    Shader.TileMode.CLAMP)
            mShader.setLocalMatrix(localMatrix)
            paint.setShader(mShader)
        } else
            paint.color = endColor

        if (progress > progress1) {
            // The first stroke grows from 41 to 55 and then holds. At p = 55 it ends at (center -
            // 2dp, center + 5dp), which is where the second stroke begins.
            val p = if (progress >= progress2 - 15) progress2 - 15 else progress
            canvas.drawLine(dialSize / 2 - ResUtils.dp2pxf(5f) - mWidth,
                    dialSize / 2f,
                    (dialSize / 2 - ResUtils.dp2pxf(5f) * (progress2 - 15 - p) / 15) - mWidth,
                    (dialSize / 2 + ResUtils.dp2pxf(5f) * (p - progress1) / 15f),
                    paint)
        }

        if (progress > progress2 - 15) {
            // The second stroke grows from 56 to 70, and at p = 70 it reaches (center + 8dp,
            // center - 5dp).
            val p = if (progress >= progress2) progress2 else progress
            canvas.drawLine(dialSize / 2f - mWidth,
                    dialSize / 2 + ResUtils.dp2pxf(5f),
                    dialSize / 2 + ResUtils.dp2pxf(10f) * (p - progress2 + 15) / 15f - mWidth,
                    dialSize / 2 + ResUtils.dp2pxf(5f) - ResUtils.dp2pxf(10f) * (p - progress2 + 15) / 15f,
                    paint)
        }


        // The four dots have overlapping 15-unit windows starting at 71, 75, 80 and 85, so they
        // appear and vanish in turn.
        if (progress in 71..85) {
            paint.color = startColor
            canvas.drawCircle(ResUtils.dp2pxf(2f), ResUtils.dp2pxf(6f), ResUtils.dp2pxf(0.5f), paint)
        }

        if (progress in 75..90) {
            paint.color = startColor
            canvas.drawCircle(dialSize - ResUtils.dp2pxf(3f), ResUtils.dp2pxf(3f), ResUtils.dp2pxf(0.5f), paint)
        }

        if (progress in 80..95) {
            paint.color = endColor
            canvas.drawCircle(ResUtils.dp2pxf(3f), dialSize - ResUtils.dp2pxf(3f), ResUtils.dp2pxf(0.5f), paint)
        }

        if (progress in 85..100) {
            paint.color = endColor
            canvas.drawCircle(dialSize - ResUtils.dp2pxf(3f), dialSize - ResUtils.dp2pxf(3f), ResUtils.dp2pxf(0.5f), paint)
        }




        // Progress takes the values 0, 3, ... 99, 102. The draw at 99 schedules one more frame at
        // 102, which fails this check and ends the animation.
        if (progress <= 100) {
            progress += 3
            postInvalidateDelayed(16)
        }
        super.onDraw(canvas)
    }

}
