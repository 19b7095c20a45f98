package ai.autox.android.xtaxi.passenger.order.ui.activity

/**
 * A file-private tag, so it does not clash with OrderActivity's TAG in the same package.
 */
private const val TAG = "MainActivity"
