/*
 * A container for exactly one child that paints a filled rounded rectangle with a shadow layer
 * under that child. The init block reads the shadow colour, blur radius, x/y offset, corner
 * radius, reserved shadow length and an on/off flag, and configures effectPaint once. onMeasure
 * measures the child inside the wrapper's size minus margins of at least shadowEffectLength per
 * side, then enlarges the wrapper so the shadow fits. onLayout centres the child, and dispatchDraw
 * paints the rectangle at the child's bounds before the child draws. setDrawShadow toggles the
 * effect and requests a redraw.
 */
package ai.autox.android.xtaxi.passenger.widget

import ai.autox.android.xtaxi.core.common.R

import android.content.Context
import android.content.res.TypedArray
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.os.Build
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup

import kotlin.math.max

/**
 * 阴影效果视图
 */
class ShadowWrapper(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : ViewGroup(context, attrs, defStyleAttr) {
    /**
     * The fill colour equals the shadow colour, so the rectangle body is drawn in that colour as
     * well as its shadow.
     */
    private val effectPaint: Paint //矩形阴影本体的画笔
    /**
     * Pixels kept free on each side of the child so the shadow is not clipped.
     */
    private var shadowEffectLength: Float =0f//矩形所需的阴影长度
    private var effectRadius: Float =0f//矩形圆角半径

    /**
     * Checked on every draw pass in dispatchDraw.
     */
    private var drawEffect: Boolean //是否绘制圆角矩形，默认true

    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet? = null) : this(context, attrs, 0)

    init {
        val attrArrays: TypedArray = context.obtainStyledAttributes(attrs, R.styleable.ShadowWrapper)
        // 阴影颜色
        val shadowColor = attrArrays.getColor(R.styleable.ShadowWrapper_shadowEffectColor, Color.parseColor("#e8e8e8"))
        // 阴影模糊半径
        val shadowRadius = attrArrays.getDimension(R.styleable.ShadowWrapper_shadowEffectRadius, 0f)

        // 阴影效果长度
        shadowEffectLength = attrArrays.getDimension(R.styleable.ShadowWrapper_shadowEffectLength, 0f)
        // 矩形圆角半径
        effectRadius = attrArrays.getDimension(R.styleable.ShadowWrapper_effectCornerRadius, 0f)
        //阴影x偏移
        val dx = attrArrays.getDimension(R.styleable.ShadowWrapper_deltaX, 0f)
        //阴影y偏移
        val dy = attrArrays.getDimension(R.styleable.ShadowWrapper_deltaY, 0f)
        // 是否绘制阴影
        drawEffect = attrArrays.getBoolean(R.styleable.ShadowWrapper_enableShadow, true)

        attrArrays.recycle()

        effectPaint = Paint()
        effectPaint.style = Paint.Style.FILL
        effectPaint.isAntiAlias = true
        effectPaint.color = shadowColor
        // With a blur radius of 0, Android removes the shadow layer, so only the plain rectangle
        // is drawn.
        effectPaint.setShadowLayer(shadowRadius, dx, dy, shadowColor)
    }

    override fun dispatchDraw(canvas: Canvas) {
        if (drawEffect) {

            // 这里是为了开启真机上硬件加速下的软件绘制
            if (layerType != LAYER_TYPE_SOFTWARE) {
                // Switches the whole wrapper to a software layer from inside the draw pass. It
                // happens once, because later passes see the software type.
                setLayerType(LAYER_TYPE_SOFTWARE, null)
            }

            // Child bounds are in this view's coordinates, so the rectangle sits exactly under the
            // child and the blur spreads into the margin reserved in onMeasure.
            val son = getChildAt(0)
            val sonLeft = son.left
            val sonTop = son.top
            val sonRight = son.right
            val sonBottom = son.bottom

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                canvas.drawRoundRect(
                    sonLeft.toFloat(),
                    sonTop.toFloat(),
                    sonRight.toFloat(),
                    sonBottom.toFloat(),
                    effectRadius,
                    effectRadius,
                    effectPaint
                )
            } else {
                // 手动拼出圆角矩形路径
                val f = 2f
                // The path starts on the top edge and goes counterclockwise through the top-left,
                // bottom-left, bottom-right and top-right corners. Each corner is a quarter arc
                // inside a box of side 2*effectRadius, and straight edges join the arcs.
                val picPath = Path()
                picPath.moveTo(sonLeft + effectRadius, sonTop.toFloat())
                picPath.arcTo(RectF(sonLeft.toFloat(), sonTop.toFloat(), sonLeft + f * effectRadius, sonTop + f * effectRadius), -90f, -90f, false)
                picPath.lineTo(sonLeft.toFloat(), sonBottom - effectRadius)
                picPath.arcTo(RectF(sonLeft.toFloat(), sonBottom - f * effectRadius, sonLeft + f * effectRadius, sonBottom.toFloat()), 180f, -90f, false)
                picPath.lineTo(sonRight - effectRadius, sonBottom.toFloat())
                picPath.arcTo(RectF(sonRight - f * effectRadius, sonBottom - f * effectRadius, sonRight.toFloat(), sonBottom.toFloat()), 90f, -90f, false)
                picPath.lineTo(sonRight.toFloat(), sonTop + effectRadius)
                picPath.arcTo(RectF(sonRight - f * effectRadius, sonTop.toFloat(), sonRight.toFloat(), sonTop + f * effectRadius), 0f, -90f, false)
                picPath.close()
                canvas.drawPath(picPath, effectPaint)
            }
        }
        // Children draw after the rectangle, so the child covers it and only the shadow beyond the
        // child's edges stays visible.
        super.dispatchDraw(canvas)
    }

    /**
     * 设置效果开关
     *
     * @param drawShadow   是否绘制
     */
    fun setDrawShadow(drawShadow: Boolean) {
        if (drawEffect == drawShadow) {//不需要重复重绘
            return
        }
        drawEffect = drawShadow
        // postInvalidate schedules the redraw and may also be called off the UI thread.
        postInvalidate()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // ViewGroup uses View's default measuring here, so measuredWidth/Height equal the spec
        // sizes under AT_MOST and EXACTLY, or the suggested minimum under UNSPECIFIED. The child
        // has not been measured yet.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        if (childCount != 1) {
            throw IllegalStateException("can only have one child")
        }
        val curMeasuredWidth = measuredWidth
        val curMeasuredHeight = measuredHeight
        val widthMode = View.MeasureSpec.getMode(widthMeasureSpec)
        val heightMode = View.MeasureSpec.getMode(heightMeasureSpec)
        val son = getChildAt(0)
        val layoutParams = son.layoutParams as LayoutParams

        // 边距取阴影长度与原边距中的较大值，再加 1
        val sonBottomMargin = (max(shadowEffectLength, layoutParams.bottomMargin.toFloat())+1).toInt()
        val sonLeftMargin = (max(shadowEffectLength, layoutParams.leftMargin.toFloat())+1).toInt()
        val sonRightMargin = (max(shadowEffectLength, layoutParams.rightMargin.toFloat())+1).toInt()
        val sonTopMargin = (max(shadowEffectLength, layoutParams.topMargin.toFloat())+1).toInt()

        val widthMeasureSpecMode: Int
        val widthMeasureSpecSize: Int
        val heightMeasureSpecMode: Int
        val heightMeasureSpecSize: Int

        // The child spec follows the child's own width. match_parent gets exactly the wrapper
        // width minus both margins, wrap_content gets at most that, and a fixed width gets itself;
        // an unspecified parent is passed on unchanged. Example: wrapper 200 wide with margins 11
        // each gives a match_parent child exactly 178.
        if (widthMode == View.MeasureSpec.UNSPECIFIED) {
            widthMeasureSpecMode = View.MeasureSpec.UNSPECIFIED
            widthMeasureSpecSize = View.MeasureSpec.getSize(widthMeasureSpec)
        } else if (layoutParams.width == ViewGroup.LayoutParams.MATCH_PARENT) {
            widthMeasureSpecMode = View.MeasureSpec.EXACTLY
            widthMeasureSpecSize = curMeasuredWidth - sonLeftMargin - sonRightMargin
        } else if (ViewGroup.LayoutParams.WRAP_CONTENT == layoutParams.width) {
            widthMeasureSpecMode = View.MeasureSpec.AT_MOST
            widthMeasureSpecSize = curMeasuredWidth - sonLeftMargin - sonRightMargin
        } else {
            widthMeasureSpecMode = View.MeasureSpec.EXACTLY
            widthMeasureSpecSize = layoutParams.width
        }


        if (heightMode == View.MeasureSpec.UNSPECIFIED) {
            heightMeasureSpecMode = View.MeasureSpec.UNSPECIFIED
            heightMeasureSpecSize = View.MeasureSpec.getSize(heightMeasureSpec)
        } else if (layoutParams.height == ViewGroup.LayoutParams.MATCH_PARENT) {
            heightMeasureSpecMode = View.MeasureSpec.EXACTLY
            heightMeasureSpecSize = curMeasuredHeight - sonBottomMargin - sonTopMargin
        } else if (ViewGroup.LayoutParams.WRAP_CONTENT == layoutParams.height) {
            heightMeasureSpecMode = View.MeasureSpec.AT_MOST
            heightMeasureSpecSize = curMeasuredHeight - sonBottomMargin - sonTopMargin
        } else {
            heightMeasureSpecMode = View.MeasureSpec.EXACTLY
            heightMeasureSpecSize = layoutParams.height
        }

        // The specs built above go in as the parent specs. measureChild then resolves them against
        // the child's layout params and subtracts this view's padding.
        measureChild(son, View.MeasureSpec.makeMeasureSpec(widthMeasureSpecSize, widthMeasureSpecMode), View.MeasureSpec.makeMeasureSpec(heightMeasureSpecSize, heightMeasureSpecMode))


        val motherWidthMeasureSpec = View.MeasureSpec.getMode(widthMeasureSpec)
        val motherHeightMeasureSpec = View.MeasureSpec.getMode(heightMeasureSpec)
        var curHeight = curMeasuredHeight
        var curWidth = curMeasuredWidth
        val sonHeight = son.measuredHeight
        val sonWidth = son.measuredWidth
        // Only an at-most wrapper shrinks to child plus margins, while an exact one keeps its
        // given size. Example: child 100x40 with margins of 11 gives 122x62.
        if (motherHeightMeasureSpec == View.MeasureSpec.AT_MOST) {
            curHeight = sonHeight + sonTopMargin + sonBottomMargin
        }
        if (motherWidthMeasureSpec == View.MeasureSpec.AT_MOST) {
            curWidth = sonWidth + sonRightMargin + sonLeftMargin
        }
        //在wrap_content 等模式下，父view本身不会附加阴影数据，故自己计算下
        if (curWidth < sonWidth.toFloat() + 2 * shadowEffectLength) {
            curWidth = (sonWidth.toFloat() + 2 * shadowEffectLength).toInt()
        }
        if (curHeight < sonHeight.toFloat() + 2 * shadowEffectLength) {
            curHeight = (sonHeight.toFloat() + 2 * shadowEffectLength).toInt()
        }
        // If neither size changed, the dimensions set by super.onMeasure stay.
        if (curHeight != curMeasuredHeight || curWidth != curMeasuredWidth) {
            setMeasuredDimension(curWidth, curHeight)
        }
    }


    /**
     * Children added without params get wrap_content in both directions and zero margins.
     */
    override fun generateDefaultLayoutParams(): LayoutParams {
        return LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
    }

    override fun generateLayoutParams(p: ViewGroup.LayoutParams): LayoutParams {
        return LayoutParams(p)
    }

    override fun generateLayoutParams(attrs: AttributeSet): LayoutParams {
        return LayoutParams(context, attrs)
    }


    // 子视图居中布局
    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        // The child is positioned when the wrapper's own bounds change, or when the child needs a new layout.
        val son = getChildAt(0)
        if (!changed && !son.isLayoutRequested && son.width == son.measuredWidth && son.height == son.measuredHeight) {
            return
        }
        val curMeasuredWidth = measuredWidth
        val curMeasuredHeight = measuredHeight
        val sonMeasureWidth = son.measuredWidth
        val sonMeasureHeight = son.measuredHeight
        // Centres the child using integer halves, ignoring its margins. Example: wrapper 121 wide,
        // child 100 gives left 10 and right 110, so an odd leftover pixel goes to the right side.
        son.layout((curMeasuredWidth - sonMeasureWidth) / 2,
                (curMeasuredHeight - sonMeasureHeight) / 2,
                (curMeasuredWidth + sonMeasureWidth) / 2,
                (curMeasuredHeight + sonMeasureHeight) / 2)
    }

    /**
     * Margin-aware params, so that onMeasure can read the child's four margins.
     */
    class LayoutParams : ViewGroup.MarginLayoutParams {
        constructor(c: Context, attrs: AttributeSet) : super(c, attrs)
        constructor(width: Int, height: Int) : super(width, height)
        constructor(source: MarginLayoutParams) : super(source)
        constructor(source: ViewGroup.LayoutParams) : super(source)
    }
}
