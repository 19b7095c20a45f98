/*
 * Answers Flutter's language query with "cn" when ResUtils.isZh holds, and with "en" for every
 * other language.
 */
package ai.autox.android.xtaxi.passenger.fluttermethod

import ai.autox.android.xtaxi.core.utils.ResContext
import ai.autox.android.xtaxi.core.utils.ResUtils
import ai.autox.android.xtaxi.passenger.flutter.ability.FlutterNativeMethod

import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel

class GetLanguageInfoMethod : FlutterNativeMethod {
    override fun getMethodName() = "getLanauageInfoMethod"

    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
        // Uses the top activity as context, and falls back to the application context when there
        // is none.
        if (ResUtils.isZh(ResContext.topActivity() ?: ResContext.appContext)) {
            result.success("cn")
        } else {
            result.success("en")
        }
    }
}
