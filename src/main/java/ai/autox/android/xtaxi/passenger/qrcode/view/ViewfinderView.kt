/*
 * Draws the scan frame: a square 70% of the view's width, centred, with four mask rectangles
 * dimming the area around it. Example: at 1000×1600 the side is 700 and left and top are 150 and
 * 450, so the square spans 150..850 horizontally and 450..1150 vertically.
 */
package ai.autox.android.xtaxi.passenger.qrcode.view

import ai.autox.android.xtaxi.passenger.qrcode.R

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View

import androidx.core.content.ContextCompat

/**
 * The scan frame over the camera preview: a centred square, the area around it dimmed.
 */
class ViewfinderView(context: Context, attrs: AttributeSet?) : View(context, attrs) {
    private val maskPaint = Paint().apply { color = ContextCompat.getColor(context, R.color.qrcode_viewfinder_mask) }
    private val framePaint = Paint().apply {
        color = ContextCompat.getColor(context, R.color.qrcode_viewfinder_frame)
        style = Paint.Style.STROKE
        // 3 dp converted to pixels by the screen density.
        strokeWidth = 3 * resources.displayMetrics.density
    }

    override fun onDraw(canvas: Canvas) {
        val side = width * 0.7f
        val left = (width - side) / 2
        val top = (height - side) / 2
        canvas.drawRect(0f, 0f, width.toFloat(), top, maskPaint)
        canvas.drawRect(0f, top, left, top + side, maskPaint)
        canvas.drawRect(left + side, top, width.toFloat(), top + side, maskPaint)
        canvas.drawRect(0f, top + side, width.toFloat(), height.toFloat(), maskPaint)
        canvas.drawRect(left, top, left + side, top + side, framePaint)
    }
}
