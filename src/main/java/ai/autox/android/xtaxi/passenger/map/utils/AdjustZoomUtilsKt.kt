/*
 * Holds the log tag that every ALog call in AdjustZoomUtils passes.
 */
@file:JvmName("AdjustZoomUtilsKt")

package ai.autox.android.xtaxi.passenger.map.utils

internal const val TAG = "AdjustZoomUtils"
