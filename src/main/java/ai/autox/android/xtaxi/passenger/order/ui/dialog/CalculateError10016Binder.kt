/*
 * Sets up a shared centered dialog as a one-button notice. The title comes from
 * dialog_title_calculate_error_10016, the content text, cancel button and divider2 are hidden, and
 * ok reads i_know. The dialog passes itself and its binding to invoke, and tapping ok dismisses it
 * and then runs confirmClick.
 */
package ai.autox.android.xtaxi.passenger.order.ui.dialog

import ai.autox.android.xtaxi.core.common.databinding.DialogCenterBinding
import ai.autox.android.xtaxi.passenger.order.R
import ai.autox.android.xtaxi.passenger.ui.view.CustomDialogFragment
import android.content.Context
import android.view.View
import androidx.viewbinding.ViewBinding

/**
 * @description: 10016 计算错误弹窗
 *
 */
internal class CalculateError10016Binder(
    private val ctx: Context,
    private val confirmClick: () -> Unit
) : (CustomDialogFragment, ViewBinding) -> Unit {
    override fun invoke(dialog: CustomDialogFragment, binding: ViewBinding) {

        // Any binding that is not a DialogCenterBinding casts to null, so every step below is
        // skipped and ok gets no click listener.
        val tempBinding = binding as? DialogCenterBinding
        tempBinding?.title?.text = ctx.getString(R.string.dialog_title_calculate_error_10016)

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
        // The dialog is dismissed before confirmClick runs, so the callback never sees this dialog
        // still up.
        dialog.dismissDialog()
        confirmClick.invoke()
    }

}
