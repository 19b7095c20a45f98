/*
 * Shows a native toast when Flutter asks, using the msg, duration and gravity arguments.
 */
package ai.autox.android.xtaxi.passenger.fluttermethod

import ai.autox.android.xtaxi.passenger.flutter.FlutterLog
import ai.autox.android.xtaxi.passenger.flutter.ability.FlutterNativeMethod
import ai.autox.android.xtaxi.passenger.utils.ToastUtils

import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel

class ShowToastMethod : FlutterNativeMethod {
    override fun getMethodName(): String = "showToast"

    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
        val msg = call.argument<String>("msg")
        // A missing duration becomes 0 and is passed through to ToastUtils.
        val duration = call.argument<Int>("duration") ?: 0
        val gravity = call.argument<String>("gravity")

        // Both msg and gravity are required. If either is missing, the values are only logged and
        // no toast is shown.
        if (null == msg || null == gravity) {
            FlutterLog.i("msg:$msg gravity:$gravity")
        } else {
            ToastUtils.show(msg, duration, gravity)
        }
        // Replies in every case, so the Flutter call always completes.
        result.success(null)
    }
}
