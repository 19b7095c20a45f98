/*
 * Lets Flutter report an error. The type, message and stack arguments are passed to ApmUtils as a
 * caught exception, and the call is answered with null.
 */
package ai.autox.android.xtaxi.passenger.fluttermethod

import ai.autox.android.xtaxi.passenger.apm.ApmUtils
import ai.autox.android.xtaxi.passenger.flutter.FlutterLog
import ai.autox.android.xtaxi.passenger.flutter.ability.FlutterNativeMethod

import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel

class CrashReportMethod : FlutterNativeMethod {

    override fun getMethodName() = "crashReport"

    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
        val type = call.argument<String>("type")
        val msg = call.argument<String>("message")
        val stack = call.argument<String>("stack")
        // Only type and message are logged here; the stack goes only to ApmUtils.
        FlutterLog.i("flutter crash report type=$type;msg=$msg")
        ApmUtils.postCatchException(
            4,
            type, msg, stack
        )
        result.success(null)
    }
}
