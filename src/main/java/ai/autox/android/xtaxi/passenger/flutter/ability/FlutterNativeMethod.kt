/*
 * A native handler that Flutter can call: getMethodName gives the dispatch key, and onMethodCall
 * replies through result.
 */
package ai.autox.android.xtaxi.passenger.flutter.ability

import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel

interface FlutterNativeMethod {
    fun getMethodName(): String
    fun onMethodCall(call: MethodCall, result: MethodChannel.Result)
}
