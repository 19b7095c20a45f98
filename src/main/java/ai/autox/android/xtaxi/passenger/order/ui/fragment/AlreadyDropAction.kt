package ai.autox.android.xtaxi.passenger.order.ui.fragment

/**
 * Returns to the come container page and handles the modify-back flow.
 */
internal class AlreadyDropAction(
    private val fragment: ComeContainerFragment
) : Function0<Unit> {
    override fun invoke() {
        // Pops back to the container page first, so dealModifyBack runs after that navigation.
        fragment.popToComeContainerFragment()
        fragment.dealModifyBack()
    }
}
