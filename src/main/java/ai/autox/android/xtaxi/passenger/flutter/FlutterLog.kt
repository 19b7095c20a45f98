/*
 * Forwards info and debug logs to ALog under one shared tag.
 */
package ai.autox.android.xtaxi.passenger.flutter

import ai.autox.android.xtaxi.passenger.utils.ALog

object FlutterLog {
    const val TAG = "AutoXFlutter"

    fun i(text: String) {
        ALog.i(TAG, text)
    }

    fun debugI(text: String) {
        ALog.debugI(TAG, text)
    }
}
