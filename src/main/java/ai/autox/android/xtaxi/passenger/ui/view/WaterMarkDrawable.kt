/*
 * Tiles one watermark string in a grid over the drawable's area, using a faint colour and a text
 * size converted from 10sp. The text's width and height are measured once, at construction, and
 * they fix the grid spacing.
 */
package ai.autox.android.xtaxi.passenger.ui.view

import ai.autox.android.xtaxi.core.common.R
import ai.autox.android.xtaxi.core.utils.ResUtils

import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.Rect
import android.graphics.drawable.Drawable

class WaterMarkDrawable(private val watermarkText: String) : Drawable() {
    private val paint = Paint()
    private val fontSize = 10f
    private val textHorizontalPadding = 15
    private val textVerticalPadding = 20
    private var textWidth: Float
    private var textHeight: Int
    private var viewWidth = 0
    private var viewHeight = 0

    init {
        paint.color = ResUtils.getColor(R.color.blue_1a0050f9_a_10)
        paint.isAntiAlias = true
        paint.textSize = ResUtils.sp2px(fontSize).toFloat()
        textWidth = paint.measureText(watermarkText)
        val textRect = Rect()
        paint.getTextBounds(watermarkText, 0, watermarkText.length, textRect)
        textHeight = textRect.bottom - textRect.top
    }

    override fun draw(canvas: Canvas) {
        // Size is read from bounds only while either cached value is zero. Once both are set,
        // later bounds changes are ignored.
        if (viewWidth == 0 || viewHeight == 0) {
            viewWidth = bounds.right
            viewHeight = bounds.bottom

        }
        // Rows start one text height down because y is the baseline. With textWidth 40 and
        // textHeight 12, columns step 40 + 15*2 = 70px and rows step 12 + 20*2 = 52px.
        var y = textHeight.toFloat()
        while (y <= viewHeight) {
            var x = 0f
            while (x < viewWidth) {
                canvas.drawText(watermarkText, x, y, paint)
                x += textWidth + textHorizontalPadding * 2
            }
            y += (textHeight + textVerticalPadding * 2).toFloat()
        }
    }

    override fun setAlpha(alpha: Int) {

    }

    override fun setColorFilter(colorFilter: ColorFilter?) {

    }

    override fun getOpacity(): Int {
        return PixelFormat.UNKNOWN
    }
}
