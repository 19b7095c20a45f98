/*
 * Sets up the shared centre dialog as a pull-over parking alert with a title only, a see-detail
 * button and an optional deal-later button. See-detail runs the caller's callback and then
 * dismisses, while deal-later only dismisses. isShowCancel controls visibility alone.
 */
package ai.autox.android.xtaxi.passenger.order.ui.dialog

import ai.autox.android.xtaxi.core.common.databinding.DialogCenterBinding
import ai.autox.android.xtaxi.passenger.order.R
import ai.autox.android.xtaxi.passenger.ui.view.CustomDialogFragment

import android.content.Context
import android.view.View

import androidx.viewbinding.ViewBinding

/**
 * @desc： MRC 弹窗实现
 */
internal class MrcDialogInit(
    private val ctx: Context,
    private val detailClick: () -> Unit,
    private val isShowCancel: Boolean
) : (CustomDialogFragment, ViewBinding) -> Unit {

    override fun invoke(dialog: CustomDialogFragment, dialogView: ViewBinding) {
        val dialogBinding = dialogView as? DialogCenterBinding
        dialogBinding?.apply {
            title.text = ctx.getString(R.string.mrc_pullover_parking_alert)
            content.visibility = View.GONE
            ok.apply {
                text = ctx.getString(R.string.see_detail)
                setOnClickListener {
                    // Here the callback runs before the dismissal, the reverse of the order used
                    // by the continue-call and modify-failed dialogs.
                    detailClick()
                    dialog.dismissDialog()
                }
            }
            cancel.apply {
                text = ctx.getString(R.string.deal_later)
                // With isShowCancel false the cancel button is removed from layout, leaving
                // see-detail as the only action.
                visibility = if (isShowCancel) {
                    View.VISIBLE
                } else {
                    View.GONE
                }
                // The listener is set whichever visibility was chosen above.
                setOnClickListener {
                    dialog.dismissDialog()
                }
            }
        }
    }

}
