package ai.autox.android.xtaxi.passenger.map.domian.controller

/**
 * Log tag for z-index management in this file.
 */
private const val TAG = "MapZIndexManager"
