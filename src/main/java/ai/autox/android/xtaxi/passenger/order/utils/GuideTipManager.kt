/*
 * Shows one-time onboarding overlays: a full-screen popup whose mask view cuts a rounded hole
 * around a target view and places an animated tip next to it. showGuideStep first asks
 * GuideService whether the step is still needed, then measures the target, inflates step-specific
 * content, replaces the old popup and shows it, and marks the step as done. The single popup and
 * animation fields are state shared with dismissGuideTip and onDestroy. Callers reach it through
 * the lazy instance.
 */
package ai.autox.android.xtaxi.passenger.order.utils

import ai.autox.android.xtaxi.core.servicemanager.ServiceManager
import ai.autox.android.xtaxi.core.utils.ResContext
import ai.autox.android.xtaxi.core.utils.ResUtils
import ai.autox.android.xtaxi.passenger.api.order.GuideService
import ai.autox.android.xtaxi.passenger.order.R
import ai.autox.android.xtaxi.passenger.ui.view.GuideMaskView

import android.graphics.RectF
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.PopupWindow

import androidx.constraintlayout.widget.ConstraintLayout

/**
 * 新手引导管理器
 * 单例，共同管理所有popupwindow
 */
class GuideTipManager {
    /**
     * Holds the one overlay; while it is showing, new steps are refused.
     */
    private var popupWindowMask: PopupWindow? = null
    /**
     * Kept so onDestroy can cancel the tip animation.
     */
    private var animationTips: Animation? = null


    /**
     * locView must already be laid out, since its measured size and screen position define the
     * cutout; parent anchors the popup and supplies the context for language and animation.
     */
    fun showGuideStep(parent: View, step: Int, locView: View, callback: ClickCallback? = null, closeCallback: (() -> Unit)? = null) {
        val needGuide = ServiceManager.getInstance().getService(GuideService::class.java).isNeedGuide(step)
        if (!needGuide) return
        // A step requested while an overlay is visible is dropped, not queued, and stays
        // unrecorded, so a later call can still show it.
        if (popupWindowMask != null && popupWindowMask?.isShowing == true) return
        // Screen coordinates match a full-screen, unclipped popup, so the cutout lines up with the
        // target.
        val location = IntArray(2)
        locView.getLocationOnScreen(location)
        val rectWidth = locView.measuredWidth
        val rectHeight = locView.measuredHeight

        var rectF: RectF? = null
        var popupContentView: View? = null
        var roundRect = 0f

        when (step) {
            1 -> {
                popupContentView = if (ResUtils.isZh(parent.context)) {
                    LayoutInflater.from(ResContext.appContext).inflate(R.layout.guide_tip_1, null)
                } else {
                    LayoutInflater.from(ResContext.appContext).inflate(R.layout.guide_tip_1_en, null)
                }
                // Step 1 uses the exact bounds: a 200x80 target at (100,400) gives a cutout from
                // 100,400 to 300,480 with radius 20.
                rectF = RectF(location[0].toFloat(), location[1].toFloat(), (location[0] + rectWidth).toFloat(), (location[1] + rectHeight).toFloat())
                roundRect = 20f
                popupContentView?.let { contentView ->
                    val btnClose: ImageView? = contentView.findViewById(R.id.iv_find)
                    // The action button fires callback before dismissing; in step 1 only the close
                    // button also runs closeCallback.
                    btnClose?.setOnClickListener {
                        callback?.click()
                        popupWindowMask?.dismiss()
                    }

                    val ivClose: ImageView? = contentView.findViewById(R.id.iv_close)
                    ivClose?.setOnClickListener {
                        popupWindowMask?.dismiss()
                        closeCallback?.invoke()
                    }

                    // 完全可见后执行的操作
                    contentView.viewTreeObserver?.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                        // Runs after layout so the tip's real height is known; the cl_guide group
                        // is moved 160dp left of the target's x and raised by the tip height plus
                        // 30dp above its top.
                        override fun onGlobalLayout() {
                            val tipsHeight = contentView.findViewById<ImageView>(R.id.iv_tips).height
                            val clGuide: ConstraintLayout? = contentView.findViewById(R.id.cl_guide)
                            clGuide?.translationX = location[0] - ResUtils.dp2pxf(160f)
                            val clDestroy : ConstraintLayout? = contentView.findViewById(R.id.cl_guide)
                            clDestroy?.translationY = location[1] - tipsHeight.toFloat() - ResUtils.dp2pxf(30f)
                            // Removing the listener stops later layouts from reapplying the
                            // offsets.
                            contentView.viewTreeObserver.removeOnGlobalLayoutListener(this)
                        }
                    })
                }
            }

            2 -> {
                // Step 2 grows the cutout by 8px on every side, so a 200x80 target becomes 216x96,
                // with radius 60.
                var scaleSize = 8f
                popupContentView =if (ResUtils.isZh(parent.context)) {
                    LayoutInflater.from(ResContext.appContext).inflate(R.layout.guide_tip_2, null)
                } else {
                    LayoutInflater.from(ResContext.appContext).inflate(R.layout.guide_tip_2_en, null)
                }
                rectF = RectF(location[0] - scaleSize, location[1] - scaleSize, (location[0] + rectWidth + scaleSize).toFloat(), (location[1] + rectHeight + scaleSize).toFloat())
                roundRect = 60f
                popupContentView?.let { contentView ->
                    val btnClose: ImageView? = contentView.findViewById(R.id.iv_unlock)
                    btnClose?.setOnClickListener {
                        callback?.click()
                        popupWindowMask?.dismiss()
                    }

                    val ivClose: ImageView? = contentView.findViewById(R.id.iv_close)
                    ivClose?.setOnClickListener {
                        popupWindowMask?.dismiss()
                    }

                    // 完全可见后执行的操作
                    contentView.viewTreeObserver?.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                        override fun onGlobalLayout() {
                            val tipsHeight = contentView.findViewById<ImageView>(R.id.iv_tips).height
                            val clGuide: ConstraintLayout? = contentView.findViewById(R.id.cl_guide)
                            // Unlike step 1, the group lines up with the target's x with no 160dp
                            // shift.
                            clGuide?.translationX = location[0].toFloat()
                            val clDestroy : ConstraintLayout? = contentView.findViewById(R.id.cl_guide)
                            clDestroy?.translationY = location[1] - tipsHeight.toFloat() - ResUtils.dp2pxf(30f)
                            contentView.viewTreeObserver.removeOnGlobalLayoutListener(this)
                        }
                    })
                }
            }

        }

        // Only runs when a step branch inflated content.
        popupContentView?.let { contentView ->
            popupWindowMask?.dismiss()
            // With match-parent size and clipping off, the mask can span the whole screen; the
            // popup ends up non-focusable and ignores outside touches.
            popupWindowMask = PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true).apply {
                isOutsideTouchable = false
                isFocusable = false
                isClippingEnabled = false
            }
            val guideMask = contentView.findViewById<GuideMaskView>(R.id.guide_mask)
            // Every branch that inflates content also sets rectF, so the assertion holds here.
            guideMask.setRectValues(rectF!!, roundRect)
            animationTips = AnimationUtils.loadAnimation(parent.context, R.anim.guide_anim)
            // The 500 ms delay starts the tip animation only after the popup has appeared.
            contentView.postDelayed({
                animationTips?.let {
                    contentView?.findViewById<ImageView>(R.id.iv_tips)?.startAnimation(it)
                }
            }, 500)
        }

        // 显示弹窗
        popupWindowMask?.let {
            // The step is recorded as soon as it is shown, so it will not reappear even if the
            // user never taps.
            it.showAtLocation(parent, Gravity.NO_GRAVITY, 0, 0)
            ServiceManager.getInstance().getService(GuideService::class.java).setAlreadyGuide(step)
        }
    }

    /** 关闭新手引导 */
    fun dismissGuideTip() {
        // Only hides the popup; the animation object stays for onDestroy to cancel.
        popupWindowMask?.dismiss()
    }

    /**
     * The popup reference is kept but dismissed, so the next showGuideStep builds a fresh one.
     */
    fun onDestroy() {
        popupWindowMask?.dismiss()
        animationTips?.cancel()
        animationTips = null
    }

    companion object {
        /**
         * NONE mode has no synchronization, so the first access must come from a single thread.
         */
        val instance: GuideTipManager by lazy(LazyThreadSafetyMode.NONE) { GuideTipManager() }
    }

    /**点击引导tip上的按钮、view的回调*/
    interface ClickCallback {
        /**
         * Invoked by the step's main action button, before the popup is dismissed.
         */
        fun click()
    }
}
