/*
 * Fills a shared bottom-sheet layout that asks whether to cancel the ride. It sets a fixed title
 * and image, and shows the caller-supplied content as the body. The left button confirms by
 * dismissing the dialog and then running confirmClick. The right button only dismisses the dialog.
 */
package ai.autox.android.xtaxi.passenger.order.ui.dialog

import ai.autox.android.xtaxi.core.common.databinding.DialogBottomBinding
import ai.autox.android.xtaxi.passenger.order.R
import ai.autox.android.xtaxi.passenger.ui.view.CustomDialogFragment
import android.content.Context
import android.view.View
import androidx.viewbinding.ViewBinding

/**
 * @description: 取消用车
 *
 */
internal class CancelUseCarBinder(
    private val ctx: Context,
    private val content: CharSequence,
    private val confirmClick: () -> Unit
) : (CustomDialogFragment, ViewBinding) -> Unit {
    override fun invoke(dialog: CustomDialogFragment, binding: ViewBinding) {
        // This binder expects DialogBottomBinding, not the centered layout. Any other binding
        // casts to null and nothing is filled in.
        val tempBinding = binding as? DialogBottomBinding
        tempBinding?.bottomDialogTitle?.text = ctx.getString(R.string.dialog_title_cancel_call)
        tempBinding?.bottomDialogImage?.setImageResource(R.mipmap.ic_cancel_car)
        tempBinding?.bottomDialogContent?.text = content

        // The left button is the confirming action here.
        tempBinding?.bottomDialogLeftBtn?.setOnClickListener {
            onConfirmClick(dialog, confirmClick, it)
        }

        // The right button backs out. It closes the dialog without calling confirmClick, so
        // nothing is cancelled.
        tempBinding?.bottomDialogRightBtn?.setOnClickListener {
            onCancelClick(dialog, it)
        }

    }

    private fun onConfirmClick(dialog: CustomDialogFragment, confirmClick: () -> Unit, v: View){
        dialog.dismissDialog()
        confirmClick.invoke()
    }

    private fun onCancelClick(dialog: CustomDialogFragment, v: View){
        dialog.dismissDialog()
    }
}
