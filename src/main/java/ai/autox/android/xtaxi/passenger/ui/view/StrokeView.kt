/*
 * Draws text with a white outline. It keeps a second, hidden TextView that receives the same text,
 * layout params, measure specs and bounds, paints it with a stroked paint, and draws it beneath
 * this view's own text. Each constructor builds that companion from the same attrs before init
 * styles it. onMeasure copies the text across, so the outline follows text changes only once a
 * measure pass runs.
 */
package ai.autox.android.xtaxi.passenger.ui.view

import ai.autox.android.xtaxi.core.common.R

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.text.TextPaint
import android.util.AttributeSet
import android.view.ViewGroup
import android.widget.TextView

import androidx.appcompat.widget.AppCompatTextView

/**
 * TextView 外部有一层白色描边
 */
class StrokeView : AppCompatTextView {

    constructor(context: Context) : super(context, null) {
        border = TextView(context)
        init()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs, 0) {
        border = TextView(context, attrs)
        init()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        border = TextView(context, attrs, defStyleAttr)
        init()
    }

    private lateinit var border: TextView

    /**
     * Gives the companion's paint a 10px stroke and makes it white. Gravity is copied only once
     * here, so later gravity changes on this view do not reach the outline.
     */
    fun init() {
        val tp1: TextPaint = border.paint
        tp1.strokeWidth = 10f
        tp1.style = Paint.Style.STROKE
        border.setTextColor(resources.getColor(R.color.white_ffffff))
        border.gravity = gravity
    }

    override fun setLayoutParams(params: ViewGroup.LayoutParams?) {
        super.setLayoutParams(params)
        border.layoutParams = params
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val charSequence: CharSequence? = border.getText()
        if (charSequence == null || charSequence != this.text) {
            border.text = text
            postInvalidate()
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        border.measure(widthMeasureSpec, heightMeasureSpec)
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        border.layout(left, top, right, bottom)
    }

    override fun onDraw(canvas: Canvas) {
        // The outline is drawn first so that this view's filled text lands on top of the stroke.
        border.draw(canvas)
        super.onDraw(canvas)
    }

}
