/*
 * Fills a shared centre dialog layout for the car-arrived prompt, choosing between two setups by
 * the count-down total. With a nonzero total it sets the title, content and confirm text and wires
 * both buttons to the caller's callbacks. When the context is a BaseAppCompatActivity, it also
 * starts a count-down whose ticks go to CarArrivedTickBinder and whose end goes to
 * CarArrivedFinishAction. With zero it shows a single-button variant and no timer. Neither button
 * here dismisses the dialog itself; each callback receives the dialog and decides.
 */
package ai.autox.android.xtaxi.passenger.order.ui.dialog

import ai.autox.android.xtaxi.core.common.databinding.DialogCenterBinding
import ai.autox.android.xtaxi.passenger.BaseAppCompatActivity
import ai.autox.android.xtaxi.passenger.order.R
import ai.autox.android.xtaxi.passenger.ui.view.CustomDialogFragment
import ai.autox.android.xtaxi.passenger.utils.ext.startCountDownTimer

import android.content.Context
import android.view.View

import androidx.viewbinding.ViewBinding

/**
 * 车辆到达弹窗 | 初始化实现
 */
internal class CarArrivedDialogInit(
    private val countDownTimerTotal: Int,
    private val ctx: Context,
    private val cancelClick: ((dialog: CustomDialogFragment) -> Unit)?,
    private val confirmClick: (dialog: CustomDialogFragment) -> Unit,
    private val countDownTimerFinish: () -> Unit
) : (CustomDialogFragment, ViewBinding) -> Unit {

    override fun invoke(dialog: CustomDialogFragment, dialogView: ViewBinding) {
        // A binding of any other layout gives null, so no text or listener is set, yet the timer
        // below still starts and gets that null binding.
        val dialogBinding = dialogView as? DialogCenterBinding
        // Any nonzero total, negative values included, takes the timer branch.
        if (countDownTimerTotal != 0) {
            dialogBinding?.apply {
                title.text = ctx.getString(R.string.dialog_title_car_arrived)
                content.text = ctx.getString(R.string.dialog_content_car_arrived_eight)
                ok.text = ctx.getString(R.string.dialog_ok_car_arrived)
                cancel.setOnClickListener {
                    cancelClick?.invoke(dialog)
                }
                ok.setOnClickListener {
                    confirmClick(dialog)
                }
            }
            (ctx as? BaseAppCompatActivity)?.let {
                it.startCountDownTimer(
                    countDownTimerTotal,
                    CarArrivedTickBinder(dialogBinding, ctx),
                    CarArrivedFinishAction(dialog, countDownTimerFinish)
                )
            }
        } else {
            dialogBinding?.apply {
                title.text = ctx.getString(R.string.dialog_title_car_arrived)
                content.text = ctx.getString(R.string.dialog_content_car_arrived_five)
                ok.apply {
                    text = ctx.getString(R.string.ok)
                    setOnClickListener {
                        confirmClick(dialog)
                    }
                }
                // Hiding the cancel button and its divider leaves confirm as the only action.
                cancel.visibility = View.GONE
                divider2.visibility = View.GONE
            }
        }
    }

}
