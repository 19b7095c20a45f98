/*
 * Declares a file-private string constant TAG.
 */
package ai.autox.android.xtaxi.passenger.map.control.pagecontrol

private const val TAG = "MapViewController"
