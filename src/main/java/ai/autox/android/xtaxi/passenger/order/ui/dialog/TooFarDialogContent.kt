/*
 * Sets up the shared centered dialog as a two-button prompt whose title includes the start string.
 * Cancel and ok each run their own callback before dismissing.
 */
package ai.autox.android.xtaxi.passenger.order.ui.dialog

import ai.autox.android.xtaxi.core.common.databinding.DialogCenterBinding
import ai.autox.android.xtaxi.passenger.order.R
import ai.autox.android.xtaxi.passenger.ui.view.CustomDialogFragment
import ai.autox.android.xtaxi.passenger.utils.ext.getFormatStr
import android.content.Context
import android.view.View
import androidx.viewbinding.ViewBinding

internal class TooFarDialogContent(private val start: String?, private val ctx: Context, private val cancelClick: () -> Unit, private val confirmClick: () -> Unit) : (CustomDialogFragment, ViewBinding) -> Unit {
    override fun invoke(vfragment: CustomDialogFragment, viewBinding: ViewBinding) {
        val binding = viewBinding as? DialogCenterBinding
        // When start is null, run is skipped and the title text is set to null, so the title shows
        // empty.
        binding?.title?.text = start?.run { ctx.getFormatStr(R.string.dialog_title_too_far, this) }
        binding?.content?.visibility = View.GONE
        // Each callback runs before dismissDialog, the reverse of TimeOutDialogContent. Unlike ok,
        // cancel keeps the text from its layout.
        binding?.cancel?.setOnClickListener {
            cancelClick.invoke()
            vfragment.dismissDialog()
        }
        binding?.ok?.apply {
            text = ctx.getString(R.string.ok)
            setOnClickListener {
                confirmClick.invoke()
                vfragment.dismissDialog()
            }
        }
    }
}
