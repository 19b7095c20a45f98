/*
 * Sets up a shared centered dialog offering retry or return home, titled
 * dialog_title_calculate_error_network. The content text is hidden. The ok button becomes
 * try_again and calls tryAgainClick, and cancel becomes return_home and calls goHomeClick. Either
 * button dismisses the dialog before its callback runs.
 */
package ai.autox.android.xtaxi.passenger.order.ui.dialog

import ai.autox.android.xtaxi.core.common.databinding.DialogCenterBinding
import ai.autox.android.xtaxi.passenger.order.R
import ai.autox.android.xtaxi.passenger.ui.view.CustomDialogFragment
import android.content.Context
import android.view.View
import androidx.viewbinding.ViewBinding

/**
 * @description: 网络异常
 *
 */
internal class CalculateErrorNetworkBinder(
    private val ctx: Context,
    private val tryAgainClick: () -> Unit,
    private val goHomeClick: () -> Unit,
) : (CustomDialogFragment, ViewBinding) -> Unit {
    override fun invoke(dialog: CustomDialogFragment, binding: ViewBinding) {

        // The safe cast turns a mismatched binding into null, so no text is set and no listener is
        // attached.
        val tempBinding = binding as? DialogCenterBinding
        tempBinding?.title?.text = ctx.getString(R.string.dialog_title_calculate_error_network)

        tempBinding?.content?.apply {
            visibility = View.GONE
        }

        tempBinding?.ok?.apply {
            text = ctx.getString(R.string.try_again)
            setOnClickListener {
                onTryAgainClick(dialog, tryAgainClick, it)
            }
        }


        // Cancel and divider2 remain visible because cancel holds the second choice.
        tempBinding?.cancel?.apply {
            text = ctx.getString(R.string.return_home)
            setOnClickListener {
                onGoHomeClick(dialog, goHomeClick, it)
            }
        }

    }

    private fun onTryAgainClick(dialog: CustomDialogFragment, tryAgainClick: () -> Unit, v: View){
        // The same dismiss-then-callback order is used in onGoHomeClick below.
        dialog.dismissDialog()
        tryAgainClick.invoke()
    }

    private fun onGoHomeClick(dialog: CustomDialogFragment, goHomeClick: () -> Unit, v: View){
        dialog.dismissDialog()
        goHomeClick.invoke()
    }
}
