package ai.autox.android.xtaxi.passenger.order.ui.fragment

import ai.autox.android.xtaxi.passenger.order.R
import ai.autox.android.xtaxi.passenger.utils.ToastUtils

/**
 * Shows a toast when the horn countdown has finished.
 */
internal class HornTimeoutAction(
    private val fragment: ComeContainerFragment
) : Function0<Unit> {
    override fun invoke() {
        val context = fragment.context
        // The context is null once detached, so ToastUtils then receives null text.
        ToastUtils.show(context?.getString(R.string.find_robotaxi_hooting_over), 1)
    }
}
