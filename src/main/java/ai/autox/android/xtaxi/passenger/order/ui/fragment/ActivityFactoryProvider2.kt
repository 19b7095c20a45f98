/*
 * Supplies the host activity's default ViewModel factory on demand, so a fragment can create
 * activity-scoped ViewModels.
 */
package ai.autox.android.xtaxi.passenger.order.ui.fragment

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider

class ActivityFactoryProvider2(
    private val fragment: Fragment
) : Function0<ViewModelProvider.Factory> {

    override fun invoke(): ViewModelProvider.Factory {
        // The activity is looked up again on every call; requireActivity throws while the fragment
        // is detached.
        return fragment.requireActivity().defaultViewModelProviderFactory
    }
}
