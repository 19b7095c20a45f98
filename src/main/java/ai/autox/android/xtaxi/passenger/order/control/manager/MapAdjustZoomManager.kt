package ai.autox.android.xtaxi.passenger.order.control.manager

/**
 * Log tag for the zoom manager's log lines.
 */
private const val TAG = "MapAdjustZoomManager"
