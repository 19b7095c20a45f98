/*
 * Fills the shared centered dialog with a caller-supplied title and content. It becomes a
 * single-button notice whose ok button only dismisses the dialog.
 */
package ai.autox.android.xtaxi.passenger.order.ui.dialog

import ai.autox.android.xtaxi.core.common.databinding.DialogCenterBinding
import ai.autox.android.xtaxi.passenger.order.R
import ai.autox.android.xtaxi.passenger.ui.view.CustomDialogFragment
import android.content.Context
import android.view.View
import androidx.viewbinding.ViewBinding

internal class ScanInvalidDialogContent(private val title: String, private val content: String, private val ctx: Context) : (CustomDialogFragment, ViewBinding) -> Unit {
    override fun invoke(fragment: CustomDialogFragment, binding: ViewBinding) {
        // Any other binding type yields null here and leaves the dialog unchanged.
        val holder = binding as? DialogCenterBinding
        holder?.title?.text = title
        holder?.content?.text = content
        holder?.ok?.apply {
            text = ctx.getString(R.string.ok)
            setOnClickListener {
                fragment.dismissDialog()
            }
        }
        // With cancel hidden, ok is the only button left that closes the dialog.
        holder?.cancel?.visibility = View.GONE
    }
}
