/*
 * Click handler that runs the supplied block first and only then calls dismissDialog on the
 * fragment.
 */
package ai.autox.android.xtaxi.passenger.order.ui.dialog

import ai.autox.android.xtaxi.passenger.ui.view.CustomDialogFragment
import android.view.View

internal class GoPayZfbClick(private val block: () -> Unit, private val fragment: CustomDialogFragment) : (View) -> Unit {
    override fun invoke(p1: View) {
        block.invoke()
        fragment.dismissDialog()
    }
}
