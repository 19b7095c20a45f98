/*
 * Writes a message sent from Flutter to the native log through FlutterLog.i.
 */
package ai.autox.android.xtaxi.passenger.fluttermethod

import ai.autox.android.xtaxi.passenger.flutter.FlutterConstants
import ai.autox.android.xtaxi.passenger.flutter.FlutterLog
import ai.autox.android.xtaxi.passenger.flutter.ability.FlutterNativeMethod

import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel

class PrintLogMethod : FlutterNativeMethod {
    override fun getMethodName() = FlutterConstants.METHOD_NATIVE_PRINT_LOG

    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
        val msg = call.argument<String>("msg")
        // A call without a string msg argument logs nothing but is still answered.
        if (null != msg) {
            FlutterLog.i(msg)
        }
        // success(null) is sent in every case, so the Dart call completes even when nothing was
        // logged.
        result.success(null)
    }
}
