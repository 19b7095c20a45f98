/*
 * A LoadingButton that keeps the width its parent class measures but fixes the height at 44dp,
 * rounded to the nearest pixel using the density value.
 */
package ai.autox.android.xtaxi.passenger.ui.view

import ai.autox.android.xtaxi.passenger.widget.LoadingButton

import android.content.Context
import android.util.AttributeSet

class XTaxiLoadingButton : LoadingButton {
    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    )

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        setMeasuredDimension(measuredWidth, (44 * density + 0.5).toInt())
    }
}
