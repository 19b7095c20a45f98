/*
 * Answers the Flutter call named METHOD_NATIVE_GET_APP_INFO with an AppInfo turned into JSON by
 * the shared Gson instance.
 */
package ai.autox.android.xtaxi.passenger.fluttermethod

import ai.autox.android.xtaxi.core.utils.ResContext
import ai.autox.android.xtaxi.passenger.flutter.FlutterConstants
import ai.autox.android.xtaxi.passenger.flutter.ability.FlutterNativeMethod

import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel

class GetAppInfoMethod : FlutterNativeMethod {
    override fun getMethodName() = FlutterConstants.METHOD_NATIVE_GET_APP_INFO

    /**
     * The reply is a JSON string rather than a map, so the Dart side must decode it.
     */
    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
        // A new AppInfo on each call, so a changed environment is reported.
        result.success(ResContext.gson.toJson(AppInfo()))
    }
}
