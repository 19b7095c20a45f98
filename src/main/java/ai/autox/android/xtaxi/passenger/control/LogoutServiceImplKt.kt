package ai.autox.android.xtaxi.passenger.control

/**
 * Private to this file, so nothing outside it can read it.
 */
private const val TAG = "LogoutServiceImpl"
