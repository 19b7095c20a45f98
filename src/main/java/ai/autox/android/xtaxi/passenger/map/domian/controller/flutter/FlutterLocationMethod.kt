/*
 * Answers Flutter calls to the "locationMethod" native method. It reads the "event" entry of the
 * call's argument map and replies with data from the LocationService registered in ServiceManager.
 * A current-position event replies with the position serialized to JSON through the shared Gson.
 * The never-located event replies with a Boolean. Any other event gets no reply.
 */
package ai.autox.android.xtaxi.passenger.map.domian.controller.flutter

import ai.autox.android.xtaxi.core.servicemanager.ServiceManager
import ai.autox.android.xtaxi.core.utils.ResContext
import ai.autox.android.xtaxi.passenger.api.map.LocationService
import ai.autox.android.xtaxi.passenger.flutter.ability.FlutterNativeMethod
import ai.autox.android.xtaxi.passenger.utils.ALog
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel

class FlutterLocationMethod : FlutterNativeMethod {
    override fun getMethodName(): String {
        return "locationMethod"
    }

    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
        try {
            // A missing argument map or a missing "event" key leaves event null. A null event
            // matches no branch, so result is never answered.
            val event = call.arguments<Map<String, Any?>>()?.get("event")
            when (event) {
                EVENT_CURRENT_POS -> {
                    val service = ServiceManager.getInstance().getService(LocationService::class.java)
                    // If the LiveData has not received a value yet, the reply falls back to
                    // getDefaultPos with an empty string.
                    val pos = service.getCurrentPosLiveData().value ?: service.getDefaultPos("")
                    val json = ResContext.gson.toJson(pos)
                    result.success(json)
                }
                EVENT_IS_NEVER_LOCATION_SUCCESS -> {
                    val service = ServiceManager.getInstance().getService(LocationService::class.java)
                    result.success(service.isNeverLocationSuccess())
                }
            }
        } catch (e: Exception) {
            // The exception is swallowed, so a failing call also leaves result unanswered. The
            // stack trace is printed only when logging is enabled.
            if (ALog.canPrintLog) {
                e.printStackTrace()
            }
        }
    }

    companion object {
        const val EVENT_CURRENT_POS = "currentPos"
        const val EVENT_IS_NEVER_LOCATION_SUCCESS = "isNeverLocationSuccess"
    }
}
