/*
 * Supplies the host activity's ViewModelStore on demand, so ViewModels are shared across the
 * activity.
 */
package ai.autox.android.xtaxi.passenger.order.ui.fragment

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelStore

class ActivityStoreProvider3(
    private val fragment: Fragment
) : Function0<ViewModelStore> {

    override fun invoke(): ViewModelStore {
        // Throws while the fragment is not attached.
        return fragment.requireActivity().viewModelStore
    }
}
