/*
 * Declares a file-private log tag string for OrderDialogManager.
 */
package ai.autox.android.xtaxi.passenger.order.control

private const val TAG = "OrderDialogManager"
