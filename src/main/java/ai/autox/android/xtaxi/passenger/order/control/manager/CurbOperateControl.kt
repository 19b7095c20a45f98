package ai.autox.android.xtaxi.passenger.order.control.manager

/**
 * Private to this file, so it does not clash with the same-named TAG in the other controllers of
 * this package.
 */
private const val TAG = "CurbOperateControl"
