/*
 * A full-screen dialog base: onCreate wraps the subclass's content in a screen-sized FrameLayout,
 * and a click on that container cancels the dialog, so taps outside the content cancel it.
 * Subclasses build content in onCreateView and hook in through dataRestore, initFeature and
 * initView, which onCreate calls in that order. setCancelable and setCanceledOnTouchOutside both
 * drive one flag that enables or disables the container. Focus changes park and restore the window
 * animation, while show, dismiss and cancel print exceptions instead of throwing them.
 */
package ai.autox.android.xtaxi.core.dialog

import ai.autox.android.xtaxi.core.R
import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.FrameLayout

abstract class BasicDialog : Dialog {
    constructor(context: Context) : this(context, R.style.dialog_nonestyle)
    constructor(context: Context, themeResId: Int) : super(context, themeResId)

    /**
     * 当前对话框的内容视图
     */
    protected var childView: View? = null

    /**
     * 当前对话框的整体根容器视图
     */
    protected lateinit var containerView: FrameLayout

    /**
     * 窗口动画
     */
    protected var windowAnimationStyle = 0

    /**
     * Dialog是否允许触摸Outside Cancel
     */
    protected var dialogCancelable = true

    abstract fun onCreateView(container: FrameLayout): View
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // With saved state dataRestore runs first. The window and views below are set up on every
        // create.
        if (savedInstanceState != null) {
            dataRestore(savedInstanceState)
        }
        run {
            // All of the setup below needs a window.
            window?.let { dialogWindow ->
                dialogWindow.setDimAmount(0.4f)
                // 透明化背景的pading范围
                dialogWindow.decorView.setPadding(0, 0, 0, 0)

                // 强制设置为全屏
                dialogWindow.attributes = dialogWindow.attributes.also { layoutParams ->
                    layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT
                    // The window fills the screen so the container can catch taps anywhere.
                    layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT
                }
                // The container's minimum size is the display's pixel size, so it covers the
                // screen even when the content is small.
                val metrics = dialogWindow.context.resources.displayMetrics
                val container = FrameLayout(dialogWindow.context).also {
                    it.minimumWidth = metrics.widthPixels
                    it.minimumHeight = metrics.heightPixels
                    // Taps that reach the container, which means taps outside the content, cancel
                    // the dialog; while the container is disabled this listener does not fire.
                    it.setOnClickListener { cancel() }
                }

                childView = onCreateView(container)
                containerView = container
                // The empty click listener makes the content consume its own taps, so they never
                // reach the container and cancel the dialog.
                childView?.let { v ->
                    v.setOnClickListener { }
                    // The content's own layout params are kept if set and must then be
                    // FrameLayout.LayoutParams; otherwise the content gets full width and wraps
                    // its height.
                    containerView.addView(v, ((v.layoutParams ?: FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT
                    )) as FrameLayout.LayoutParams).apply {
                        // -1 is FrameLayout's unspecified gravity, so such content is centered.
                        if (gravity == -1)
                            gravity = Gravity.CENTER
                    })
                }

                // initFeature runs before setContentView, where window features must be requested;
                // initView runs after the content is set.
                initFeature()
                dialogWindow.setContentView(containerView)
                initView()
            }
        }
    }

    protected open fun initFeature() {

    }

    protected open fun dataRestore(savedInstanceState: Bundle) {}
    protected open fun initView() {

    }

    override fun show() {
        // Exceptions are printed rather than thrown to the caller.
        try {
            super.show()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun dismiss() {
        try {
            super.dismiss()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun cancel() {
        try {
            super.cancel()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // The flag is applied on attach, which covers setCancelable calls made before show.
        containerView.isEnabled = dialogCancelable
    }

    override fun setCancelable(flag: Boolean) {
        super.setCancelable(flag)
        //need to add a separate flag
        dialogCancelable = flag
        // While showing, the container is updated at once; otherwise onAttachedToWindow applies
        // the flag later.
        if (isShowing) {
            containerView.isEnabled = flag
        }
    }

    override fun setCanceledOnTouchOutside(flag: Boolean) {
        super.setCanceledOnTouchOutside(flag)
        //need to add a separate flag
        dialogCancelable = flag
        if (isShowing) {
            containerView.isEnabled = flag
        }
    }

    /**
     * Losing focus saves the window's animation style and clears it; regaining focus puts it back
     * only if it is still cleared. Example: style S is active, losing focus stores S and sets 0,
     * and regaining focus sees 0 and restores S.
     */
    override fun onWindowFocusChanged(hasFocus: Boolean) {
        if (hasFocus) {
            window?.let { dialogWindow ->
                dialogWindow.attributes?.let {
                    if (it.windowAnimations == 0) {
                        dialogWindow.setWindowAnimations(windowAnimationStyle)
                    }
                }
            }
        } else {
            window?.let { dialogWindow ->
                windowAnimationStyle = dialogWindow.attributes?.windowAnimations ?: 0
                dialogWindow.setWindowAnimations(0)
            }
        }
    }
}
