/*
 * Draws a horizontal swipe control: a rounded outline, a hint text centred to the right of the
 * handle, a filled track, and a labelled handle that follows the finger. Touch events drag the
 * handle only while `isMove` is true and the press started on the handle's resting spot. On
 * release, `autoSlideAnimator` either finishes the swipe or returns the handle to the start.
 * `startGuideAnimation` plays a demonstration swipe through `guideSlideAnimator`. Both animators,
 * the touch handler and `onLayout` all write `sliderRectF`, which `onDraw` then reads. Progress
 * callbacks receive the handle's offset as a fraction of its travel.
 */
package ai.autox.android.xtaxi.passenger.order.ui.view

import ai.autox.android.xtaxi.core.utils.ResUtils
import ai.autox.android.xtaxi.passenger.order.R

import android.animation.Animator
import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View

class CustomSliderView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0,
) : View(context, attrs, defStyleAttr) {

    // 属性变量
    private var corner = 10f
    /**
     * Handle width in pixels; it is used for hit testing, drag clamping, text centring and every
     * progress value.
     */
    private var sliderWidth = 200f
    private var textSize = 0f
    private var padding = 4f
    private var hintText = ""
    private var sliderText = "Go"
    /**
     * Duration in milliseconds of every finish or return animation started by `autoSlideAnimator`.
     */
    private var autoRecoverTimeOfSlider = 500
    private var sliderLevel = 0.85f
    private var bgColor = 0
    private var sliderColor = 0
    private var sliderUsedColor = 0
    private var textColor = 0
    /**
     * True only when the last press landed on the handle's resting spot; a completed swipe clears
     * it.
     */
    private var isEnable = false
    /**
     * External switch, set through `setIsMove`, that enables dragging and picks the active colours
     * in `drawSlider`.
     */
    private var isMove = false
    var sliderMoveCallback: ((progress: Float)->Unit)? = null
    var sliderEndCallback: (()->Unit)? = null
    var sliderUnFinishCallback: (()->Unit)? = null
    var guideMoveCallback:((progress: Float)->Unit)? = null
    var guideGoneCallback: (()->Unit)? = null

    var onAnimationStart: (() -> Unit)? = null
    var onAnimationEnd: (() -> Unit)? = null

    // 画笔
    private val bgPaint: Paint

    private val sliderPaint: Paint

    private val textPaint: Paint

    // 绘制对象
    private val bgRectF: RectF

    private val sliderRectF: RectF

    private val sliderUsedRectF: RectF

    private val slideArrowPath: Path

    // 自动滑动动画
    private var autoSlideAnimator: ValueAnimator? = null

    // 引导滑动动画
    private var guideSlideAnimator: ValueAnimator? = null

    /**
     * Guards `sliderEndCallback` so it fires once per completed swipe; it is reset whenever the
     * handle heads back to the start.
     */
    private var isFinished = false

    init {

        // 解析xml属性
        initAttrs(context, attrs, defStyleAttr)

        // 初始化画笔及绘制对象
        bgPaint = Paint().apply {
            isAntiAlias = true
            style = Paint.Style.STROKE
            strokeWidth = 5f
            color = bgColor
        }
        sliderPaint = Paint().apply {
            isAntiAlias = true
            style = Paint.Style.FILL
            strokeWidth = 3f

        }
        textPaint = Paint().apply {
            isAntiAlias = true
            style = Paint.Style.FILL
            color = textColor
            textSize = this@CustomSliderView.textSize
        }

        bgRectF = RectF()
        sliderRectF = RectF()
        sliderUsedRectF = RectF()
        slideArrowPath = Path()

        // `autoSlideAnimator` is created here without values; each caller sets its values before
        // calling `start`.
        initAnimator()
    }

    private fun initAttrs(context: Context, attrs: AttributeSet?, defStyleAttr: Int) {
        with(
            context.obtainStyledAttributes(
                attrs, R.styleable.CustomSliderView, defStyleAttr, 0
            )
        ) {
            corner = getDimension(R.styleable.CustomSliderView_slideCorner, 10f)
            sliderWidth = getDimension(R.styleable.CustomSliderView_sliderWidth, 80f)
            textSize = getDimension(R.styleable.CustomSliderView_hintTextSize, 60f)
            autoRecoverTimeOfSlider =
                getInt(R.styleable.CustomSliderView_autoRecoverTime, 500)
            hintText = getString(R.styleable.CustomSliderView_hintText) ?: ""
            padding = getDimension(R.styleable.CustomSliderView_sliderPadding, 2f)
            sliderLevel = getFloat(R.styleable.CustomSliderView_sliderThreshold, 0.5f)
            bgColor = getColor(R.styleable.CustomSliderView_bgColor, Color.parseColor("#E4E6E7"))
            textColor = getColor(R.styleable.CustomSliderView_textColor, Color.parseColor("#DFDBDB"))
            sliderColor = getColor(R.styleable.CustomSliderView_sliderColor, Color.parseColor("#0050FA"))
            sliderUsedColor = getColor(R.styleable.CustomSliderView_sliderUsedColor, Color.parseColor("#007CFD"))
            recycle()
        }
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, _right: Int, bottom: Int) {
        super.onLayout(changed, left, top, _right, bottom)
        val mWidth = _right - left
        val mHeight = bottom - top

        // 背景矩形
        bgRectF.apply {
            this.left = 0f
            this.top = 0f
            right = mWidth * 1f
            this.bottom = mHeight * 1f
        }

        // 滑杆区域
        sliderRectF.apply {
            this.left = padding
            this.top = padding
            right = this.left + sliderWidth
            this.bottom = mHeight * 1f - padding
        }

        // 滑过区域
        sliderUsedRectF.apply {
            this.left = padding
            this.top = padding
            this.bottom = mHeight * 1f - padding
        }
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        drawBackground(canvas)
        drawHintText(canvas)
        drawSlider(canvas)
    }

    private fun drawBackground(canvas: Canvas) {
        // 绘制背景
        bgPaint.apply {
            canvas.drawRoundRect(bgRectF, corner, corner, bgPaint)
        }
    }

    private fun drawSlider(canvas: Canvas) {
        // 绘制滑过区域
        sliderPaint.apply {
            // The used area runs from the left padding to the handle's right edge, so it grows as
            // the handle moves right.
            color = if (isMove) sliderUsedColor else Color.parseColor("#503f84ff")
            sliderUsedRectF.right = sliderRectF.right
            canvas.drawRoundRect(sliderUsedRectF, corner, corner, sliderPaint)
        }

        // 绘制滑块
        sliderPaint.color = if (isMove) sliderColor else Color.parseColor("#503f84ff")
        canvas.drawRoundRect(sliderRectF, corner, corner, sliderPaint)

        // 绘制滑杆文字
        val textWidth = textPaint.measureText(sliderText)
        val fontMetrics = textPaint.fontMetrics
        // The ascent is negative, so subtracting the midpoint of ascent and descent centres the
        // glyphs vertically on the view's midline.
        val baseLine =  bgRectF.height() * 0.5f - (fontMetrics.ascent + fontMetrics.descent) / 2
        canvas.drawText(
            sliderText, sliderRectF.left + (sliderWidth - textWidth) / 2, baseLine, textPaint
        )
    }

    private fun drawHintText(canvas: Canvas) {
        // 绘制文字
        val textWidth = textPaint.measureText(hintText)
        val fontMetrics = textPaint.fontMetrics
        val baseLine = bgRectF.height() * 0.5f - (fontMetrics.ascent + fontMetrics.descent) / 2
        // The text is centred in the space to the right of the handle width. With a width of 600,
        // a handle of 80 and text 200 wide, x = (600 − 80 − 200) / 2 + 80 = 240.
        canvas.drawText(hintText, (bgRectF.width() - sliderWidth - textWidth) / 2f + sliderWidth, baseLine, textPaint)

    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        return when (event.action) {
            MotionEvent.ACTION_DOWN ->{
                // 若自动滑回动画正在执行，则取消动画
                autoSlideAnimator?.cancel()
                // The hit test uses the handle's resting range, not its current position, so a
                // drag can only begin from the start.
                isEnable = event.x > padding && event.x < padding + sliderWidth
                true
            }

            MotionEvent.ACTION_MOVE -> {
                if (isEnable && isMove) {
                    autoSlideAnimator?.cancel()
                    guideSlideAnimator?.cancel()
                    (event.x - sliderWidth / 2).let {
                        if (it < padding) sliderRectF.left = padding
                        else if (it > (bgRectF.width() - padding - sliderWidth)) sliderRectF.left = bgRectF.width() - padding - sliderWidth
                        else sliderRectF.left = it
                    }
                    sliderRectF.right = sliderRectF.left + sliderWidth
                    // Progress = (left − padding) / (width − sliderWidth − 2·padding). With a
                    // width of 600, a handle of 80, padding of 2 and left = 260: 258 / 516 = 0.5.
                    sliderMoveCallback?.invoke((sliderRectF.left - padding) / (bgRectF.width() - sliderRectF.width() - 2 * padding))
                    guideGoneCallback?.invoke()
                    invalidate()
                }
                true
            }
            MotionEvent.ACTION_UP -> {
                // When dragging is off, the release is consumed without animating.
                if (!isMove) return true
                autoSlideAnimator?.cancel()
                // A handle released within 3 dp of the right end counts as completed and glides to
                // the end. Any other release counts as unfinished and returns to the start.
                if (bgRectF.right - sliderRectF.right - padding <= ResUtils.dp2px(3f)) {
                    autoSlideAnimator?.setFloatValues(
                        // 滑到终点
                        sliderRectF.left, bgRectF.right - padding - sliderWidth
                    )
                } else {
                    isFinished = false
                    sliderUnFinishCallback?.invoke()
                    autoSlideAnimator?.setFloatValues(
                        // 未滑到终点
                        sliderRectF.left, padding
                    )

                }

                autoSlideAnimator?.duration = autoRecoverTimeOfSlider.toLong()
                autoSlideAnimator?.start()
                true
            }
            else -> true
        }

    }

    /**
     * Returns the handle to the start and resets the finished state. It also re-enables dragging
     * through `isMove`, so the user can try the swipe again.
     */
    fun dealException() {
        autoSlideAnimator?.setFloatValues(
            // 未滑到终点
            sliderRectF.left, padding
        )
        autoSlideAnimator?.duration = autoRecoverTimeOfSlider.toLong()
        autoSlideAnimator?.start()
        isFinished = false
        isEnable = false
        isMove = true
    }

    @SuppressLint("Recycle")
    private fun initAnimator() {
        autoSlideAnimator = ValueAnimator().apply {
            addUpdateListener {
                sliderRectF.left = it.animatedValue as Float
                sliderRectF.right = sliderRectF.left + sliderWidth
                // The handle reaches this edge on the frame where the finish animation lands on
                // its end value. The end callback fires then and disables dragging until the next
                // press.
                if (sliderRectF.right == bgRectF.right - padding && !isFinished) {
                    sliderEndCallback?.invoke()
                    isFinished = true
                    isEnable = false
                }
                sliderMoveCallback?.invoke((sliderRectF.left - padding) / (bgRectF.width() - sliderRectF.width() - 2 * padding))
                invalidate()
            }
        }
    }

    /**
     * 引导动画
     */
    @SuppressLint("Recycle")
    fun startGuideAnimation(isFirst: Boolean) {
        guideSlideAnimator?.cancel()
        // On the first run the handle moves between fixed offsets of 60 and 120 dp. Otherwise both
        // end points come from the view's on-screen x, its measured width, the handle width and
        // two dimension resources.
        guideSlideAnimator = if (isFirst) ValueAnimator.ofFloat(
            ResUtils.dp2pxf(60f),  ResUtils.dp2pxf(120f)
        ) else {
            val location = IntArray(2)
            getLocationOnScreen(location)
            val rectWidth = measuredWidth
            ValueAnimator.ofFloat(
                location[0] + rectWidth - sliderWidth - context.resources.getDimension(R.dimen.dp_100),
                location[0] + rectWidth - sliderWidth - context.resources.getDimension(R.dimen.dp_46)
            )
        }

        guideSlideAnimator?.apply {
            addUpdateListener {
                sliderRectF.left = it.animatedValue as Float
                sliderRectF.right = sliderRectF.left + sliderWidth
                guideMoveCallback?.invoke(
                    (sliderRectF.left - padding) / (bgRectF.width() - sliderRectF.width() - 2 * padding)
                )
                invalidate()
            }
            addListener(object : Animator.AnimatorListener {
                // `onAnimationEnd` is also called after a cancel, so this flag stops the
                // return-to-start step from running in that case.
                private var cancelled = false

                override fun onAnimationStart(p0: Animator) {
                    onAnimationStart?.invoke()
                }

                // When the guide motion ends without being cancelled, the slider animates back to the start.
                override fun onAnimationEnd(p0: Animator) {
                    if (!cancelled) {
                        autoSlideAnimator?.cancel()
                        autoSlideAnimator?.setFloatValues(
                            // 未滑到终点
                            sliderRectF.left, padding
                        )
                        autoSlideAnimator?.duration = autoRecoverTimeOfSlider.toLong()
                        autoSlideAnimator?.start()
                    }
                    onAnimationEnd?.invoke()
                }

                override fun onAnimationCancel(p0: Animator) {
                    cancelled = true
                }

                override fun onAnimationRepeat(p0: Animator) {

                }

            })
            duration = 1000
            startDelay = 800
            // With one repeat the guide motion plays twice, 1000 ms each, after an 800 ms start
            // delay; `onAnimationEnd` runs after the second pass.
            repeatCount = 1
            start()
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // This restores the animator that `onDetachedFromWindow` released, so touch releases can
        // animate again after the view is re-attached.
        if (autoSlideAnimator == null) initAnimator()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()

        // The auto-slide animator is recreated when the view is attached again.
        autoSlideAnimator?.cancel()
        autoSlideAnimator = null

        guideSlideAnimator?.cancel()
        // The guide animator is not recreated on attach; it is only built again by the next
        // `startGuideAnimation` call.
        guideSlideAnimator = null
    }

    fun setIsMove(isMove: Boolean) {
        this.isMove = isMove
        invalidate()
    }
}
