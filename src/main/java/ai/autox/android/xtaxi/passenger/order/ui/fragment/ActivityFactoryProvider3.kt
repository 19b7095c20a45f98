/*
 * Supplies the host activity's default ViewModel factory on demand, so a fragment can create
 * activity-scoped ViewModels.
 */
package ai.autox.android.xtaxi.passenger.order.ui.fragment

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider

class ActivityFactoryProvider3(
    private val fragment: Fragment
) : Function0<ViewModelProvider.Factory> {

    override fun invoke(): ViewModelProvider.Factory {
        // Throws if called before the fragment is attached or after it is detached.
        return fragment.requireActivity().defaultViewModelProviderFactory
    }
}
