/*
 * Draws a circular progress ring with a sweep-gradient arc and centred text, then lets the image
 * view draw its own content on top. init reads the styled attributes, and each one falls back to
 * the same default as its field. update stores the percent and text and invalidates the view.
 * onMeasure caches the measured width and rebuilds the gradient rotation, and onDraw reads both. A
 * percent of exactly 0 switches to a full translucent red ring with red text.
 */
package ai.autox.android.xtaxi.passenger.map.ui.view

import ai.autox.android.xtaxi.core.utils.ResUtils
import ai.autox.android.xtaxi.passenger.map.R

import android.content.Context
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.SweepGradient
import android.util.AttributeSet

import androidx.appcompat.widget.AppCompatImageView

/**
 * progressBar
 */
class CustomCircleProcess @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet?,
    defStyleAttr: Int = 0
) : AppCompatImageView(context, attrs, defStyleAttr) {
    /**
     * Fraction of the ring to fill. The arc covers only 95% of it, so a value of 1 draws 342
     * degrees.
     */
    private var percent = 1f
    private var text = "00'00''"

    /**
     * Rotates the gradient 267 degrees about the centre, so the gradient starts 3 degrees before
     * the arc's start at the top (270 degrees).
     */
    private var localMatrix = Matrix()
    private var textWidth = ResUtils.dp2pxf(1f)
    private var arcWidth = ResUtils.dp2pxf(2f)
    /**
     * Used as both the width and the height of the ring. The view is treated as square, and its
     * measured height is never read.
     */
    private var width = ResUtils.dp2pxf(38f)
    private var startColor = ResUtils.getColor(R.color.blue_0050f9)
    private var endColor = ResUtils.getColor(R.color.green_00d6aa)
    private var textSz = ResUtils.dp2pxf(10f)
    private var textColor = ResUtils.getColor(R.color.blue_0050f9)
    private val redTextColor = ResUtils.getColor(R.color.red_ff7676)
    private val redCircleColor = ResUtils.getColor(R.color.red_ff8383_a_40)

    private var paint: Paint? = Paint();
    private var rectF: RectF? = null
    private var rect: Rect? = null


    init {
        paint?.isAntiAlias = true // 设置抗锯齿
        rectF = RectF() // 圆圈区域（正方形）
        rect = Rect()
        // Built from the 38 dp default here. onMeasure rebuilds it once the real width is known.
        localMatrix.postRotate(267f, width / 2f, width / 2f)
        //自定义属性
        val typedArray =
            context.obtainStyledAttributes(attrs, R.styleable.CustomCircleProcess, defStyleAttr, 0)
        arcWidth =
            typedArray.getDimension(R.styleable.CustomCircleProcess_arcWidth, ResUtils.dp2pxf(2f))
        textWidth =
            typedArray.getDimension(R.styleable.CustomCircleProcess_textWidth, ResUtils.dp2pxf(1f))
        startColor =
            typedArray.getColor(R.styleable.CustomCircleProcess_startColor, ResUtils.getColor(R.color.blue_0050f9))
        endColor =
            typedArray.getColor(R.styleable.CustomCircleProcess_endColor, ResUtils.getColor(R.color.green_00d6aa))
        textSz =
            typedArray.getDimension(R.styleable.CustomCircleProcess_textSize, ResUtils.dp2pxf(10f))
        textColor =
            typedArray.getColor(R.styleable.CustomCircleProcess_textColor, ResUtils.getColor(R.color.blue_0050f9))
        // The TypedArray has to be recycled after its values are read.
        typedArray.recycle()
    }

    /**
     * @param percent 需要展示比例
     * @param text    中间文字：如：05'06''
     */
    fun update(percent: Float, text: String) {
        this.percent = percent
        this.text = text
        invalidate()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        width = measuredWidth.toFloat()
        // Without this reset, each measure pass would add another 267-degree rotation on top of
        // the last.
        localMatrix.reset()
        localMatrix.postRotate(267f, width / 2f, width / 2f)
    }

    override fun onDraw(canvas: Canvas) {
        paint?.let { paint ->
            val bigCircleRadius = width / 2

            paint.strokeWidth = arcWidth // 设置画笔宽度
            paint.style = Paint.Style.STROKE // 设置画笔风格
            paint.strokeCap = Paint.Cap.ROUND
            // The ring's bounds are inset by the padding. The bottom edge also comes from width,
            // because the view is treated as square.
            rectF?.set(
                (paddingStart).toFloat(),
                paddingTop.toFloat(),
                width - paddingEnd,
                width - paddingBottom
            ) // 设置矩形坐标

            /** 背景圆成 */
            if (percent == 0f) {
                // A zero percent draws the whole circle in the red colour instead of an empty arc.
                paint.color = redCircleColor
                canvas.drawArc(rectF!!, 0f, 360f, false, paint)
            } else {
                // Gradient stops are startColor at 0, endColor at 0.95 × percent, and startColor
                // again at 1. For example, a percent of 0.5 puts endColor at 0.475, which is where
                // the arc ends, 171 degrees round.
                val gradient = SweepGradient(
                    width / 2,
                    width / 2,
                    intArrayOf(startColor, endColor, startColor),
                    floatArrayOf(0f, 0.95f * percent, 1f)
                )
                gradient.setLocalMatrix(localMatrix)
                paint.shader = gradient
                // The arc sweeps clockwise from the top by 342 × percent degrees.
                canvas.drawArc(rectF!!, 270f, 360f * (0.95f * percent), false, paint)
            }

            paint.strokeWidth = width
            paint.textSize = textSz
            paint.style = Paint.Style.FILL

            // The shader must be cleared, or the text would be filled with the gradient instead of
            // a plain colour.
            paint.shader = null;

            // Writes the text's pixel bounds into rect, which is then used to centre the text.
            paint.getTextBounds(text, 0, text.length, rect)
            if (percent == 0f) {
                paint.color = redTextColor
            } else {
                paint.color = textColor
            }
            rect?.let {
                // Example: a width of 114 and text bounds of 60 by 20 with no padding give x = 57
                // − 30 = 27 and a baseline y = 57 + 10 = 67.
                val x = bigCircleRadius - rect!!.width() / 2 + paddingStart - paddingEnd
                val y = bigCircleRadius + rect!!.height() / 2
                canvas.drawText(text, x, y, paint)
            }
        }

        // Calling the parent last draws the image's drawable over the ring and the text.
        super.onDraw(canvas)
    }
}
