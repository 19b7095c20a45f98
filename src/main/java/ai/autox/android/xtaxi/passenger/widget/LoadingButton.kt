/*
 * A horizontal, centred button that shows a spinning icon beside a text label and can switch into
 * a loading state. The constructor reads the text, colour, size, loading and enable attributes,
 * builds the icon and label children, then applies the enabled state and the loading state in that
 * order. Loading runs through setSelected: entering it saves the current enabled flag in
 * lastEnabled, starts the rotation and disables the button, and leaving it restores that flag,
 * stops the animation and hides the icon. The enabled state changes only through setBtnEnable,
 * because setEnabled is overridden to ignore its argument.
 */
package ai.autox.android.xtaxi.passenger.widget

import ai.autox.android.xtaxi.core.common.R

import android.annotation.SuppressLint
import android.content.Context
import android.content.res.ColorStateList
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.animation.Animation
import android.view.animation.RotateAnimation
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.widget.LinearLayoutCompat

import kotlin.LazyThreadSafetyMode

open class LoadingButton : LinearLayoutCompat {

    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet? = null) : this(context, attrs, 0)

    /**
     * Enabled value to restore when loading ends; setBtnEnable writes it unless clearState is
     * false.
     */
    private var lastEnabled: Boolean = true

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER
        if (background == null) {
            setBackgroundResource(R.drawable.bg_general_btn)
        }
        val defaultTextColor = resources.getColorStateList(R.color.bg_general_btn_text_color)
        val r = context.resources
        density = r.displayMetrics.density
        // Default text size of 16dp in pixels, rounded to nearest: at density 2.0 this is 32.5,
        // truncated to 32 px.
        val defaultTextSize: Int = (density * 16 + 0.5).toInt()
        @SuppressLint("Recycle")
        val typeArray = context.obtainStyledAttributes(attrs, R.styleable.LoadingButton)
        val textColor = typeArray.getColorStateList(R.styleable.LoadingButton_textColor)
            ?: defaultTextColor
        val textSize = typeArray.getDimensionPixelSize(
            R.styleable.LoadingButton_textSize,
            defaultTextSize
        )
        val text: CharSequence? = typeArray.getText(R.styleable.LoadingButton_text)
        val isLoading = typeArray.getBoolean(R.styleable.LoadingButton_loading, false)
        // Without the enable attribute the button starts disabled, since the default read here is
        // false.
        val enabled = typeArray.getBoolean(R.styleable.LoadingButton_enable, false)
        typeArray.recycle()
        textView = TextView(context)
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize.toFloat())
        textView.setTextColor(textColor)
        textView.text = text
        textView.gravity = Gravity.CENTER
        imageView = ImageView(context)
        imageView.setImageDrawable(resources.getDrawable(R.mipmap.loading))
        imageView.scaleType = ImageView.ScaleType.CENTER
        addView(imageView, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT).apply {
            marginEnd = (density * 5 + 0.5f).toInt()
        })
        addView(textView)
        // Runs before isSelected is set, so lastEnabled already holds the attribute value when
        // setSelected(true) saves and then forces the enabled state.
        setBtnEnable(enabled)
        // Setting false still takes the else branch of setSelected, which hides the icon, so the
        // icon shows only while loading.
        isSelected = isLoading
    }

    protected val density: Float
    private val textView: TextView
    private val imageView: ImageView

    /**
     * Applies the flag to the container and both children; passing clearState false changes the
     * look without touching lastEnabled, which setSelected relies on while loading.
     */
    fun setBtnEnable(enable: Boolean, clearState: Boolean = true) {
        // Uses super because this class's own setEnabled does nothing.
        super.setEnabled(enable)
        textView.isEnabled = enable
        imageView.isEnabled = enable
        if (clearState) {
            lastEnabled = enable
        }
    }

    override fun setEnabled(enabled: Boolean) {
        // Enabled state is controlled through setBtnEnable
    }

    override fun setSelected(selected: Boolean) {
        // Captured before super updates it, so a repeated setSelected(true) during loading is
        // recognised and does not save the forced false as the state to restore.
        val wasSelected = isSelected
        super.setSelected(selected)
        if (selected) {
            imageView.visibility = View.VISIBLE
            imageView.startAnimation(loadingAnim)
            imageView.isSelected = true
            textView.isSelected = true
            // On entering loading, record the enabled state before forcing it off. The false flag
            // keeps this saved value from being overwritten.
            if (!wasSelected) lastEnabled = isEnabled
            setBtnEnable(false, false)
        } else {
            // Restores the value saved on entering loading, or the last setBtnEnable value if
            // loading was never entered.
            setBtnEnable(lastEnabled)
            imageView.clearAnimation()
            imageView.visibility = View.GONE
            imageView.isSelected = false
            textView.isSelected = false
        }
    }

    /**
     * One full turn about the icon's centre every 300 ms, repeated with no end. It is built on
     * first use without synchronisation.
     */
    private val loadingAnim: RotateAnimation by lazy(LazyThreadSafetyMode.NONE) {
        RotateAnimation(
            0.0f,
            360.0f,
            Animation.RELATIVE_TO_SELF,
            0.5f,
            Animation.RELATIVE_TO_SELF,
            0.5f
        )
            .apply {
                duration = 300
                fillAfter = true
                repeatCount = -1
            }
    }

    fun setTextSize(unit: Int, size: Float) {
        textView.setTextSize(unit, size)
    }

    fun setTextColor(color: Int) {
        textView.setTextColor(color)
    }

    fun setTextColor(color: ColorStateList) {
        textView.setTextColor(color)
    }

    fun setText(text: CharSequence?) {
        textView.text = text
    }

    /**
     * Same as assigning isSelected, so all loading logic lives in setSelected.
     */
    fun setLoading(isLoading: Boolean) {
        isSelected = isLoading
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Detaching ends loading, which stops the animation and restores the saved enabled state.
        isSelected = false
    }
}
