/*
 * Configurable dialog whose layout, window placement and setup hooks are passed in as constructor
 * parameters. onCreateView takes the binding from inflateView, or a default bottom or centre
 * layout when inflateView is absent or returns null. initView then wires a cancel button if the
 * layout has one, runs the caller's initView and adds a watermark. onStart sizes, offsets and dims
 * the window and calls initWindow last, so that hook can override any of those settings.
 * IAutoDispose calls go to a private AutoDispose.
 */
package ai.autox.android.xtaxi.passenger.ui.view

import ai.autox.android.xtaxi.core.common.R
import ai.autox.android.xtaxi.core.common.databinding.DialogBottomBinding
import ai.autox.android.xtaxi.core.common.databinding.DialogCenterBinding
import ai.autox.android.xtaxi.core.dialog.BasicDialog
import ai.autox.android.xtaxi.core.utils.AutoDispose
import ai.autox.android.xtaxi.core.utils.IAutoDispose
import ai.autox.android.xtaxi.core.utils.ResContext
import ai.autox.android.xtaxi.passenger.utils.WatermarkUtils

import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.FrameLayout

import androidx.viewbinding.ViewBinding

import io.reactivex.disposables.Disposable

class CustomDialogFragment(
    ctx: Context,
    private var resId: Int? = null,
    private var gravity: Int = Gravity.CENTER,
    private var offsetY: Int? = null,
    private var isOutsideCancel: Boolean = true,
    private var widthPercentage: Float = 0.85f,
    private var alphaBackground: Float = 0.3f,
    private var cancelCallBack: (() -> Unit)? = null,
    private var initWindow: ((CustomDialogFragment) -> Unit)? = null,
    private var inflateView: ((CustomDialogFragment, LayoutInflater, ViewGroup) -> ViewBinding?)? = null,
    private var initView: ((CustomDialogFragment, ViewBinding) -> Unit)? = null
) : BasicDialog(ctx), IAutoDispose {

    private val autoDisposer = AutoDispose()

    /**
     * Bottom dialogs are always full width, whatever widthPercentage was passed.
     */
    init {
        if (gravity == Gravity.BOTTOM) {
            widthPercentage = 1.0f
            if (resId == null) {
                resId = R.layout.dialog_bottom
            }
        }
    }

    var flag = 0

    private var binding: ViewBinding? = null

    override fun onCreateView(container: FrameLayout): View {
        val firstView = inflateView?.invoke(this, LayoutInflater.from(context), container)
        val thisView = firstView ?: defaultView(LayoutInflater.from(context), container)
        binding = thisView
        return thisView.root
    }

    override fun initFeature() {
        super.initFeature()
        // With isOutsideCancel true, only outside-touch cancelling is switched on and
        // cancelability is left as it was. With false, both the back key and outside touch are
        // disabled.
        if (isOutsideCancel) {
            setCanceledOnTouchOutside(true)
        } else {
            setCancelable(false)
            setCanceledOnTouchOutside(false)
        }
        window?.run {
            setGravity(gravity)
            this.setBackgroundDrawableResource(android.R.color.transparent)
        }
        // The content fills the container's width and wraps its height, aligned by the same
        // gravity as the window.
        val params = FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT,
            FrameLayout.LayoutParams.WRAP_CONTENT
        )
        params.gravity = gravity
        childView?.layoutParams = params
    }

    override fun initView() {
        super.initView()
        // Non-null only if onCreateView ran first; otherwise this throws.
        val inflateView = binding!!
        // Layouts without a view of id cancel are skipped. This button dismisses rather than
        // cancels, so cancelCallBack does not run.
        inflateView.root.findViewById<View>(R.id.cancel)?.setOnClickListener { dismissDialog() }
        initView?.invoke(this, inflateView)
        WatermarkUtils.addWatermark(inflateView.root.findViewById<View>(R.id.water_mark_root) as? ViewGroup)
    }

    override fun onStart() {
        super.onStart()
        window?.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
        val layoutParams = window?.attributes
        layoutParams?.dimAmount = alphaBackground
        if (offsetY != null) {
            // Window y offset in pixels, applied only when one was given.
            layoutParams?.y = offsetY!!
        }
        window?.attributes = layoutParams
        // Width is a share of the screen width, e.g. 1080 px * 0.85 = 918 px, truncated by toInt;
        // height wraps content.
        window?.setLayout((ResContext.displayMetrics.widthPixels * widthPercentage).toInt(), ViewGroup.LayoutParams.WRAP_CONTENT)
        if (initWindow != null) {
            initWindow?.invoke(this)
        }
    }

    fun dismissDialog() {
        super.dismiss()
    }

    /**
     * Null until onCreateView has run.
     */
    fun getBinding() = binding

    /**
     * Used when inflateView is absent or returns null. BOTTOM picks the bottom layout and any
     * other gravity picks the centre layout.
     */
    private fun defaultView(inflater: LayoutInflater, container: ViewGroup): ViewBinding {
        return if (gravity == Gravity.BOTTOM) {
            widthPercentage = 1.0f
            DialogBottomBinding.inflate(inflater, container, false)
        } else {
            DialogCenterBinding.inflate(inflater, container, false)
        }
    }

    /**
     * The callback runs after the dialog's own cancel handling, on cancel paths such as the back
     * key or an outside touch when enabled, but not on dismissDialog.
     */
    override fun cancel() {
        super.cancel()
        if (cancelCallBack != null) {
            cancelCallBack?.invoke()
        }
    }

    override fun Disposable.autoDispose() {
        with(autoDisposer) { this@autoDispose.autoDispose() }
    }

    override fun dispose() {
        autoDisposer.dispose()
    }

    override fun remove(d: Disposable) {
        autoDisposer.remove(d)
    }
}
