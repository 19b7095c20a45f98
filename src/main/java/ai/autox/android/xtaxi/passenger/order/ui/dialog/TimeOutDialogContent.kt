/*
 * Sets up the shared centered dialog as a one-button time-out notice. It shows a fixed title from
 * resources and no body text, and its ok button closes the dialog and then calls confirmClick.
 */
package ai.autox.android.xtaxi.passenger.order.ui.dialog

import ai.autox.android.xtaxi.core.common.databinding.DialogCenterBinding
import ai.autox.android.xtaxi.passenger.order.R
import ai.autox.android.xtaxi.passenger.ui.view.CustomDialogFragment
import android.content.Context
import android.view.View
import androidx.viewbinding.ViewBinding

internal class TimeOutDialogContent(private val ctx: Context, private val confirmClick: () -> Unit) : (CustomDialogFragment, ViewBinding) -> Unit {
    override fun invoke(vfragment: CustomDialogFragment, viewBinding: ViewBinding) {
        val binding = viewBinding as? DialogCenterBinding
        binding?.title?.text = ctx.getString(R.string.dialog_title_time_out)
        binding?.content?.visibility = View.GONE
        binding?.ok?.apply {
            text = ctx.getString(R.string.ok)
            // Dismissal comes first, so confirmClick runs only after dismissDialog has been
            // called.
            setOnClickListener {
                vfragment.dismissDialog()
                confirmClick.invoke()
            }
        }
        binding?.cancel?.visibility = View.GONE
        // divider2 is hidden here along with cancel, whereas ScanInvalidDialogContent leaves it
        // untouched.
        binding?.divider2?.visibility = View.GONE
    }
}
