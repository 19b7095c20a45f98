/*
 * A ConstraintLayout that animates its own measured height between a collapsed and an expanded
 * value, both derived from children tagged "row_first". onMeasure lets ConstraintLayout measure
 * first, then replaces the height by interpolating with animPercent. toggle flips the state and
 * runs a 500 ms ValueAnimator whose frames set animPercent and request layout.
 */
package ai.autox.android.xtaxi.passenger.order.ui.view

import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet

import androidx.constraintlayout.widget.ConstraintLayout

/**
 * 可展开/合上的ConstraintLayout
 * - 按 tag 为 row_first 的子布局计算高度，第一个为合上时显示的高度
 */
class ExpandConstrainLayout @JvmOverloads constructor(
    context: Context, attributeSet: AttributeSet? = null, def: Int = 0
) : ConstraintLayout(context, attributeSet, def) {

    private var isExpand: Boolean = false

    private var baseHeight: Int = 0
    private var totalHeight: Int = 0

    private var animPercent: Float = 0f

    init {
        // Percent 1 with isExpand false yields totalHeight minus the full gap, so the view starts
        // collapsed at baseHeight.
        setAnimPercent(1f)
        isExpand = false
    }

    /**
     * 属性动画目标属性，改变后重新测量
     */
    private fun setAnimPercent(value: Float) {
        animPercent = value
        requestLayout()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        totalHeight = 0
        baseHeight = 0
        // With no children, the height measured by ConstraintLayout is kept.
        if (childCount <= 0) return
        var viewStack = 0
        for (index in 0 until childCount) {
            val child = getChildAt(index)
            // Children without this tag are ignored for height. The first tagged child alone sets
            // the collapsed height, and every tagged child adds its height and vertical margins to
            // the expanded one.
            if (child.tag == "row_first") {
                viewStack++
                if (viewStack == 1) {
                    baseHeight =
                        (child.measuredHeight + child.layoutParams.run {
                            if (this is MarginLayoutParams) {
                                this.topMargin
                            } else {
                                0
                            }
                        } + child.layoutParams.run {
                            if (this is MarginLayoutParams) {
                                this.bottomMargin
                            } else {
                                0
                            }
                        }) + paddingTop + paddingBottom
                }
                totalHeight += (child.measuredHeight + child.layoutParams.run {
                    if (this is MarginLayoutParams) {
                        this.topMargin
                    } else {
                        0
                    }
                } + child.layoutParams.run {
                    if (this is MarginLayoutParams) {
                        this.bottomMargin
                    } else {
                        0
                    }
                })
            }
        }
        totalHeight += (paddingTop + paddingBottom)
        val realHeight = if (isExpand) {
            // Example: with baseHeight 100 and totalHeight 400, percent 0.25 gives 175 while
            // expanding and 325 while collapsing.
            baseHeight + ((totalHeight - baseHeight) * animPercent).toInt()
        } else {
            totalHeight - ((totalHeight - baseHeight) * animPercent).toInt()
        }
        setMeasuredDimension(measuredWidth, realHeight)
    }

    fun toggle(): Boolean {
        isExpand = !isExpand
        startAnim()
        // Returns the new state; the height only reaches it when the animation ends.
        return isExpand
    }

    private fun startAnim() {
        ValueAnimator.ofFloat(0f, 1f).apply {
            addUpdateListener { setAnimPercent(it.animatedValue as Float) }
            duration = 500
            start()
        }
    }

}
