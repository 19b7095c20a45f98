/*
 * Handles the flutterEvent channel method and acts on its event argument. A route-frame-done event
 * runs each pending frame-done callback once, then clears the list. An update-can-pop event writes
 * the reported flag into canPop. FlutterBridge owns one instance and exposes both through its
 * ability interface.
 */
package ai.autox.android.xtaxi.passenger.flutter

import ai.autox.android.xtaxi.passenger.flutter.FlutterConstants.Companion.ARGS_EVENT
import ai.autox.android.xtaxi.passenger.flutter.FlutterConstants.Companion.ARGS_EVENT_ROUTE_FRAME_EVENT
import ai.autox.android.xtaxi.passenger.flutter.FlutterConstants.Companion.ARGS_EVENT_UDPATE_ROUTE_CAN_POP
import ai.autox.android.xtaxi.passenger.flutter.FlutterConstants.Companion.METHOD_NATIVE_FLUTTER_EVENT
import ai.autox.android.xtaxi.passenger.flutter.ability.FlutterNativeMethod
import ai.autox.android.xtaxi.passenger.utils.ALog
import androidx.lifecycle.MutableLiveData
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel

class FlutterEventMethod : FlutterNativeMethod {
    val canPop = MutableLiveData(false)
    private val frameDoneCallbacks = arrayListOf<() -> Unit>()

    fun registerFrameDoneCallback(callback: () -> Unit) {
        frameDoneCallbacks.add(callback)
    }

    override fun getMethodName(): String = METHOD_NATIVE_FLUTTER_EVENT

    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
        val map = call.arguments<Map<String, Any>>()
        // Null arguments give a null event, so neither branch runs.
        val e = map?.get(ARGS_EVENT)
        if (e == ARGS_EVENT_ROUTE_FRAME_EVENT) {
            try {
                // If one callback throws, the remaining ones are skipped. The finally block still
                // clears the list, so those callbacks are dropped.
                frameDoneCallbacks.forEach { it() }
            } catch (e: Exception) {
                if (ALog.canPrintLog) {
                    e.printStackTrace()
                }
            } finally {
                frameDoneCallbacks.clear()
            }
        } else if (e == ARGS_EVENT_UDPATE_ROUTE_CAN_POP) {
            // A missing or non-Boolean "canPop" becomes false. LiveData's value setter must run on
            // the main thread.
            canPop.value = (map?.get("canPop") as? Boolean) ?: false
        }
    }
}
