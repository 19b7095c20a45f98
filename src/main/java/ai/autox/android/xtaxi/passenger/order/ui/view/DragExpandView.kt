/*
 * A vertical layout that hides or reveals its last child by changing its own layoutParams height
 * between two bounds. onMeasure computes a collapsed height from the padding and the visible
 * children, and an expanded height that also includes the last child. It snaps to one bound when
 * the bounds change or updateStatus left a pending state, then posts a relayout. Touches drag the
 * height between the bounds. On release the halfway point picks the state, and an ObjectAnimator
 * drives animPercent from 0 to 1 to finish the move.
 */
package ai.autox.android.xtaxi.passenger.order.ui.view

import android.animation.ObjectAnimator
import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.util.Property
import android.view.MotionEvent
import android.widget.LinearLayout

/**
 * 可以向上滑动展开子布局的LinearLayout
 * 1.从布局顶部向上滑动展开，显示下面设置的子布局（超过50%展开）
 * 2.从子布局向下滑动合上，显示顶部的布局（超过50%合上）
 *
 * 注：xml布局中最后一个子布局为可展开/合上的内容，其余子布局一直显示
 */
class DragExpandView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    /**
     * 当前LinearLayout高度
     */
    private var curHeight: Int = 0

    /**
     * 基础高度（除最后一个子布局外的子布局高度和间距+paddingTop和paddingBottom）
     */
    private var baseHeight: Int = 0

    /**
     * 隐藏的子布局（最后一个子布局）的高度
     */
    private var contentHeight: Int = 0

    /**
     * 全部展开的总高度
     */
    private var totalHeight: Int = 0

    /**
     * 手指按下时的初始坐标
     */
    private var initialY: Float = 0f

    /**
     * 是否拦截后续事件，用于中间没有动画过程的高度变化（setLayoutParams），属于运行时子布局间距动态变化
     */
    private var intercept: Boolean = false

    /**
     * 是否展开，默认true
     */
    private var isExpand: Boolean = true

    /**
     * 最后一次事件类型，手指按下ACTION_DOWN，抬起ACTION_UP，滑动ACTION_MOVE
     */
    private var lastEvent: Int = -1

    /**
     * 需要执行的动画对象
     */
    private var animator: ObjectAnimator? = null

    /**
     * 一次动画过程的总高度（baseHeight - totalHeight 之间的高度差）
     */
    private var animHeight: Int = 0

    /**
     * 执行动画的第一个参数，属于属性动画目标属性，自定义
     */
    private var animPercent: Float = 1f

    /**
     * 上一次控件展开状态，用来替代 isExpand
     * 避免在中间未执行完动画的情况，isExpand 设置完成后，
     * 之后计算的高度方法重复使用 isExpand 获取最新的控件展开状态导致高度计算不对的问题
     * 解决方法是：重复动画启动过程中，由于子布局的间距变化也会引起控件的高度变化，延迟到下次测量时再更新isExpand
     * 用此字段接替之前的 isExpand 流程
     *
     * [updateStatus]
     * [onMeasure]
     */
    private var lastExpandStatus: Boolean? = null

    /**
     * 延迟重走onLayout，让子布局的显示变化生效
     */
    private val layoutRunnable = Runnable {
        // Posted from onMeasure so that the height written there is applied in a fresh layout pass
        // instead of inside the running measure.
        requestLayout()
    }

    init {
        orientation = VERTICAL
    }

    /**
     * 动画过程中百分比持续不断改变要执行更新视图的方法
     */
    private fun setAnimPercent(percent: Float) {
        // Called by the "animPercent" property that startAnim hands to ObjectAnimator.
        this.animPercent = percent
        updateView()
    }

    /**
     * 正在执行动画的内容更新
     */
    private fun updateView() {
        layoutParams.apply {
            height = if (isExpand) {
                // Example: curHeight 300 and totalHeight 500 give animHeight 200, so the height is
                // 400 at percent 0.5 and 500 at 1. Collapsing from 300 to a base of 100 runs from
                // 300 down to 100.
                curHeight + (animHeight * animPercent).toInt()
            } else {
                curHeight - (animHeight * animPercent).toInt()
            }
        }.let {
            // Assigning layoutParams back is what makes the view request a new layout with the
            // changed height.
            layoutParams = it
        }
    }

    /**
     * 刷新控件展开合上状态（状态改变时才刷新）
     */
    fun updateStatus(expand: Boolean) {
        // A running animation is cancelled partway through, so the pending status is recorded even
        // if it equals isExpand; onMeasure then snaps the height to the matching bound.
        if (animator.run { this != null && isRunning }) {
            //未完成的动画，先取消当前之前的动画，让新状态生效
            animator?.cancel()
            lastExpandStatus = expand
            requestLayout()
        } else {
            // When no animation runs and the view is already in the requested state, any pending
            // status is dropped and no layout is requested.
            if (expand == isExpand) {
                lastExpandStatus = null
                return
            }
            lastExpandStatus = expand
            requestLayout()
        }
    }

    /**
     * Bounds are recomputed only while no animation runs, so a snap does not overwrite animation
     * frames. Children are measured with a height spec of 0 (UNSPECIFIED), which gives each its
     * natural height; at least one child is needed.
     */
    override fun onMeasure(
        widthMeasureSpec: Int, heightMeasureSpec: Int
    ) {
        //未完成的动画暂时不处理
        if (animator?.isRunning != true) {
            //布局最后一个子布局是隐藏内容，计算隐藏高度
            measureChild(getChildAt(childCount - 1), widthMeasureSpec, 0)
            val contentHeight = getChildAt(childCount - 1).measuredHeight

            //第一个子布局是最外层常显内容，进行计算
            measureChild(getChildAt(0), widthMeasureSpec, 0)
            // Only the first child's top margin is counted; for the other children only bottom
            // margins are summed below.
            val topHeight = getChildAt(0).layoutParams.run {
                if (this is MarginLayoutParams) {
                    this.topMargin
                } else {
                    0
                }
            }
            // Example: padding 16 and 16, a first top margin of 8, and two visible children of 100
            // and 40, each with bottom margin 10. With a last child of 200, baseHeight is 200 and
            // totalHeight is 400.
            var baseHeight = paddingTop + paddingBottom + topHeight
            //最后一个子布局除外，计算其余子布局显示的总高度
            for (index in 0 until childCount - 1) {
                val child = getChildAt(index)
                //累加子布局高度和底部间距
                measureChild(child, widthMeasureSpec, 0)
                val childContentHeight = child.measuredHeight
                baseHeight += childContentHeight + child.layoutParams.run {
                    if (this is MarginLayoutParams) {
                        this.bottomMargin
                    } else {
                        0
                    }
                }
            }
            //全部展开的总高度
            val totalHeight = baseHeight + contentHeight
            // Without this check, the posted requestLayout would remeasure and repost forever. The
            // second pass finds the same total and no pending status, and stops.
            if (this.totalHeight != totalHeight || lastExpandStatus != null) {
                // If the bounds change while a finger is down, the drag's starting height is
                // stale, so the rest of that gesture is swallowed.
                if ((lastEvent == MotionEvent.ACTION_DOWN || lastEvent == MotionEvent.ACTION_MOVE)) {
                    intercept = true
                }
                this.contentHeight = contentHeight
                this.baseHeight = baseHeight
                lastExpandStatus?.let {
                    this.isExpand = it
                    lastExpandStatus = null
                }
                if (isExpand) {
                    layoutParams.height = totalHeight
                } else {
                    layoutParams.height = baseHeight
                }
                this.totalHeight = totalHeight
                //延迟更新展示布局
                removeCallbacks(layoutRunnable)
                post(layoutRunnable)
            }
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (intercept) {
            if (event.action == MotionEvent.ACTION_UP || event.action == MotionEvent.ACTION_CANCEL) {
                intercept = false
            }
            return true
        }
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                //手指按下，获取初始坐标点和当前控件高度
                if (animator?.isRunning == true) {
                    // Cancelling first lets the drag start from the height currently shown.
                    animator?.cancel()
                }
                initialY = event.rawY
                curHeight = layoutParams.height
                lastEvent = event.action
                return true
            }
            MotionEvent.ACTION_MOVE -> {
                /**
                 * 手指滑动实时改变控件高度
                 * 初始坐标点大于当前，手指向上滑动
                 * 初始坐标点小于当前，手指向下滑动
                 */
                val diff = (initialY - event.rawY).toInt()
                // diff is positive when the finger moves up. For example, curHeight 200 and a 50
                // px upward move target 250, which is then clamped to baseHeight..totalHeight.
                val targetHeight = curHeight + diff
                //根据总高度和基础高度以及手机滑动实时改变高度
                var height = targetHeight
                if (height < baseHeight) {
                    height = baseHeight
                }
                if (height > totalHeight) {
                    height = totalHeight
                }
                if (height != layoutParams.height) {
                    layoutParams.height = height
                    layoutParams = layoutParams
                }
                lastEvent = event.action
                return true
            }
            MotionEvent.ACTION_CANCEL, MotionEvent.ACTION_UP -> {
                //记录滑动手指抬起之后，当前展开合上的状态
                this.isExpand = layoutParams.height > baseHeight + contentHeight / 2
                this.curHeight = layoutParams.height
                // animHeight is the remaining distance to the chosen bound; updateView uses it up
                // as animPercent goes to 1.
                this.animHeight = if (isExpand) {
                    (totalHeight - curHeight)
                } else {
                    (curHeight - baseHeight)
                }
                // Marking the gesture as UP stops later measure passes from setting intercept for
                // this finished gesture.
                lastEvent = MotionEvent.ACTION_UP
                startAnim()
                return true
            }
        }
        return super.onTouchEvent(event)
    }

    /**
     * 滑动手指抬起之后的动画
     */
    private fun startAnim() {
        if (animator?.isRunning == true) {
            animator?.cancel()
        }
        // A typed Property routes each animation frame straight to setAnimPercent and updateView,
        // without reflection on the property name.
        animator = ObjectAnimator.ofFloat(this, object : Property<DragExpandView, Float>(Float::class.java, "animPercent") {
            override fun get(view: DragExpandView): Float = view.animPercent
            override fun set(view: DragExpandView, value: Float) = view.setAnimPercent(value)
        }, 0f, 1f).apply {
            duration = 500
            start()
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Cancelling on detach stops animation frames from changing layoutParams after the view is
        // removed.
        if (animator?.isRunning == true) {
            animator?.cancel()
        }
    }

}
