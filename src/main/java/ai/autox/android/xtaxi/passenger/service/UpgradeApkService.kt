package ai.autox.android.xtaxi.passenger.service

/**
 * Private, so it cannot clash with other files' top-level TAG.
 */
private const val TAG = "UpgradeApkService"
