/*
 * Runs a slide-to-go screen in a dialog where dragging a CustomSliderView moves the car image and
 * spins its wheels, and finishing the slide fires the go callback. initView wires the slider
 * callbacks, while setGoEnable and onAttachedToWindow call updateGo to lock or unlock the slider
 * and switch the tip text. On first enable, guide 4 inflates a mask and starts the slider's guide
 * animation; a slide that stops short can show guide 5 once. While the tips mask is visible, the
 * go callback is held back, and onWindowFocusChanged cuts a highlight hole around the slider.
 */
package ai.autox.android.xtaxi.passenger.order.ui.dialog

import ai.autox.android.xtaxi.core.dialog.BasicDialog
import ai.autox.android.xtaxi.core.utils.ResUtils
import ai.autox.android.xtaxi.core.utils.StatusBarUtils
import ai.autox.android.xtaxi.passenger.order.R
import ai.autox.android.xtaxi.passenger.order.ui.view.CustomSliderView
import ai.autox.android.xtaxi.passenger.order.utils.GuideUtils
import ai.autox.android.xtaxi.passenger.ui.view.GuideMaskView
import ai.autox.android.xtaxi.passenger.utils.WatermarkUtils

import android.content.Context
import android.graphics.Color
import android.graphics.RectF
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat

class TaxiGoDialog(context: Context) : BasicDialog(context) {

    /**
     * Invoked from sliderEndCallback only when no tips mask is showing; when null, a finished
     * slide does nothing.
     */
    private var goCallback: (() -> Unit)? = null

    /**
     * Starts false so the slider stays locked until setGoEnable(true); setGoEnable compares
     * against it to skip repeated calls.
     */
    private var goEnable = false

    /**
     * Resting offset of the car and wheels, 230 dp to the left; slider values add a fraction of
     * the screen width to it.
     */
    private var defaultTranslationX = -ResUtils.dp2pxf(230f)

    override fun initView() {

        setCarTranslationX(defaultTranslationX)

        val nsv = findViewById<CustomSliderView>(R.id.slider_go_view)

        if (nsv != null) {
            // For a value of 0.5 on a 1080 px wide screen, the car moves 540 px right of its rest
            // offset, the wheels turn 360°, and the finger moves 334.8 px (0.62 of the car's
            // shift).
            nsv.sliderMoveCallback = {
                setCarTranslationX(defaultTranslationX + ResUtils.getScreenWidth(nsv.context) * it)

                findViewById<ImageView>(R.id.car_front_wheel).rotation = 720f * it
                findViewById<ImageView>(R.id.car_rear_wheel).rotation = 720f * it
                findViewById<AppCompatImageView>(R.id.iv_finger)?.let { finger ->
                    finger.translationX = ResUtils.getScreenWidth(nsv.context) * it * 0.62f
                }

                findViewById<ImageView>(R.id.car_main).invalidate()

            }

            // Hides the tips mask when the slider calls this.
            nsv.guideGoneCallback = {
                findViewById<ConstraintLayout>(R.id.guide_mask_4_tips)?.visibility = View.GONE
            }

            // Repeats the sliderMoveCallback mapping, so the car follows guide moves exactly as it
            // follows a drag.
            nsv.guideMoveCallback = {
                setCarTranslationX(defaultTranslationX + ResUtils.getScreenWidth(nsv.context) * it)

                findViewById<ImageView>(R.id.car_front_wheel).rotation = 720f * it
                findViewById<ImageView>(R.id.car_rear_wheel).rotation = 720f * it
                findViewById<AppCompatImageView>(R.id.iv_finger)?.let { finger ->
                    finger.translationX = ResUtils.getScreenWidth(nsv.context) * it * 0.62f
                }
                findViewById<ImageView>(R.id.car_main).invalidate()
            }

            // A finished slide counts only when the tips mask was never inflated or is hidden, so
            // finishing a slide while a guide is showing does not fire the go callback.
            nsv.sliderEndCallback = {
                if (findViewById<ConstraintLayout>(R.id.guide_mask_4_tips) == null ||
                    findViewById<ConstraintLayout>(R.id.guide_mask_4_tips)?.visibility == View.GONE
                ) {
                    goCallback?.invoke()
                }
            }

            // The finger hint is visible only between the slider's animation start and end
            // callbacks.
            nsv.onAnimationStart = {
                findViewById<AppCompatImageView>(R.id.iv_finger)?.visibility = View.VISIBLE
            }

            nsv.onAnimationEnd = {
                findViewById<AppCompatImageView>(R.id.iv_finger)?.visibility = View.GONE
            }

            // Shows guide 5 after a slide that stops short, then marks it done through GuideUtils
            // so isNeedGuide(5) governs later slides.
            nsv.sliderUnFinishCallback = {
                val guideStatus = GuideUtils.isNeedGuide(5)
                if (guideStatus) {
                    if (ResUtils.isZh(nsv.context)) {
                        findViewById<AppCompatImageView>(R.id.iv_tips)?.background =
                            ContextCompat.getDrawable(nsv.context, R.drawable.find_car_pop5)
                    } else {
                        // Other locales use the English image and resize the tip view to the
                        // dp_305 by dp_68 dimensions.
                        findViewById<AppCompatImageView>(R.id.iv_tips)?.let {
                            it.background = ContextCompat.getDrawable(it.context, R.drawable.find_car_pop5_en)
                            val lp = it.layoutParams as ConstraintLayout.LayoutParams
                            lp.width = it.context.resources.getDimension(R.dimen.dp_305).toInt()
                            lp.height = it.context.resources.getDimension(R.dimen.dp_68).toInt()
                            it.layoutParams = lp
                        }
                    }
                    findViewById<ConstraintLayout>(R.id.guide_mask_4_tips)?.visibility = View.VISIBLE
                    nsv.startGuideAnimation(false)
                    GuideUtils.setAlreadyGuide(5)
                }
            }
        }

        // The safe cast passes null when taxi_go_root is not a ViewGroup.
        WatermarkUtils.addWatermark(
            containerView.findViewById<View>(R.id.taxi_go_root) as? ViewGroup
        )
    }

    /**
     * The layout resource is set before the stub is made visible, because making a ViewStub
     * visible inflates it. After marking guide 4 done, onWindowFocusChanged(false) is called
     * directly so the highlight hole is placed without waiting for a focus change.
     */
    private fun initTips() {
        if (ResUtils.isZh(context)) {
            findViewById<ViewStub>(R.id.guide_mask_4)?.setLayoutResource(R.layout.guide_tip_4)
        } else {
            findViewById<ViewStub>(R.id.guide_mask_4)?.setLayoutResource(R.layout.guide_tip_4_en)
        }
        findViewById<ViewStub>(R.id.guide_mask_4)?.visibility = View.VISIBLE
        findViewById<CustomSliderView>(R.id.slider_go_view).startGuideAnimation(true)
        GuideUtils.setAlreadyGuide(4)
        findViewById<AppCompatImageView>(R.id.iv_close_tips)?.setOnClickListener {
            findViewById<ConstraintLayout>(R.id.guide_mask_4_tips)?.visibility = View.GONE
        }
        onWindowFocusChanged(false)
    }

    override fun onCreateView(container: FrameLayout): View {
        val view = LayoutInflater.from(context).inflate(R.layout.dialog_taxi_go, container, false)
        return view
    }

    /**
     * Moves the body and both wheels by the same offset so they stay aligned.
     */
    private fun setCarTranslationX(translationX: Float) {
        findViewById<ImageView>(R.id.car_main).translationX = translationX
        findViewById<ImageView>(R.id.car_front_wheel).translationX = translationX
        findViewById<ImageView>(R.id.car_rear_wheel).translationX = translationX
    }

    fun setGoCallback(goCallback: (() -> Unit)?) {
        this.goCallback = goCallback
    }

    override fun initFeature() {
        window?.run {
            StatusBarUtils.setImmersiveStatusBar(this, Color.TRANSPARENT)
        }
    }

    /**
     * Ignores repeats; if the dialog is not yet showing, onAttachedToWindow applies the stored
     * state later.
     */
    fun setGoEnable(enable: Boolean) {
        if (goEnable == enable) {
            return
        }

        goEnable = enable

        if (isShowing) {
            updateGo()
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        updateGo()
    }

    /**
     * Highlight rectangle is the slider's screen bounds grown by 8 dp and shifted up by the status
     * bar height. Example: slider at (40, 1800), 1000 by 120 px, 8 dp = 24 px, status bar 72 px
     * gives RectF(16, 1704, 1064, 1872).
     */
    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        if (findViewById<ConstraintLayout>(R.id.guide_mask_4_tips)?.visibility == View.VISIBLE) {
            val location = IntArray(2)
            findViewById<CustomSliderView>(R.id.slider_go_view).getLocationOnScreen(location)
            val rectWidth = findViewById<CustomSliderView>(R.id.slider_go_view).measuredWidth
            val rectHeight = findViewById<CustomSliderView>(R.id.slider_go_view).measuredHeight
            val offset = ResUtils.dp2pxf(8f)
            findViewById<GuideMaskView>(R.id.guide_mask)?.setRectValues(
                RectF(
                    location[0].toFloat() - offset,
                    location[1].toFloat() - StatusBarUtils.getStatusBarHeight(context).toFloat() - offset,
                    (location[0] + rectWidth).toFloat() + offset,
                    (location[1] + rectHeight).toFloat() - StatusBarUtils.getStatusBarHeight(context)
                        .toFloat() + offset
                ),
                30f
            )
        }
    }


    /**
     * Sets the slider's movability from goEnable. Enabling starts guide 4 only while GuideUtils
     * reports it is needed; disabling hides the guide 4 stub.
     */
    private fun updateGo() {
        findViewById<CustomSliderView>(R.id.slider_go_view).setIsMove(goEnable)
        if (goEnable) {
            findViewById<TextView>(R.id.tv_tip).text =
                context.getText(R.string.verify_closed_door_and_hold_go_button)
            val guideState = GuideUtils.isNeedGuide(4)
            if (guideState) {
                initTips()
            }

        } else {
            findViewById<TextView>(R.id.tv_tip).text =
                context.getText(R.string.verify_door_not_close_tip)
            findViewById<ViewStub>(R.id.guide_mask_4)?.visibility = View.GONE
        }
    }

    /**
     * Lets the slider handle the error first; setGoEnable(true) then unlocks it and refreshes the
     * tip, or does nothing if goEnable is already true.
     */
    fun dealException() {
        findViewById<CustomSliderView>(R.id.slider_go_view).dealException()

        // 处理异常，设置可滑动状态
        setGoEnable(true)
    }
}
