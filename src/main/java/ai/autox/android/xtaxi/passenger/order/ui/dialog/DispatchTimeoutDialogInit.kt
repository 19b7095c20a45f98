/*
 * Fills the shared bottom dialog layout with the continue-call title, image and content, and wires
 * its two buttons. The left button dismisses the dialog and then runs the caller's callback, while
 * the right button only dismisses. If the binding is not a DialogBottomBinding, the safe cast
 * yields null and nothing is set up.
 */
package ai.autox.android.xtaxi.passenger.order.ui.dialog

import ai.autox.android.xtaxi.core.common.databinding.DialogBottomBinding
import ai.autox.android.xtaxi.passenger.order.R
import ai.autox.android.xtaxi.passenger.ui.view.CustomDialogFragment

import android.content.Context

import androidx.viewbinding.ViewBinding

/**
 * @desc： 继续呼叫弹窗实现
 */
internal class DispatchTimeoutDialogInit(
    private val ctx: Context,
    private val confirmClick: () -> Unit
) : (CustomDialogFragment, ViewBinding) -> Unit {

    override fun invoke(dialog: CustomDialogFragment, dialogView: ViewBinding) {
        val dialogBinding = dialogView as? DialogBottomBinding
        dialogBinding?.apply {
            bottomDialogTitle.text = ctx.getString(R.string.dialog_title_continue_call)
            bottomDialogImage.setImageResource(R.mipmap.ic_continue_call)
            bottomDialogContent.text = ctx.getString(R.string.dialog_content_continue_call)
            bottomDialogLeftBtn.setOnClickListener {
                dialog.dismissDialog()
                confirmClick()
            }
            bottomDialogRightBtn.setOnClickListener {
                dialog.dismissDialog()
            }
        }
    }

}
