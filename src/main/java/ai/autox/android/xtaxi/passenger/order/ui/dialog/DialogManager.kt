/*
 * Builds the passenger order flow's pop-ups as CustomDialogFragment instances. Each factory picks
 * placement (centre by default, Gravity.BOTTOM for sheet-style prompts), the outside-cancel flag,
 * background alpha and an optional custom inflater. The content comes either from a binder object
 * or, in three cases, from an inline lambda that fills the shared DialogCenterBinding. Caller
 * callbacks are stored and run only on a click, the countdown end or a cancel. The inline lambdas
 * request dismissDialog before invoking the callback.
 */
package ai.autox.android.xtaxi.passenger.order.ui.dialog

import ai.autox.android.xtaxi.core.common.databinding.DialogCenterBinding
import ai.autox.android.xtaxi.passenger.order.R
import ai.autox.android.xtaxi.passenger.ui.view.CustomDialogFragment
import android.content.Context
import android.view.Gravity
import android.view.View

/**
 * Each factory returns a new CustomDialogFragment on every call and never shows it. The content is
 * filled by the binders beside this file; bindings are cast with as?, so a binding of another type
 * skips every step silently instead of throwing.
 */
object DialogManager {

    /**
     * 离上车点太远，请先取消订单，创建新的订单
     */
    fun newDialogTooFar(
        ctx: Context,
        start: String? = null,
        cancelClick: () -> Unit,
        confirmClick: () -> Unit
    ) = CustomDialogFragment(
        ctx, isOutsideCancel = false, initView = TooFarDialogContent(start, ctx, cancelClick, confirmClick)
    )

    /**
     * 加载中弹窗，不允许取消
     */
    fun newDialogLoading(ctx: Context, text: String) = CustomDialogFragment(
        ctx, isOutsideCancel = false, alphaBackground = 0.5F, inflateView = LoadingDialogInflater(text)
    )

    /**
     * 订单修改失败，再创建新的订单
     */
    fun newDialogModifyFailed(ctx: Context, confirmClick: () -> Unit) = CustomDialogFragment(
        ctx, isOutsideCancel = false, initView = ModifyFailedDialogInit(ctx, confirmClick)
    )

    /**
     * 超时提示弹窗
     */
    fun newDialogTimeOut(ctx: Context, confirmClick: () -> Unit) = CustomDialogFragment(
        ctx, isOutsideCancel = false, initView = TimeOutDialogContent(ctx, confirmClick)
    )

    /**
     * 车辆已到达上车点弹窗，可带倒计时
     */
    fun newDialogCarArrived(
        ctx: Context,
        confirmClick: (CustomDialogFragment) -> Unit,
        cancelClick: ((CustomDialogFragment) -> Unit)? = null,
        countDownTimerTotal: Int = 0,
        countDownTimerFinish: (() -> Unit)? = null
    ) = CustomDialogFragment(
        ctx,
        isOutsideCancel = false,
        initView = CarArrivedDialogInit(countDownTimerTotal, ctx, cancelClick, confirmClick) { countDownTimerFinish?.invoke() }
    )

    /**
     * 取消用车确认弹窗
     */
    fun newDialogCancelUseCar(ctx: Context, content: CharSequence, confirmClick: () -> Unit) =
        CustomDialogFragment(ctx, gravity = Gravity.BOTTOM, initView = CancelUseCarBinder(ctx, content, confirmClick))

    /**
     * 计价出错：10014
     */
    fun newDialogCalculateError10014(ctx: Context, confirmClick: () -> Unit) =
        CustomDialogFragment(
            ctx,
            initView = { dialog, viewBinding ->
                val binding = viewBinding as? DialogCenterBinding
                binding?.title?.text =
                    ctx.getString(R.string.dialog_title_calculate_error_10014)
                binding?.content?.visibility = View.GONE
                binding?.ok?.let {
                    // The content, cancel and divider2 views around this block are set to GONE, so
                    // the dialog shows only the title and this single OK button, which is the only
                    // in-dialog control.
                    it.text = ctx.getString(R.string.i_know)
                    // The listener replaces any earlier one on ok, so building the same binding
                    // twice leaves only the latest confirmClick attached.
                    it.setOnClickListener {
                        // Dismissal is requested first, so confirmClick runs with this dialog
                        // already closing. If confirmClick throws, the dismiss has still been
                        // issued.
                        dialog.dismissDialog()
                        // confirmClick takes no arguments here, unlike newDialogArriveNearby, so
                        // callers cannot reach the fragment from inside the callback.
                        confirmClick.invoke()
                    }
                }
                binding?.cancel?.visibility = View.GONE
                binding?.divider2?.visibility = View.GONE
            }
        )

    /**
     * 计价出错：10040
     */
    fun newDialogCalculateError10040(ctx: Context, confirmClick: () -> Unit) =
        CustomDialogFragment(ctx, initView = CalculateError10040Binder(ctx, confirmClick))

    /**
     * 计价出错：10016
     */
    fun newDialogCalculateError10016(ctx: Context, confirmClick: () -> Unit) =
        CustomDialogFragment(ctx, initView = CalculateError10016Binder(ctx, confirmClick))

    /**
     * 计价出错网络连接失败
     */
    fun newDialogCalculateErrorNetwork(
        ctx: Context,
        goHomeClick: () -> Unit,
        tryAgainClick: () -> Unit,
    ) = CustomDialogFragment(ctx, initView = CalculateErrorNetworkBinder(ctx, tryAgainClick, goHomeClick))

    /**
     * 计价出错：10020
     */
    fun newDialogCalculateError10020(
        ctx: Context,
        goHomeClick: () -> Unit,
        tryAgainClick: () -> Unit,
    ) = CustomDialogFragment(ctx, initView = CalculateError10020Binder(ctx, tryAgainClick, goHomeClick))

    /**
     * 计价出错：10031
     */
    fun newDialogCalculateError10031(ctx: Context, confirmClick: () -> Unit) =
        CustomDialogFragment(ctx, initView = CalculateError10031Binder(ctx, confirmClick))


    /**
     * Bottom-anchored pay prompt that pairs a custom layout (GoPayDialogInflater) with
     * GoPayDialogContent. No Context reaches the content, only block. isOutsideCancel is not
     * passed, so the constructor's default applies.
     */
    fun newGoPayDialog(
        ctx: Context,
        block: () -> Unit,
    ) = CustomDialogFragment(
        ctx,
        gravity = Gravity.BOTTOM,
        inflateView = GoPayDialogInflater,
        initView = GoPayDialogContent(block)
    )

    /**
     * 派单超时弹窗
     */
    fun newDialogDispatchTimeout(ctx: Context, confirmClick: () -> Unit) = CustomDialogFragment(
        ctx, gravity = Gravity.BOTTOM, initView = DispatchTimeoutDialogInit(ctx, confirmClick)
    )

    /**
     * 温馨提示：请确认上车点附近环境
     */
    fun newDialogArriveNearby(
        ctx: Context,
        confirmClick: (dialog: CustomDialogFragment) -> Unit
    ) = CustomDialogFragment(
        ctx,
        initView = { dialog, viewBinding ->
            val binding = viewBinding as? DialogCenterBinding
            binding?.title?.text = ctx.getString(R.string.find_robotaxi_warm_tips)
            binding?.content?.text =
                ctx.getString(R.string.find_robotaxi_make_sure_start_point_surroundings)
            binding?.ok?.let {
                // Unlike the error dialogs, this one leaves content and cancel visible, giving a
                // two-button layout with both title and body text filled from string resources.
                it.text = ctx.getString(R.string.ok)
                // Clicking OK dismisses and then passes the same fragment to confirmClick, so the
                // caller gets a dialog that has already been asked to close.
                it.setOnClickListener {
                    // dismissDialog is called before the callback, matching the other inline
                    // dialogs, so the callback never runs while the dialog is still meant to be
                    // open.
                    dialog.dismissDialog()
                    // The dialog reference lets one confirmClick handler tell apart, or act on,
                    // the specific instance that fired.
                    confirmClick.invoke(dialog)
                }
            }
            binding?.cancel?.setOnClickListener {
                // Cancel only closes the dialog. No callback is invoked, so the caller learns
                // nothing about a cancel from this path.
                dialog.dismissDialog()
            }
        }
    )

    /**
     * 鸣笛说明
     */
    fun newHornDialog(
        ctx: Context,
        endAction: () -> Unit,
        longTapAction: () -> Unit,
    ) = CustomDialogFragment(
        ctx,
        alphaBackground = 0.3f,
        inflateView = HornDialogInflater,
        initView = NewHornDialogLambda(ctx, longTapAction, endAction)
    )

    /**
     * 找车弹窗
     */
    fun newFindCarDialog(
        ctx: Context,
        enableLight: Boolean,
        lightEvent: () -> Unit,
        hornEvent: () -> Unit,
        endAction: () -> Unit
    ) = CustomDialogFragment(
        ctx,
        gravity = Gravity.BOTTOM,
        cancelCallBack = endAction,
        inflateView = FindCarDialogInflater,
        initView = FindCarDialogContent(enableLight, lightEvent, hornEvent)
    )

    /**
     * 目的地编辑失败，行程已结束
     */
    fun newDialogAlreadyDrop(ctx: Context, confirmClick: () -> Unit) = CustomDialogFragment(
        ctx,
        isOutsideCancel = false,
        initView =
            { dialog, viewBinding ->
                val binding = viewBinding as? DialogCenterBinding
                binding?.title?.text = ctx.getText(R.string.edit_destination_edit_failed2)
                binding?.content?.text = ctx.getText(R.string.edit_destination_off_robotaxi_order_over)
                binding?.ok?.let {
                    // getText is used instead of getString, so any styling spans in the string
                    // resource are kept on the button, title and content.
                    it.text = ctx.getText(R.string.i_know)
                    // This is the sole active button. divider2 and cancel are hidden below, and
                    // isOutsideCancel is false for this dialog.
                    it.setOnClickListener {
                        // The close is requested before confirmClick, the same order as the other
                        // inline dialogs.
                        dialog.dismissDialog()
                        // confirmClick is the caller's only signal that the user acknowledged the
                        // finished trip, since cancel is hidden.
                        confirmClick.invoke()
                    }
                }
                binding?.divider2?.visibility = View.GONE
                binding?.cancel?.visibility = View.GONE
            })

    /**
     *  扫描失败弹窗
     * [title] 标题
     * [content] 内容提示
     */
    fun newDialogScanError(ctx: Context, title: String, content: String) = CustomDialogFragment(
        ctx, isOutsideCancel = false, initView = ScanErrorDialogInit(title, content, ctx)
    )

    /**
     * 扫描无效弹窗
     * [title] 标题
     * [content] 内容提示
     */
    fun newDialogScanInvalid(ctx: Context, title: String, content: String) = CustomDialogFragment(
        ctx, isOutsideCancel = false, initView = ScanInvalidDialogContent(title, content, ctx)
    )

    /**
     * MRC 提示弹窗，[isShowCancel] 控制是否显示取消按钮
     */
    fun newDialogMrcDialog(
        ctx: Context,
        detailClick: () -> Unit,
        isShowCancel: Boolean = true
    ) = CustomDialogFragment(ctx, isOutsideCancel = false, initView = MrcDialogInit(ctx, detailClick, isShowCancel))
}
