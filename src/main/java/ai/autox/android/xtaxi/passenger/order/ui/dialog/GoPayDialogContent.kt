/*
 * Attaches handlers to the go-pay bottom sheet. The goPayZfb button runs the caller's block and
 * then closes the dialog, while cancel only closes it.
 */
package ai.autox.android.xtaxi.passenger.order.ui.dialog

import ai.autox.android.xtaxi.core.utils.setOnDupClickListener
import ai.autox.android.xtaxi.passenger.order.databinding.LayoutBottomGoPayBinding
import ai.autox.android.xtaxi.passenger.ui.view.CustomDialogFragment
import androidx.viewbinding.ViewBinding

internal class GoPayDialogContent(private val block: () -> Unit) : (CustomDialogFragment, ViewBinding) -> Unit {
    override fun invoke(fragment: CustomDialogFragment, binding: ViewBinding) {
        (binding as? LayoutBottomGoPayBinding)?.apply {
            goPayZfb?.setOnDupClickListener(GoPayZfbClick(block, fragment))
            cancel?.setOnDupClickListener(GoPayCancelClick(fragment))
        }
    }

}
