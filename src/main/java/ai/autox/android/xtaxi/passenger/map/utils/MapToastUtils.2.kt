package ai.autox.android.xtaxi.passenger.map.utils

/**
 * File-private, so other files can declare their own TAG without clashing.
 */
private const val TAG = "MapToastUtils"
