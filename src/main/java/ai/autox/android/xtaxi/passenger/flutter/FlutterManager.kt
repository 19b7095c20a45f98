/*
 * Single entry point for Flutter. Bridge and cache calls are delegated to FlutterBridge and
 * FlutterCacheManager, and the rendering switch is read once from DebugService. As a login
 * listener, it sends a getTokenCookieInfoMethod notification through the bridge after a login of
 * type 2 and after a logout.
 */
package ai.autox.android.xtaxi.passenger.flutter

import ai.autox.android.xtaxi.core.servicemanager.ServiceManager
import ai.autox.android.xtaxi.passenger.api.debug.DebugService
import ai.autox.android.xtaxi.passenger.api.login.LoginListener
import ai.autox.android.xtaxi.passenger.bean.login.LoginResponse
import ai.autox.android.xtaxi.passenger.constant.UrlConstant
import ai.autox.android.xtaxi.passenger.flutter.ability.FlutterBridgeAbility
import ai.autox.android.xtaxi.passenger.flutter.ability.FlutterCacheAbility

object FlutterManager : FlutterBridgeAbility by FlutterBridge, FlutterCacheAbility by FlutterCacheManager,
    LoginListener {

    //是否开启Flutter渲染流程
    private val open: Boolean by lazy {
        // Defaults to true when no DebugService is found; read once, so later changes are not
        // seen.
        ServiceManager.getInstance().getService(DebugService::class.java)?.isFlutter() ?: true
    }

    fun isOpen(): Boolean = open

    override fun onLoginSuccess(info: LoginResponse.UserInfo, type: Int) {
        super.onLoginSuccess(info, type)
        //type 为 2 时登录成功，主动向flutter注入token、 cookie
        if (type == 2){
            // Only the base URL is sent, under the key url; other login types send nothing.
            val args = hashMapOf<String, Any>()
            args["url"] = UrlConstant.baseUrl
            notifySync("getTokenCookieInfoMethod",args)
        }

    }

    override fun onLoginOutSuccess(tag: String?) {
         // Uses the same method name as on login, but is sent with no arguments.
         notifySync("getTokenCookieInfoMethod")

    }


}
