/*
 * Runs when the arrival countdown finishes: it dismisses the dialog it was built with, then calls
 * countDownTimerFinish.
 */
package ai.autox.android.xtaxi.passenger.order.ui.dialog

import ai.autox.android.xtaxi.passenger.ui.view.CustomDialogFragment

/**
 * @description: 倒计时完成
 *
 */
internal class CarArrivedFinishAction(
    private val dialog: CustomDialogFragment,
    private val countDownTimerFinish: (() -> Unit)?
) : () -> Unit {
    override fun invoke() {
        onFinished()
    }

    private fun onFinished() {
        dialog.dismissDialog()
        // The callback is optional. When it is null, the dialog is still dismissed.
        countDownTimerFinish?.invoke()
    }
}
