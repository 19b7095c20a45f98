package ai.autox.android.xtaxi.passenger.order.ui.fragment

/**
 * Log tag for OrderSheetFragment messages.
 */
private const val TAG = "OrderSheetFragment"
