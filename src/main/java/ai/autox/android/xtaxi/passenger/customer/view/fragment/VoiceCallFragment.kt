package ai.autox.android.xtaxi.passenger.customer.view.fragment

/**
 * Top-level private, so this tag is visible only in this file.
 */
private const val TAG = "VoiceCallFragment"
