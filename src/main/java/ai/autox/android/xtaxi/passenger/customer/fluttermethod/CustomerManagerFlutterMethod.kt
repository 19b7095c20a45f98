/*
 * Answers the Flutter channel method "getCustomerInfo" with a JSON string. The string holds the
 * current isCalling flag, read from the CustomerService registered with ServiceManager.
 */
package ai.autox.android.xtaxi.passenger.customer.fluttermethod

import ai.autox.android.xtaxi.core.servicemanager.ServiceManager
import ai.autox.android.xtaxi.passenger.api.customer.CustomerService
import ai.autox.android.xtaxi.passenger.flutter.ability.FlutterNativeMethod
import ai.autox.android.xtaxi.passenger.utils.ALog

import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel

import org.json.JSONObject

class CustomerManagerFlutterMethod : FlutterNativeMethod {
    override fun getMethodName(): String {
        return "getCustomerInfo"
    }

    /**
     * The JSON is built fresh on each call, so it reflects the calling flag at that moment. If an
     * exception is thrown, the stack trace is printed only when ALog logging is on.
     */
    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
        try {
            val jsonObj = JSONObject().apply {
                put("isCalling", ServiceManager.getInstance().getService(CustomerService::class.java).isCalling())
                //后续有需要可以加
            }
            result.success(jsonObj.toString())
        } catch (e: Exception) {
            if (ALog.canPrintLog) {
                e.printStackTrace()
            }
        }
    }
}
