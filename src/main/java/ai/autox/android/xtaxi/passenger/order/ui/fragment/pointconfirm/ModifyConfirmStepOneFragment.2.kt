package ai.autox.android.xtaxi.passenger.order.ui.fragment.pointconfirm

/**
 * Log tag; file-private, so it does not clash with the TAG declared beside it.
 */
private const val TAG = "ModifyConfirmSheetFragment"
