/*
 * Supplies the host activity's ViewModelStore on demand, so ViewModels are shared across the
 * activity.
 */
package ai.autox.android.xtaxi.passenger.order.ui.fragment

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelStore

class ActivityStoreProvider2(
    private val fragment: Fragment
) : Function0<ViewModelStore> {

    override fun invoke(): ViewModelStore {
        // Throws if called while the fragment is detached.
        return fragment.requireActivity().viewModelStore
    }
}
