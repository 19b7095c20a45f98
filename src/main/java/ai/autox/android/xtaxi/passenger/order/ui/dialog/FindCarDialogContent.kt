/*
 * Wires a find-car bottom sheet once a CustomDialogFragment has built its binding. The around
 * button always runs its callback, while the horn button is dimmed to half opacity and ignores
 * taps unless hornEnable is set.
 */
package ai.autox.android.xtaxi.passenger.order.ui.dialog

import ai.autox.android.xtaxi.passenger.order.databinding.LayoutFindCarBottomBinding
import ai.autox.android.xtaxi.passenger.ui.view.CustomDialogFragment
import androidx.viewbinding.ViewBinding

internal class FindCarDialogContent(private val hornEnable: Boolean, private val aroundAction: () -> Unit, private val hornAction: () -> Unit) : (CustomDialogFragment, ViewBinding) -> Unit {
    override fun invoke(vfragment: CustomDialogFragment, viewBinding: ViewBinding) {
        // Any other binding type becomes null here, so every step below silently does nothing.
        val binding = viewBinding as? LayoutFindCarBottomBinding
        binding?.aroundAction?.setOnClickListener {
            aroundAction.invoke()
        }
        if (hornEnable) {
            binding?.hornAction?.alpha = 1f
        } else {
            binding?.hornAction?.alpha = 0.5f
        }
        binding?.hornAction?.setOnClickListener {
            if (hornEnable) hornAction.invoke()
        }
    }
}
