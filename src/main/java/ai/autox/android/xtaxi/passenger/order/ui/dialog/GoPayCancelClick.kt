/*
 * Click handler for the go-pay sheet's cancel button that only closes the dialog and runs no
 * callback.
 */
package ai.autox.android.xtaxi.passenger.order.ui.dialog

import ai.autox.android.xtaxi.passenger.ui.view.CustomDialogFragment
import android.view.View

internal class GoPayCancelClick(private val fragment: CustomDialogFragment) : (View) -> Unit {
    override fun invoke(p1: View) {
        fragment.dismissDialog()
    }
}
