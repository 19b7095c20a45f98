/*
 * Gives Flutter the cookie string stored for a URL, but only when a user is logged in. Logged-out
 * callers get an empty string.
 */
package ai.autox.android.xtaxi.passenger.fluttermethod

import ai.autox.android.xtaxi.core.servicemanager.ServiceManager
import ai.autox.android.xtaxi.passenger.api.login.LoginService
import ai.autox.android.xtaxi.passenger.constant.UrlConstant
import ai.autox.android.xtaxi.passenger.flutter.ability.FlutterNativeMethod
import ai.autox.android.xtaxi.passenger.utils.CommonContext

import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel

class GetTokenCookieInfoMethod : FlutterNativeMethod {
    override fun getMethodName() = "getTokenCookieInfoMethod"

    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
        if (ServiceManager.getInstance().getService(LoginService::class.java)
                .hasLogin()
        ) {
            // Without a url argument the base URL is used, so Flutter can leave it out for the
            // default host.
            val url = call.argument<String>("url") ?: UrlConstant.baseUrl
            result.success(
                CommonContext
                    .cookieStore
                    .getCookie(url)
            )
        } else {
            // The logged-out case also replies with success rather than an error.
            result.success("")
        }
    }
}
