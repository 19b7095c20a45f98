package ai.autox.android.xtaxi.passenger.order.ui.fragment

/**
 * Hides the cancel dialog and cancels the current order.
 */
internal class CancelOrderAction(
    private val fragment: ComeContainerFragment
) : Function0<Unit> {
    override fun invoke() {
        // Hides the dialog first, then asks the order control to cancel.
        fragment.comeViewModel.showCancelOrderDialog.value = false
        fragment.currentOrderControl.cancelOrder()
    }
}
