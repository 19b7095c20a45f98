/*
 * Serves the Flutter channel call named "userManagerMethod" and picks an action from the "event"
 * entry of the call's argument map. "getUserInfo" replies with the current user info as Gson JSON,
 * or with an empty UserInfo when there is none. "deleteUserInfo" reads the rider id and deletes
 * the user info. It then clears that rider's chat history on a background coroutine, closes every
 * activity, opens the login route and replies true.
 */
package ai.autox.android.xtaxi.passenger.control.flutter

import ai.autox.android.xtaxi.core.servicemanager.ServiceManager
import ai.autox.android.xtaxi.core.utils.ResContext
import ai.autox.android.xtaxi.passenger.api.login.LoginService
import ai.autox.android.xtaxi.passenger.bean.login.LoginResponse
import ai.autox.android.xtaxi.passenger.control.UserManager
import ai.autox.android.xtaxi.passenger.database.TaxiDatabase
import ai.autox.android.xtaxi.passenger.flutter.ability.FlutterNativeMethod
import ai.autox.android.xtaxi.passenger.utils.ALog
import com.alibaba.android.arouter.launcher.ARouter
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

private const val TAG = "FlutterUserManagerMethod"

class FlutterUserManagerMethod : FlutterNativeMethod {
    override fun getMethodName() = "userManagerMethod"

    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
        try {
            val map = call.arguments<Map<*, *>>()
            val event = map?.get("event")
            when (event) {
                "getUserInfo" -> result.success(ResContext.gson.toJson(UserManager.getCurrentUserInfo() ?: LoginResponse.UserInfo()))
                "deleteUserInfo" -> {
                    // Read before UserManager.deleteUserInfo runs, so the id used for the database
                    // below does not depend on anything that call changes.
                    val riderId =
                        ServiceManager.getInstance().getService(LoginService::class.java).getCurrentUserInfo()?.riderId

                    UserManager.deleteUserInfo()

                    // GlobalScope ties the cleanup to no screen, so it can outlive the activities
                    // finished below, and a failure is only logged.
                    GlobalScope.launch(Dispatchers.IO) {
                        val runCatching =
                            runCatching {
                                TaxiDatabase.getInstance(riderId).chatHistoryDao()
                                    .deleteAll()
                            }
                        runCatching.onFailure {
                            ALog.e(TAG, "chatHistoryDao:$it")
                        }
                    }
                    // 关闭所有页面，走退出登录路由逻辑
                    ResContext.finishAllActivity()
                    ARouter.getInstance().build("/login/loginactivity").navigation()

                    // Sent without waiting for the chat-history cleanup to finish.
                    result.success(true)
                }
            }
        } catch (e: Exception) {
            // Any exception is swallowed, and its stack trace prints only when logging is enabled.
            if (ALog.canPrintLog) {
                e.printStackTrace()
            }
        }
    }
}
