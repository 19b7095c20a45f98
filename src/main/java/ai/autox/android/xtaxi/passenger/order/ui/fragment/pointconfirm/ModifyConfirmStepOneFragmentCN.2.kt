package ai.autox.android.xtaxi.passenger.order.ui.fragment.pointconfirm

/**
 * Log tag; file-private, so each file in this package can declare its own TAG.
 */
private const val TAG = "ModifyConfirmStepOneFragmentCN"
