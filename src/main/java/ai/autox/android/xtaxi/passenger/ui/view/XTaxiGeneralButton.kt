/*
 * A centred text button whose background, text colour, 16dp text size and selected state are set
 * in its constructor. The selected state comes from the GeneralButton styleable's selected
 * attribute. Measuring keeps the width the text view computes but forces the height to 44dp.
 */
package ai.autox.android.xtaxi.passenger.ui.view

import ai.autox.android.xtaxi.core.common.R

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity

import androidx.appcompat.widget.AppCompatTextView

class XTaxiGeneralButton : AppCompatTextView {
    private val density: Float

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {

        density = context.resources.displayMetrics.density
        setBackgroundResource(R.drawable.bg_general_btn)
        setTextColor(resources.getColor(R.color.bg_general_btn_text_color))
        // Sizes are converted by hand with rounding, so at density 2.0 the text is 16*2 + 0.5 =
        // 32.5px.
        setTextSize(TypedValue.COMPLEX_UNIT_PX, 16 * density + 0.5f)
        gravity = Gravity.CENTER

        val typeArray = context.obtainStyledAttributes(attrs, R.styleable.GeneralButton)
        val selected = typeArray.getBoolean(R.styleable.GeneralButton_selected, false)
        typeArray.recycle()
        isSelected = selected
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // At density 3.0 the height is 44*3 + 0.5 = 132.5, which truncates to 132px.
        setMeasuredDimension(measuredWidth, (44 * density + 0.5).toInt())
    }

}
