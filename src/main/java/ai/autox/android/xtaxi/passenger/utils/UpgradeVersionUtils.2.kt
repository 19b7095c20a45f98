package ai.autox.android.xtaxi.passenger.utils

/**
 * File-private, so this tag cannot be read outside this file.
 */
private const val TAG: String = "UpgradeVersionIntercept"
