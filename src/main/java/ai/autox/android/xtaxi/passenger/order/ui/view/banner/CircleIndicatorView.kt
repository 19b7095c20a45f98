/*
 * Draws one dot per real page of a ViewPager whose adapter is a CustomPagerAdapter; that adapter
 * may expose more positions than real pages, so positions are folded with a modulo. setViewPager
 * must come first: it reads the page count, replaces the pager's scroller, registers the page
 * listener and requests layout. onMeasure then sizes the view and rebuilds the dot centers, and
 * onDraw highlights the selected dot. A tap on a dot scrolls the pager to that dot's page in the
 * current cycle.
 */
package ai.autox.android.xtaxi.passenger.order.ui.view.banner

import ai.autox.android.xtaxi.core.utils.ResUtils
import ai.autox.android.xtaxi.passenger.order.R
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import androidx.viewpager.widget.ViewPager
import java.lang.reflect.Field

class CircleIndicatorView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0)
    : View(context, attrs, defStyleAttr) {
    private var actualCount = 0 //实际页数
    private var viewPager: ViewPager? = null
    private var indicators: MutableList<Indicator> = mutableListOf() //存放指示器小圆点信息
    private var radius = 0 //圆点半径
    private var strokeWidth = 0 //圆点描边宽度
    private var padding = 0 //每个小圆点之间的间距
    private var defaultColor = 0//小圆点默认颜色
    private var selectedColor = 0 //小圆点选中颜色
    private var selectPosition = 0 //被选中的圆点的索引
    private val circlePaint = Paint() //指示器画笔
    private var halfOfItemWidth = 0f //每个圆点所占宽度的一半
    var onPageChangeCallBack: ((Int) -> Unit)? = null

    /**
     * Maps a looped position to a dot, e.g. position 7 with 3 real pages selects dot 1. It then
     * reports the dot through onPageChangeCallBack and redraws.
     */
    private val onPageChangeListener = object : ViewPager.OnPageChangeListener {
        override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}

        override fun onPageSelected(position: Int) {
            selectPosition = position % actualCount
            onPageChangeCallBack?.invoke(selectPosition)
            invalidate()
        }

        override fun onPageScrollStateChanged(state: Int) {
        }
    }


    init {
        // These lines run before initAttrValue, so they see the zero field values; onDraw sets the
        // color and style again for every dot.
        circlePaint.isDither = true
        circlePaint.isAntiAlias = true
        circlePaint.style = Paint.Style.FILL_AND_STROKE
        circlePaint.color = defaultColor
        circlePaint.strokeWidth = strokeWidth.toFloat()
        initAttrValue(
                context, attrs
        )
        // Each dot owns a cell twice this width. With radius 7, stroke 4 and padding 10 px, the
        // half is 21 and the centers fall at 21, 63 and 105.
        halfOfItemWidth = radius + strokeWidth + padding.toFloat()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // One cell per page, e.g. 3 pages of 42 px give 126 px. The dot centers are rebuilt after
        // the size is set, so cy uses the new measured height.
        val totalWidth = (radius + strokeWidth + padding) * 2 * actualCount
        if (heightMeasureSpec < (radius + strokeWidth) * 2) {
            setMeasuredDimension(totalWidth, (radius + strokeWidth) * 2)
        } else {
            setMeasuredDimension(totalWidth, heightMeasureSpec)
        }
        initIndicatorCircle()
    }

    private fun initIndicatorCircle() {
        indicators.clear()
        for (i in 0 until actualCount) {
            val indicator = Indicator()
            indicator.cx = halfOfItemWidth * (i * 2 + 1)
            indicator.cy = measuredHeight / 2f
            indicators.add(indicator)
        }
    }

    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)
        // A single page, or none, shows no indicator. Dots are filled at radius, so the stroke
        // width only widens the cells and the touch area.
        if (indicators.size <= 1) return
        for ((index, value) in indicators.withIndex()) {
            if (selectPosition == index) {
                circlePaint.color = selectedColor
                circlePaint.style = Paint.Style.FILL
            } else {
                circlePaint.color = defaultColor
                circlePaint.style = Paint.Style.FILL
            }

            canvas?.apply {
                drawCircle(value.cx, value.cy, radius.toFloat(), circlePaint)
            }

        }
    }

    override fun onTouchEvent(event: MotionEvent?): Boolean {

        when (event?.action) {
            MotionEvent.ACTION_DOWN -> handleDownEvent(
                    event.x, event.y
            )
        }
        // Consumes every event, so the whole gesture stays with this view; only ACTION_DOWN acts.
        return true
    }

    private fun handleDownEvent(x: Float, y: Float) {
        for ((i, value) in indicators.withIndex()) {
            if ((x >= value.cx - halfOfItemWidth && x < value.cx + halfOfItemWidth) && (y >= value.cy - (radius + strokeWidth) && y < value.cy + radius + strokeWidth)) {
                // Keeps the pager in its current cycle: with 3 pages and current item 7, the cycle
                // is 7 / 3 = 2, so tapping dot 0 goes to item 6.
                val touchPosition = i + actualCount * ((viewPager?.currentItem ?: 0) / actualCount)
                viewPager?.setCurrentItem(touchPosition, true)
                break
            }
        }
    }

    inner class Indicator {
        var cx = 0f
        var cy = 0f
    }


    fun setViewPager(viewPager: ViewPager) {
        this.viewPager = viewPager
        // The cast throws unless the adapter is a CustomPagerAdapter. With exactly one page, the
        // callback gets 0 at once, since no page change will ever report it.
        actualCount =
                (this.viewPager?.adapter as CustomPagerAdapter).getActualItemCount()
        if (actualCount > 1)
            selectPosition = this.viewPager?.currentItem?.rem(actualCount) ?: 0
        else if (actualCount == 1) {
            onPageChangeCallBack?.invoke(0)
        }

        setViewPagerScroller(this.viewPager!!)
        this.viewPager?.addOnPageChangeListener(onPageChangeListener)
        requestLayout()
        invalidate()
    }

    //指示器相关属性
    private fun initAttrValue(context: Context, attrs: AttributeSet?) {
        val t = context.obtainStyledAttributes(attrs, R.styleable.CircleIndicatorView)
        radius = t.getDimensionPixelSize(R.styleable.CircleIndicatorView_indicatorRadius, ResUtils.dp2px(3.5f))
        strokeWidth = t.getDimensionPixelSize(R.styleable.CircleIndicatorView_indicatorStrokeWidth, ResUtils.dp2px(2f))
        padding = t.getDimensionPixelSize(R.styleable.CircleIndicatorView_indicatorPadding, ResUtils.dp2px(5f))
        defaultColor = t.getColor(R.styleable.CircleIndicatorView_indicatorDefaultColor, Color.BLACK)
        selectedColor = t.getColor(R.styleable.CircleIndicatorView_indicatorSelectedColor, Color.WHITE)
        t.recycle()
    }

    //设置ViewPager滑动时长
    private fun setViewPagerScroller(viewPager: ViewPager, scrollDuration: Int = 700) {
        val scroller = BannerScroller(viewPager.context)
        scroller.scrollDuration = scrollDuration
        try {
            // Swaps the pager's private mScroller for a BannerScroller, so page changes animate
            // over scrollDuration (700 ms) whatever duration the pager asks for. If the field is
            // missing, the stack trace is printed and the pager keeps its own scroller.
            val declaredField: Field = ViewPager::class.java.getDeclaredField("mScroller")
            declaredField.isAccessible = true
            declaredField.set(viewPager, scroller)
        } catch (e: NoSuchFieldException) {
            e.printStackTrace()
        } catch (e: IllegalAccessException) {
            e.printStackTrace()
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Unregisters the listener added in setViewPager, so the pager stops calling into a
        // detached view.
        viewPager?.removeOnPageChangeListener(onPageChangeListener)
    }
}
