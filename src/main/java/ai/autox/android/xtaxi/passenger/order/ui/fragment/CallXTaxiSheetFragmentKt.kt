/*
 * Declares a log tag string that is visible only within this file.
 */
package ai.autox.android.xtaxi.passenger.order.ui.fragment

private const val TAG = "CallXTaxiSheetFragment"
