/*
 * Bridges the Flutter settings page to native code: calls on the "settingsEvent" channel method
 * arrive in onMethodCall, which reads the "event" key of the argument map and runs the matching
 * native action. Language changes store the new language, detach order observers from the current
 * activity and restart MainActivity in a fresh task. The service and privacy items push a native
 * web fragment, and the title taps feed a shared multi-click counter that opens the debug tool.
 * Logging out finishes every activity and routes to the login screen. Any exception in a handler
 * is swallowed and printed only when logging is enabled.
 */
package ai.autox.android.xtaxi.passenger.order.control.flutter

import ai.autox.android.xtaxi.core.servicemanager.ServiceManager
import ai.autox.android.xtaxi.core.utils.LanguageUtils
import ai.autox.android.xtaxi.core.utils.MultipleClickListener
import ai.autox.android.xtaxi.core.utils.ResContext
import ai.autox.android.xtaxi.passenger.api.login.LoginService
import ai.autox.android.xtaxi.passenger.api.order.OrderService
import ai.autox.android.xtaxi.passenger.flutter.FlutterBussinessService
import ai.autox.android.xtaxi.passenger.flutter.ability.FlutterNativeMethod
import ai.autox.android.xtaxi.passenger.fragmentation.SupportActivity
import ai.autox.android.xtaxi.passenger.order.R
import ai.autox.android.xtaxi.passenger.order.ui.activity.MainActivity
import ai.autox.android.xtaxi.passenger.order.ui.fragment.XappWebViewFragment
import ai.autox.android.xtaxi.passenger.order.utils.KvUtils
import ai.autox.android.xtaxi.passenger.utils.ALog
import ai.autox.android.xtaxi.passenger.utils.CountryUtils
import ai.autox.android.xtaxi.passenger.utils.HelperUtils

import android.content.Intent
import android.os.Build
import android.view.View

import com.alibaba.android.arouter.launcher.ARouter

import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel

class FlutterSettingsPageEventMethod(
    private val activity: SupportActivity,
    private val flutterBussinessService: FlutterBussinessService
) : FlutterNativeMethod {
    // Five quick taps on the settings title open the debug tool
    private val multipleClickListener: MultipleClickListener = object : MultipleClickListener(5) {
        // Runs only once the listener has counted its five taps; each "titleClick" event below
        // counts as one tap.
        override fun onMutipleClick(v: View?) {
            HelperUtils.openDebugTool(activity)
        }
    }

    override fun getMethodName(): String {
        return "settingsEvent"
    }

    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
        try {
            // A null argument map makes the event null, which matches no branch, so nothing
            // happens.
            val map = call.arguments<Map<String?, Any?>>()
            when (map?.get("event") as String?) {
                "changeLanguage" -> {
                    // The stored language may be null; a value that is not a String throws
                    // ClassCastException, which the catch below absorbs.
                    KvUtils.languageType = map?.get("newLanguage") as String?
                    KvUtils.languageType?.let {
                        // Below Android N the locale is applied to this activity right away; on N
                        // and above the value is only stored here.
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) LanguageUtils.changeAppLanguage(
                            activity,
                            it
                        )
                    }
                    // CLEAR_TASK with NEW_TASK replaces the whole back stack with one new
                    // MainActivity, marked by the action string set below.
                    val intent = Intent(activity, MainActivity::class.java)
                    intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
                    intent.action = "action_change_language"
                    // Observers owned by this activity are removed from both order LiveData
                    // sources so they stop reacting once the task is torn down.
                    ServiceManager.getInstance().getService(OrderService::class.java)
                        .currentOrderStatusInfo().removeObservers(activity)
                    activity.startActivity(intent)
                    ServiceManager.getInstance().getService(OrderService::class.java).getRecoverOrder().removeObservers(activity)
                    // The Flutter container is removed last, after the restart has been requested.
                    flutterBussinessService.removeFlutterContainer()
                }

                "item_service" -> {
                    // The page uses the country-specific service URL with the localized about
                    // title as its heading.
                    var commonWebFragment = XappWebViewFragment.newInstance(
                        activity.getString(R.string.about_title_name),
                        CountryUtils.getCountryService(),
                        12
                    )
                    // The Flutter service is told about the native page before the fragment is
                    // pushed onto the activity's stack.
                    flutterBussinessService.showNativePageFromFlutterPage(commonWebFragment)
                    activity.start(commonWebFragment)
                }

                "item_privacy" -> {
                    // Same as the service item, but loads the country-specific privacy URL.
                    var commonWebFragment = XappWebViewFragment.newInstance(
                        activity.getString(R.string.about_title_name),
                        CountryUtils.getCountryPrivacy(),
                        12
                    )
                    flutterBussinessService.showNativePageFromFlutterPage(commonWebFragment)
                    activity.start(commonWebFragment)
                }

                "titleClick" -> multipleClickListener.onClick(null)
                "back" -> flutterBussinessService.backFromFlutterPage()
                "log_out" -> {
                    // Session teardown order: log out, close every activity, then open the login
                    // route by its ARouter path.
                    ServiceManager.getInstance()
                        .getService(LoginService::class.java)
                        .loginOut()
                    ResContext.finishAllActivity()
                    ARouter.getInstance().build("/login/loginactivity").navigation()
                }
            }
        } catch (e: Exception) {
            // Failures are silent to Flutter; the stack trace appears only when logging is
            // enabled.
            if (ALog.canPrintLog) {
                e.printStackTrace()
            }
        }
    }
}
