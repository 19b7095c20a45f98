/*
 * Sets up a shared centered dialog as a one-button notice titled
 * dialog_title_calculate_error_10040. The content text, cancel button and divider2 are hidden,
 * leaving ok labelled i_know. Tapping ok dismisses the dialog and then runs confirmClick.
 */
package ai.autox.android.xtaxi.passenger.order.ui.dialog

import ai.autox.android.xtaxi.core.common.databinding.DialogCenterBinding
import ai.autox.android.xtaxi.passenger.order.R
import ai.autox.android.xtaxi.passenger.ui.view.CustomDialogFragment
import android.content.Context
import android.view.View
import androidx.viewbinding.ViewBinding

/**
 * @description: 10040 计算错误弹窗
 *
 */
internal class CalculateError10040Binder(
    private val ctx: Context,
    private val confirmClick: () -> Unit
) : (CustomDialogFragment, ViewBinding) -> Unit {
    override fun invoke(dialog: CustomDialogFragment, binding: ViewBinding) {

        // If binding is not a DialogCenterBinding, tempBinding is null and each step below does
        // nothing.
        val tempBinding = binding as? DialogCenterBinding
        tempBinding?.title?.text = ctx.getString(R.string.dialog_title_calculate_error_10040)

        tempBinding?.content?.apply {
            visibility = View.GONE
        }

        tempBinding?.ok?.apply {
            text = ctx.getString(R.string.i_know)
            setOnClickListener {
                onOkClick(dialog, confirmClick, it)
            }
        }

        tempBinding?.cancel?.apply {
            visibility = View.GONE
        }

        tempBinding?.divider2?.apply {
            visibility = View.GONE
        }
    }

    private fun onOkClick(dialog: CustomDialogFragment, confirmClick: () -> Unit, v: View){
        // Ordering matters: the dialog is dismissed first, then confirmClick is invoked.
        dialog.dismissDialog()
        confirmClick.invoke()
    }

}
