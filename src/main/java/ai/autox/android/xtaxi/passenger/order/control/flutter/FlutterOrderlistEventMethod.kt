/*
 * Handles the "orderlistEvent" call from the Flutter order list by reading the "event" argument
 * and dispatching to one of three callbacks supplied by the owner. For "callTaxi" and "itemClick",
 * the "jsonArgs" string is first parsed with the shared Gson into a DataUserOrder, and that object
 * is passed to the callback.
 */
package ai.autox.android.xtaxi.passenger.order.control.flutter

import ai.autox.android.xtaxi.core.utils.ResContext
import ai.autox.android.xtaxi.passenger.bean.map.response.DataUserOrder
import ai.autox.android.xtaxi.passenger.flutter.ability.FlutterNativeMethod
import ai.autox.android.xtaxi.passenger.utils.ALog
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel

/**
 * 订单列表事件回调
 * @param onBack 返回
 * @param onItemClick 列表条目点击
 * @param onCallTaxi 叫车
 */
class FlutterOrderlistEventMethod(
    val onBack: () -> Unit,
    val onItemClick: (data: DataUserOrder) -> Unit,
    val onCallTaxi: (data: DataUserOrder) -> Unit,
) :
    FlutterNativeMethod {
    override fun getMethodName(): String = "orderlistEvent"

    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
        try {
            // A missing arguments map, a missing or non-string event, or an unknown event name
            // ends the call without invoking any callback.
            when (call.arguments<Map<String, Any>>()?.get("event") as? String? ?: return) {
                "back" -> onBack()
                "callTaxi" -> {
                    val jsonArgs = call.arguments<Map<String, Any>>()?.get("jsonArgs") as String?
                    onCallTaxi(ResContext.gson.fromJson(jsonArgs, DataUserOrder::class.java))
                }
                "itemClick" -> {
                    val jsonArgs = call.arguments<Map<String, Any>>()?.get("jsonArgs") as String?
                    val bean: DataUserOrder = ResContext.gson.fromJson(jsonArgs, DataUserOrder::class.java)
                    onItemClick(bean)
                }

            }
        } catch (e: Exception) {
            // Any exception, including a cast or Gson parse failure, is swallowed here. The stack
            // trace is printed only when ALog.canPrintLog is set.
            if (ALog.canPrintLog) {
                e.printStackTrace()
            }
        }

    }

}
