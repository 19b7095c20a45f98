package ai.autox.android.xtaxi.passenger.fluttermethod

import ai.autox.android.xtaxi.passenger.flutter.FlutterConstants
import ai.autox.android.xtaxi.passenger.flutter.ability.FlutterNativeMethod
import ai.autox.android.xtaxi.passenger.utils.UpgradeVersionUtils

import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel

class UpgradeVersionMethod : FlutterNativeMethod {
    override fun getMethodName() = FlutterConstants.METHOD_NATIVE_UPGRADE_VERSION

    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
        // The response code a Flutter page got; the same path as the network interceptor.
        UpgradeVersionUtils.checkUpgrade(call.argument<Int>("code") ?: 0)
        result.success(null)
    }
}
