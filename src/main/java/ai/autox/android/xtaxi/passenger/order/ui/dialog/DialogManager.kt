package ai.autox.android.xtaxi.passenger.order.ui.dialog

import ai.autox.android.xtaxi.core.common.databinding.DialogCenterBinding
import ai.autox.android.xtaxi.core.common.databinding.DialogLoadingCenterBinding
import ai.autox.android.xtaxi.passenger.order.R
import ai.autox.android.xtaxi.passenger.order.databinding.DialogFindCarBinding
import ai.autox.android.xtaxi.passenger.order.databinding.DialogGoPayBinding
import ai.autox.android.xtaxi.passenger.order.databinding.DialogHornBinding
import ai.autox.android.xtaxi.passenger.ui.view.CustomDialogFragment
import android.content.Context
import android.os.CountDownTimer
import android.view.Gravity
import android.view.View
import androidx.core.text.HtmlCompat

/**
 * Each factory returns a new CustomDialogFragment on every call and never shows it. Bindings are
 * cast with as?, so a binding of another type skips every step silently instead of throwing.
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
        ctx, isCancel = false, contentViewListener = { dialog, viewBinding ->
            val binding = viewBinding as? DialogCenterBinding
            val startAddress = start
            if (startAddress.isNullOrEmpty()) {
                // A null or empty start leaves only the title. The content line is hidden because
                // there is no address to format into it.
                binding?.title?.text =
                    ctx.getString(R.string.dialog_content_too_far_from_start_point)
                binding?.content?.visibility = View.GONE
            } else {
                // Both branches set visibility explicitly, so the result does not depend on the
                // layout's default.
                binding?.title?.text =
                    ctx.getString(R.string.dialog_content_creat_new_order_before_too_far)
                binding?.content?.visibility = View.VISIBLE
                // startAddress is known to be non-empty here and fills the format argument of the
                // string resource.
                binding?.content?.text = ctx.getString(
                    R.string.dialog_too_far_from_start_point_content_format,
                    startAddress
                )
            }
            binding?.cancel?.let {
                // The cancel view cancels the order and the ok view keeps waiting. Both dismiss
                // before running their callback.
                it.text = ctx.getString(R.string.st_cancel_order)
                it.setOnClickListener {
                    dialog.dismissDialog()
                    cancelClick.invoke()
                }
            }
            binding?.ok?.let {
                it.text = ctx.getString(R.string.st_continue_waiting_robotaxi)
                it.setOnClickListener {
                    dialog.dismissDialog()
                    confirmClick.invoke()
                }
            }
        }
    )

    /**
     * 加载中弹窗，不允许取消
     */
    fun newDialogLoading(ctx: Context, text: String) = CustomDialogFragment(
        activity = ctx, isCancel = false, dimAmount = 0.5F,
        styleResId = { inflater, parent, attachToParent ->
            DialogLoadingCenterBinding.inflate(inflater, parent, attachToParent).apply {
                // No click handler is attached in this layout, so closing it is left to whoever
                // holds the returned dialog.
                contentTv.text = text
            }
        }
    )

    /**
     * 订单修改失败，再创建新的订单
     */
    fun newDialogModifyFailed(ctx: Context, confirmClick: () -> Unit) = CustomDialogFragment(
        ctx,
        isCancel = false,
        contentViewListener = { dialog, viewBinding ->
            val binding = viewBinding as? DialogCenterBinding
            binding?.title?.text = ctx.getString(R.string.dialog_modify_fail_content)
            binding?.content?.visibility = View.GONE
            binding?.cancel?.visibility = View.GONE
            binding?.divider2?.visibility = View.GONE
            binding?.ok?.let {
                // Hiding cancel and divider2 leaves ok as the only way out, because isCancel is
                // false.
                it.text = ctx.getString(R.string.ok)
                it.setOnClickListener {
                    dialog.dismissDialog()
                    confirmClick.invoke()
                }
            }
        }
    )

    /**
     * 超时提示弹窗
     */
    fun newDialogTimeOut(ctx: Context, confirmClick: () -> Unit) = CustomDialogFragment(
        ctx,
        isCancel = false,
        contentViewListener = { dialog, viewBinding ->
            val binding = viewBinding as? DialogCenterBinding
            binding?.title?.text = ctx.getString(R.string.dialog_time_out_content)
            binding?.content?.visibility = View.GONE
            binding?.cancel?.visibility = View.GONE
            binding?.divider2?.visibility = View.GONE
            binding?.ok?.let {
                // Single-button layout, as in the modify-failed dialog. confirmClick runs after
                // dismissal.
                it.text = ctx.getString(R.string.i_know)
                it.setOnClickListener {
                    dialog.dismissDialog()
                    confirmClick.invoke()
                }
            }
        }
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
        isCancel = false,
        contentViewListener = { dialog, viewBinding ->
            val binding = viewBinding as? DialogCenterBinding
            binding?.title?.text = HtmlCompat.fromHtml(
                ctx.getString(R.string.dialog_robotaxi_akready_arrived_content),
                HtmlCompat.FROM_HTML_MODE_LEGACY
            )
            binding?.content?.text = HtmlCompat.fromHtml(
                ctx.getString(R.string.dialog_continue_wait_car_content),
                HtmlCompat.FROM_HTML_MODE_LEGACY
            )
            binding?.cancel?.let {
                it.text = ctx.getString(R.string.give_up_call_new_robotaxi)
                // With a null cancelClick the button still shows its text, but no listener is set
                // on it here.
                if (cancelClick != null) {
                    it.setOnClickListener {
                        dialog.dismissDialog()
                        cancelClick.invoke(dialog)
                    }
                }
            }
            binding?.ok?.let {
                it.text = ctx.getString(R.string.continue_wait_robotaxi)
                it.setOnClickListener {
                    dialog.dismissDialog()
                    // The dialog itself is passed to the callback, as it is for cancelClick.
                    confirmClick.invoke(dialog)
                }
            }
            if (countDownTimerTotal > 0) {
                // Runs only when countDownTimerTotal is above zero; zero or a negative value
                // leaves the static label from above. Seconds become milliseconds as a Long, so 30
                // gives 30000 ms with a tick every 1000 ms.
                object : CountDownTimer(countDownTimerTotal * 1000L, 1000L) {
                    override fun onTick(millisUntilFinished: Long) {
                        // This replaces the ok label set above on every tick. Integer division
                        // truncates, so 29400 ms remaining shows "29".
                        binding?.ok?.text = ctx.getString(
                            R.string.continue_wait_robotaxi_countdown,
                            (millisUntilFinished / 1000).toString()
                        )
                    }

                    /**
                     * The dialog is not dismissed here. Only countDownTimerFinish runs, and
                     * nothing runs when it is null.
                     */
                    override fun onFinish() {
                        countDownTimerFinish?.invoke()
                    }

                }.start()
            }
        }
    )

    /**
     * 取消用车确认弹窗
     */
    fun newDialogCancelUseCar(ctx: Context, content: CharSequence, confirmClick: () -> Unit) =
        CustomDialogFragment(
            ctx,
            gravity = Gravity.BOTTOM,
            contentViewListener = { dialog, viewBinding ->
                val binding = viewBinding as? DialogCenterBinding
                binding?.title?.text = content
                binding?.content?.visibility = View.GONE
                binding?.cancel?.let {
                    // In this dialog the cancel view carries the confirm text and fires
                    // confirmClick. The ok view below carries the cancel text and only dismisses.
                    // Swapping them changes which tap cancels the ride.
                    it.text = ctx.getString(R.string.confirm)
                    it.setOnClickListener {
                        dialog.dismissDialog()
                        confirmClick.invoke()
                    }
                }
                binding?.ok?.let {
                    // Dismisses without a callback, so backing out of the confirmation has no side
                    // effect.
                    it.text = ctx.getString(R.string.cancel)
                    it.setOnClickListener {
                        dialog.dismissDialog()
                    }
                }
            }
        )

    /**
     * 计价出错：10014
     */
    fun newDialogCalculateError10014(ctx: Context, confirmClick: () -> Unit) =
        CustomDialogFragment(
            ctx,
            contentViewListener = { dialog, viewBinding ->
                val binding = viewBinding as? DialogCenterBinding
                binding?.title?.text =
                    ctx.getString(R.string.dialog_title_calculate_error_10014)
                binding?.content?.visibility = View.GONE
                binding?.ok?.let {
                    // Setting ok before hiding cancel and divider2 gives the same result as the
                    // reverse order used in the other error dialogs.
                    it.text = ctx.getString(R.string.i_know)
                    it.setOnClickListener {
                        dialog.dismissDialog()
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
        CustomDialogFragment(
            ctx,
            contentViewListener = { dialog, viewBinding ->
                val binding = viewBinding as? DialogCenterBinding
                binding?.title?.text =
                    ctx.getString(R.string.dialog_title_calculate_error_10040)
                binding?.content?.visibility = View.GONE
                binding?.cancel?.visibility = View.GONE
                binding?.divider2?.visibility = View.GONE
                binding?.ok?.let {
                    it.text = ctx.getString(R.string.i_know)
                    it.setOnClickListener {
                        dialog.dismissDialog()
                        confirmClick.invoke()
                    }
                }
            }
        )

    /**
     * 计价出错：10016
     */
    fun newDialogCalculateError10016(ctx: Context, confirmClick: () -> Unit) =
        CustomDialogFragment(
            ctx,
            contentViewListener = { dialog, viewBinding ->
                val binding = viewBinding as? DialogCenterBinding
                binding?.title?.text =
                    ctx.getString(R.string.dialog_title_calculate_error_10016)
                binding?.content?.visibility = View.GONE
                binding?.cancel?.visibility = View.GONE
                binding?.divider2?.visibility = View.GONE
                binding?.ok?.let {
                    it.text = ctx.getString(R.string.i_know)
                    it.setOnClickListener {
                        dialog.dismissDialog()
                        confirmClick.invoke()
                    }
                }
            }
        )

    /**
     * 计价出错网络连接失败
     */
    fun newDialogCalculateErrorNetwork(
        ctx: Context,
        goHomeClick: () -> Unit,
        tryAgainClick: () -> Unit,
    ) = CustomDialogFragment(
        ctx,
        contentViewListener = { dialog, viewBinding ->
            val binding = viewBinding as? DialogCenterBinding
            binding?.title?.text =
                ctx.getString(R.string.dialog_title_calculate_error_net_work)
            binding?.content?.visibility = View.GONE
            binding?.ok?.let {
                // Here ok returns home and cancel retries. This differs from the single-button
                // dialogs, where ok is the only action.
                it.text = ctx.getString(R.string.return_home_page)
                it.setOnClickListener {
                    dialog.dismissDialog()
                    goHomeClick.invoke()
                }
            }
            binding?.cancel?.let {
                it.text = ctx.getString(R.string.try_again)
                it.setOnClickListener {
                    dialog.dismissDialog()
                    tryAgainClick.invoke()
                }
            }
        }
    )

    /**
     * 计价出错：10020
     */
    fun newDialogCalculateError10020(
        ctx: Context,
        goHomeClick: () -> Unit,
        tryAgainClick: () -> Unit,
    ) = CustomDialogFragment(
        ctx,
        contentViewListener = { dialog, viewBinding ->
            val binding = viewBinding as? DialogCenterBinding
            binding?.title?.text =
                ctx.getString(R.string.dialog_title_calculate_error_10020)
            binding?.content?.visibility = View.GONE
            binding?.ok?.let {
                // Same layout as the network-error dialog: ok returns home and cancel retries.
                it.text = ctx.getString(R.string.return_home_page)
                it.setOnClickListener {
                    dialog.dismissDialog()
                    goHomeClick.invoke()
                }
            }
            binding?.cancel?.let {
                it.text = ctx.getString(R.string.try_again)
                it.setOnClickListener {
                    dialog.dismissDialog()
                    tryAgainClick.invoke()
                }
            }
        }
    )

    /**
     * 计价出错：10031
     */
    fun newDialogCalculateError10031(ctx: Context, confirmClick: () -> Unit) =
        CustomDialogFragment(
            ctx,
            contentViewListener = { dialog, viewBinding ->
                val binding = viewBinding as? DialogCenterBinding
                binding?.title?.text =
                    ctx.getString(R.string.dialog_title_calculate_error_10031)
                binding?.content?.visibility = View.GONE
                binding?.cancel?.visibility = View.GONE
                binding?.divider2?.visibility = View.GONE
                binding?.ok?.let {
                    it.text = ctx.getString(R.string.i_know)
                    it.setOnClickListener {
                        dialog.dismissDialog()
                        confirmClick.invoke()
                    }
                }
            }
        )


    fun newGoPayDialog(
        ctx: Context,
        block: () -> Unit,
    ) = CustomDialogFragment(
        ctx,
        gravity = Gravity.BOTTOM,
        styleResId = DialogGoPayBinding::inflate,
        contentViewListener = { dialog, viewBinding ->
            val binding = viewBinding as? DialogGoPayBinding
            binding?.goPay?.setOnClickListener {
                // goPay is the only control wired here. Tapping it dismisses the sheet before
                // running block.
                dialog.dismissDialog()
                block.invoke()
            }
        }
    )

    /**
     * 派单超时弹窗
     */
    fun newDialogDispatchTimeout(ctx: Context, confirmClick: () -> Unit) = CustomDialogFragment(
        ctx,
        gravity = Gravity.BOTTOM,
        contentViewListener = { dialog, viewBinding ->
            val binding = viewBinding as? DialogCenterBinding
            binding?.title?.text = ctx.getString(R.string.dialog_content_dispatch_timeout)
            binding?.content?.visibility = View.GONE
            binding?.cancel?.let {
                // Same swapped roles as the cancel-use-car dialog: the cancel view confirms and
                // the ok view only dismisses.
                it.text = ctx.getString(R.string.confirm)
                it.setOnClickListener {
                    dialog.dismissDialog()
                    confirmClick.invoke()
                }
            }
            binding?.ok?.let {
                // Only dismisses; confirmClick is not called on this path.
                it.text = ctx.getString(R.string.cancel)
                it.setOnClickListener {
                    dialog.dismissDialog()
                }
            }
        }
    )

    /**
     * 温馨提示：请确认上车点附近环境
     */
    fun newDialogArriveNearby(
        ctx: Context,
        confirmClick: (dialog: CustomDialogFragment) -> Unit
    ) = CustomDialogFragment(
        ctx,
        contentViewListener = { dialog, viewBinding ->
            val binding = viewBinding as? DialogCenterBinding
            binding?.title?.text = ctx.getString(R.string.find_robotaxi_warm_tips)
            binding?.content?.text =
                ctx.getString(R.string.find_robotaxi_make_sure_start_point_surroundings)
            binding?.ok?.let {
                it.text = ctx.getString(R.string.ok)
                it.setOnClickListener {
                    dialog.dismissDialog()
                    // The dismissed dialog is passed to confirmClick.
                    confirmClick.invoke(dialog)
                }
            }
            binding?.cancel?.setOnClickListener {
                // The cancel view keeps the layout's own text and only dismisses. confirmClick
                // runs only from ok.
                dialog.dismissDialog()
            }
        }
    )

    /**
     * 鸣笛说明
     */
    fun newHornDialog(
        ctx: Context,
        backAction: () -> Unit,
        longTapAction: () -> Unit,
    ) = CustomDialogFragment(
        ctx,
        isCancel = true,
        alpha = 0.3f,
        styleResId = DialogHornBinding::inflate,
        contentViewListener = { dialog, viewBinding ->
            val binding = viewBinding as? DialogHornBinding
            binding?.tips?.text = ctx.getString(R.string.horn_long_press_tips)
            binding?.horn?.setOnLongClickListener {
                // Returning true consumes the long press, so a plain click is not also delivered.
                // The dialog stays open after a long press, unlike back.
                longTapAction.invoke()
                true
            }
            binding?.back?.setOnClickListener {
                // Dismisses first, then runs backAction.
                dialog.dismissDialog()
                backAction.invoke()
            }
        }
    )

    /**
     * 找车弹窗
     */
    fun newFindCarDialog(
        ctx: Context,
        hornEnable: Boolean,
        aroundAction: () -> Unit,
        hornAction: () -> Unit,
        cancelCallBack: () -> Unit
    ) = CustomDialogFragment(
        ctx,
        gravity = Gravity.BOTTOM,
        cancelCallBack = cancelCallBack,
        styleResId = DialogFindCarBinding::inflate,
        contentViewListener = { dialog, viewBinding ->
            val binding = viewBinding as? DialogFindCarBinding
            binding?.around?.setOnClickListener {
                // Both actions dismiss first. cancelCallBack is handed to the fragment separately
                // rather than wired to a button here.
                dialog.dismissDialog()
                aroundAction.invoke()
            }
            binding?.horn?.isEnabled = hornEnable
            binding?.horn?.setOnClickListener {
                dialog.dismissDialog()
                hornAction.invoke()
            }
        }
    )

    /**
     * 目的地编辑失败，行程已结束
     */
    fun newDialogAlreadyDrop(ctx: Context, confirmClick: () -> Unit) = CustomDialogFragment(
        ctx,
        isCancel = false,
        contentViewListener =
            { dialog, viewBinding ->
                val binding = viewBinding as? DialogCenterBinding
                binding?.title?.text = ctx.getText(R.string.edit_destination_edit_failed2)
                binding?.content?.text = ctx.getText(R.string.edit_destination_off_robotaxi_order_over)
                binding?.ok?.let {
                    // getText keeps any styling spans in the resource, which getString would drop.
                    // The same applies to the title and content above.
                    it.text = ctx.getText(R.string.i_know)
                    it.setOnClickListener {
                        dialog.dismissDialog()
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
        ctx,
        isCancel = false,
        contentViewListener = { dialog, viewBinding ->
            val binding = viewBinding as? DialogCenterBinding
            binding?.title?.text = title
            binding?.content?.text = content
            binding?.ok?.let {
                // Only dismisses; this dialog takes no callback, so the caller is not told when it
                // closes.
                it.text = ctx.getString(R.string.i_know)
                it.setOnClickListener {
                    dialog.dismissDialog()
                }
            }
            binding?.divider2?.visibility = View.GONE
            binding?.cancel?.visibility = View.GONE
        }
    )

    /**
     * 扫描无效弹窗
     * [title] 标题
     * [content] 内容提示
     */
    fun newDialogScanInvalid(ctx: Context, title: String, content: String) = CustomDialogFragment(
        ctx,
        isCancel = false,
        contentViewListener = { dialog, viewBinding ->
            val binding = viewBinding as? DialogCenterBinding
            binding?.title?.text = title
            binding?.content?.text = content
            binding?.ok?.let {
                // Only dismisses; as with the scan-error dialog, no callback is run.
                it.text = ctx.getString(R.string.i_know)
                it.setOnClickListener {
                    dialog.dismissDialog()
                }
            }
            binding?.divider2?.visibility = View.GONE
            binding?.cancel?.visibility = View.GONE
        }
    )

    /**
     * MRC 提示弹窗，[isShowCancel] 控制是否显示取消按钮
     */
    fun newDialogMrcDialog(
        ctx: Context,
        detailClick: () -> Unit,
        isShowCancel: Boolean = true
    ) = CustomDialogFragment(
        ctx,
        isCancel = false,
        contentViewListener = { dialog, viewBinding ->
            val binding = viewBinding as? DialogCenterBinding
            binding?.title?.text = ctx.getString(R.string.dialog_title_mrc)
            binding?.content?.text = ctx.getString(R.string.dialog_content_mrc)
            binding?.ok?.let {
                // View detail dismisses before detailClick runs, whether or not cancel is shown.
                it.text = ctx.getString(R.string.view_detail)
                it.setOnClickListener {
                    dialog.dismissDialog()
                    detailClick.invoke()
                }
            }
            if (isShowCancel) {
                // The cancel view keeps the layout's own text and only dismisses.
                binding?.cancel?.setOnClickListener {
                    dialog.dismissDialog()
                }
            } else {
                // divider2 is hidden together with cancel so ok stands alone, as in the other
                // single-button dialogs.
                binding?.divider2?.visibility = View.GONE
                binding?.cancel?.visibility = View.GONE
            }
        }
    )
}
