/*
 * Turns the shared centre dialog layout into a one-button failure notice: the title is set, and
 * the content, the divider and the cancel button are hidden. The remaining button dismisses the
 * dialog before running the caller's callback. A binding of another type makes the safe cast null
 * and leaves the view untouched.
 */
package ai.autox.android.xtaxi.passenger.order.ui.dialog

import ai.autox.android.xtaxi.core.common.databinding.DialogCenterBinding
import ai.autox.android.xtaxi.passenger.order.R
import ai.autox.android.xtaxi.passenger.ui.view.CustomDialogFragment

import android.content.Context
import android.view.View

import androidx.viewbinding.ViewBinding

/**
 * @Desc： 修改失败弹窗实现
 */
internal class ModifyFailedDialogInit(
    private val ctx: Context,
    private val confirmClick: () -> Unit
) : (CustomDialogFragment, ViewBinding) -> Unit {

    override fun invoke(dialog: CustomDialogFragment, dialogView: ViewBinding) {
        val dialogBinding = dialogView as? DialogCenterBinding
        dialogBinding?.apply {
            title.text = ctx.getString(R.string.edit_destination_order_abnormal)
            content.visibility = View.GONE
            ok.apply {
                text = ctx.getString(R.string.edit_destination_ok2)
                setOnClickListener {
                    dialog.dismissDialog()
                    confirmClick()
                }
            }
            divider.visibility = View.GONE
            cancel.visibility = View.GONE
        }
    }

}
