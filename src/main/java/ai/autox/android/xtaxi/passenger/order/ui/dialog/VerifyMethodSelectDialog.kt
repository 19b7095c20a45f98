/*
 * Shows a verification choice screen with a one-time guide overlay that highlights the scan
 * button. Callers register a scan callback and a manual-close callback. The close icon, the back
 * press and taps on the container all cancel the dialog and fire the manual-close callback. The
 * scan button hides the guide and fires the scan callback. initTips decides whether the guide
 * appears and disables the close icon while it does. onWindowFocusChanged places the highlight
 * once the scan button has been laid out, and onStop cancels the tip animation.
 */
package ai.autox.android.xtaxi.passenger.order.ui.dialog

import ai.autox.android.xtaxi.core.dialog.BasicDialog
import ai.autox.android.xtaxi.core.utils.ResUtils
import ai.autox.android.xtaxi.core.utils.StatusBarUtils
import ai.autox.android.xtaxi.passenger.order.R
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
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isVisible

class VerifyMethodSelectDialog(context: Context) : BasicDialog(context) {

    private var closeByManualCallback: (() -> Unit)? = null

    private var scanCallback: (() -> Unit)? = null

    private var animationTips: Animation? = null

    override fun onCreateView(container: FrameLayout): View {
        // A tap on the container fires the manual-close callback before cancel(), the reverse of
        // the order used by the close icon and the back press.
        container.setOnClickListener {
            closeByManualCallback?.invoke()
            cancel()
        }
        return LayoutInflater.from(context).inflate(R.layout.dialog_scan_select, container, false)
    }

    override fun initFeature() {
        setCanceledOnTouchOutside(true)
        window?.let {
            StatusBarUtils.setImmersiveStatusBar(it, Color.TRANSPARENT)
        }
    }

    fun setScanCallback(scanCallback: (() -> Unit)?) {
        this.scanCallback = scanCallback
    }

    fun setCloseByManualCallback(callback: () -> Unit) {
        closeByManualCallback = callback
    }

    override fun initView() {
        findViewById<ImageView>(R.id.iv_close).setOnClickListener {
            cancel()
            closeByManualCallback?.invoke()
        }
        findViewById<TextView>(R.id.tv_scan).setOnClickListener {
            // Scanning also dismisses the guide and re-enables the close icon, which initTips
            // leaves unclickable while the guide is shown.
            findViewById<ConstraintLayout>(R.id.guide_mask_3_tips)?.isVisible = false
            findViewById<ImageView>(R.id.iv_close).isClickable = true
            scanCallback?.invoke()
        }
        initTips()
        // 添加水印
        WatermarkUtils.addWatermark(containerView.findViewById<View>(R.id.scan_select_root) as? ViewGroup)
    }

    override fun onBackPressed() {
        super.onBackPressed()
        // A back press counts as a manual close: the dialog is cancelled, then the callback is
        // notified.
        cancel()
        closeByManualCallback?.invoke()
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        // While the guide tips are shown, highlight the scan button in the mask
        if (findViewById<ConstraintLayout>(R.id.guide_mask_3_tips)?.isVisible == true) {
            // This runs on focus change because the measured size and the screen location are only
            // meaningful after layout. Example: tv_scan is at (100, 600) and is 200x80. With a
            // 12px gap and a 60px status bar, the rect is (88, 528, 312, 632).
            val arr = IntArray(2)
            findViewById<TextView>(R.id.tv_scan).getLocationOnScreen(arr)
            val width = findViewById<TextView>(R.id.tv_scan).measuredWidth
            val height = findViewById<TextView>(R.id.tv_scan).measuredHeight
            val gap = ResUtils.dp2pxf(4f)
            findViewById<GuideMaskView>(R.id.guide_mask).setRectValues(
                RectF(
                    arr[0].toFloat()-gap,
                    arr[1].toFloat() - StatusBarUtils.getStatusBarHeight(context)-gap,
                    (arr[0] + width).toFloat()+gap,
                    (arr[1] + height).toFloat() - StatusBarUtils.getStatusBarHeight(context)+ gap
                ),
                35f
            )
        }
    }

    private fun initTips() {
        if (GuideUtils.isNeedGuide(3)) {
            // The layout resource must be set before the ViewStub is made visible, because making
            // it visible inflates the chosen Chinese or English tip layout.
            if (ResUtils.isZh(context)) {
                findViewById<ViewStub>(R.id.guide_mask_3)?.setLayoutResource(R.layout.guide_tip_3)
            } else {
                findViewById<ViewStub>(R.id.guide_mask_3)?.setLayoutResource(R.layout.guide_tip_3_en)
            }
            findViewById<ViewStub>(R.id.guide_mask_3)?.isVisible = true
            animationTips = AnimationUtils.loadAnimation(context, R.anim.guide_anim)
            findViewById<AppCompatImageView>(R.id.iv_tips).apply {
                // The animation starts after 500 ms. onStop sets animationTips to null, so a post
                // that runs after the stop does nothing.
                postDelayed({
                    animationTips?.let {
                        startAnimation(it)
                    }
                }, 500)
            }

            findViewById<AppCompatImageView>(R.id.iv_close_tips)?.setOnClickListener {
                findViewById<ConstraintLayout>(R.id.guide_mask_3_tips)?.isVisible = false
                findViewById<ImageView>(R.id.iv_close).isClickable = true
            }
            // Step 3 is marked as seen right after it is shown, so later isNeedGuide(3) checks can
            // take the else branch.
            GuideUtils.setAlreadyGuide(3)
            // The close icon stays unclickable until the guide is closed through iv_close_tips or
            // the scan button.
            findViewById<ImageView>(R.id.iv_close).isClickable = false
        } else {
            findViewById<ImageView>(R.id.iv_close).isClickable = true
            // If the stub was never inflated, guide_mask_3_tips is not found and the safe call
            // skips it.
            findViewById<ConstraintLayout>(R.id.guide_mask_3_tips)?.isVisible = false
        }
    }

    override fun onStop() {
        super.onStop()
        // Cancelling here stops a tip animation that is still running when the dialog stops.
        animationTips?.cancel()
        animationTips = null
    }
}
