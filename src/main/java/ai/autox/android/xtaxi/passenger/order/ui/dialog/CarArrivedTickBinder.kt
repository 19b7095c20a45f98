/*
 * Called on each countdown tick to rewrite the cancel button text with the seconds remaining.
 */
package ai.autox.android.xtaxi.passenger.order.ui.dialog

import ai.autox.android.xtaxi.core.common.databinding.DialogCenterBinding
import ai.autox.android.xtaxi.passenger.order.R
import ai.autox.android.xtaxi.passenger.utils.ext.getFormatStr
import android.content.Context

/**
 * @description: 倒计时 Tick
 *
 */
internal class CarArrivedTickBinder(
    private val binding: DialogCenterBinding?,
    private val ctx: Context
) : (Int) -> Unit {
    override fun invoke(remainSeconds: Int) {
        // For example, a tick with remainSeconds 5 passes 5 into getFormatStr with
        // dialog_cancel_car_arrived. A null binding makes the call a no-op.
        binding?.cancel?.text = ctx.getFormatStr(R.string.dialog_cancel_car_arrived, remainSeconds)
    }
}
