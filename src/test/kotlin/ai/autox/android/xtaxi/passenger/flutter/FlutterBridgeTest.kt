/*
 * Registers the native method handlers and preloads the orderlistEntry and mainPage engines before
 * each test. It then acts as Dart, calling MethodChannel.callFromFlutter on the flutterbridge
 * channel of a cached engine. The tests check several paths: the language answer follows the
 * locale and a runtime switch; crash reports are logged as errors; toasts take the given gravity
 * and duration; printLog output lands under FlutterLog's tag. They also check that flutterEvent
 * drives canPop and fires frame callbacks once. Calls going the other way are read back from each
 * engine's dart executor: fire reaches only the named module, and notifySync reaches both.
 */
package ai.autox.android.xtaxi.passenger.flutter

import ai.autox.android.xtaxi.core.common.R
import ai.autox.android.xtaxi.core.utils.LanguageUtils
import ai.autox.android.xtaxi.passenger.fluttermethod.CrashReportMethod
import ai.autox.android.xtaxi.passenger.fluttermethod.GetAppInfoMethod
import ai.autox.android.xtaxi.passenger.fluttermethod.GetLanguageInfoMethod
import ai.autox.android.xtaxi.passenger.fluttermethod.GetTokenCookieInfoMethod
import ai.autox.android.xtaxi.passenger.fluttermethod.PrintLogMethod
import ai.autox.android.xtaxi.passenger.fluttermethod.ShowToastMethod
import ai.autox.android.xtaxi.passenger.fluttermethod.UpgradeVersionMethod
import android.app.Activity
import android.util.Log
import android.view.Gravity
import android.widget.TextView
import io.flutter.embedding.engine.FlutterEngineCache
import io.flutter.plugin.common.MethodChannel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowToast

/** J21: calls from a Flutter page reach the handlers that XTaxiInitManager.initFlutter registers. */
@RunWith(RobolectricTestRunner::class)
class FlutterBridgeTest {

    /**
     * Runs before every test, so each test starts with all seven handlers registered and both
     * engines loaded.
     */
    @Before
    fun initFlutter() {
        // XTaxiInitManager.initFlutter's registrations and preloads; its init stops before it while
        // LoginService (the login area) is not in the build.
        val app = RuntimeEnvironment.getApplication()
        FlutterManager.registerFlutterNativeMethod(GetAppInfoMethod())
        FlutterManager.registerFlutterNativeMethod(GetLanguageInfoMethod())
        FlutterManager.registerFlutterNativeMethod(GetTokenCookieInfoMethod())
        FlutterManager.registerFlutterNativeMethod(CrashReportMethod())
        FlutterManager.registerFlutterNativeMethod(PrintLogMethod())
        FlutterManager.registerFlutterNativeMethod(ShowToastMethod())
        FlutterManager.registerFlutterNativeMethod(UpgradeVersionMethod())
        // The module names passed here are the keys that call() and the fire test later look up in
        // FlutterEngineCache.
        FlutterManager.preLoadModule(app, "orderlistEntry")
        FlutterManager.preLoadModule(app, "mainPage")
    }

    /**
     * Returns the channel's answer object; tests read its value where the handler replies.
     */
    private fun call(module: String, method: String, args: Map<String, Any?>? = null) =
        MethodChannel.callFromFlutter(FlutterEngineCache.getInstance().get(module), "flutterbridge", method, args)

    @Test
    @Config(qualifiers = "zh-rCN")
    fun languageInfoAnswersFromTheLocale() {
        // Under the zh-rCN qualifier the answer is "cn".
        assertEquals("cn", call("mainPage", "getLanauageInfoMethod").value)
        // the language switch of a shown page
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        // After the language is switched to "en" on a live activity, the other engine also answers
        // "en".
        LanguageUtils.changeAppLanguage(activity, "en")
        assertEquals("en", call("orderlistEntry", "getLanauageInfoMethod").value)
    }

    @Test
    fun crashReportShowToastAndPrintLogReachTheirTargets() {
        // The log line must join the three arguments as "category:4", the type, the message, a
        // newline and the stack, at error level under the CrashReport tag.
        call("mainPage", "crashReport", mapOf("type" to "FlutterError", "message" to "boom", "stack" to "#0 main"))
        assertTrue(ShadowLog.getLogsForTag("CrashReport").any {
            it.type == Log.ERROR && it.msg.contains("category:4 FlutterError: boom\n#0 main")
        })

        // The numeric duration 1 passes straight to the toast, and "top" becomes Gravity.TOP.
        call("mainPage", "showToast", mapOf("msg" to "hello", "duration" to 1, "gravity" to "top"))
        val toast = ShadowToast.getLatestToast()
        assertEquals("hello", toast.view!!.findViewById<TextView>(R.id.toast_text).text.toString())
        assertEquals(Gravity.TOP, toast.gravity)
        assertEquals(1, toast.duration)
        // without a gravity no toast shows
        call("mainPage", "showToast", mapOf("msg" to "again"))
        // The count stays at 1, so the call without gravity added no toast.
        assertEquals(1, ShadowToast.shownToastCount())

        call("orderlistEntry", "printLog", mapOf("msg" to "dart says hi"))
        // Dart's message must land under FlutterLog.TAG unchanged.
        val logs = ShadowLog.getLogsForTag(FlutterLog.TAG)
        assertTrue(logs.any { it.msg == "dart says hi" })
        // the bridge leaves printLog calls out of its own log
        assertTrue(logs.none { it.msg.contains("methodName=printLog") })
    }

    @Test
    fun flutterEventFeedsCanPopAndFiresFrameCallbacksOnce() {
        var frames = 0
        // The callback only counts how many times it fires.
        FlutterManager.registerFrameDoneCallback { frames++ }
        // canPop true must set the LiveData's value synchronously, before the assertion reads it.
        call("mainPage", "flutterEvent", mapOf("event" to "udpateRouteCanPopUpdate", "canPop" to true))
        assertEquals(true, FlutterManager.canPop().value)
        assertEquals(0, frames)
        call("mainPage", "flutterEvent", mapOf("event" to "routeFrameDone"))
        assertEquals(1, frames)
        // A second routeFrameDone leaves the count at 1: the registered callback fires only on the
        // first one.
        call("mainPage", "flutterEvent", mapOf("event" to "routeFrameDone"))
        assertEquals(1, frames)
        // With no canPop argument the value becomes false.
        call("mainPage", "flutterEvent", mapOf("event" to "udpateRouteCanPopUpdate"))
        assertEquals(false, FlutterManager.canPop().value)
    }

    @Test
    fun fireGoesToTheNamedModuleAndNotifySyncToAll() {
        // Each cached engine's executor keeps the calls sent from native code to Dart per channel,
        // read back with getSentCalls.
        val main = FlutterEngineCache.getInstance().get("mainPage").dartExecutor
        val orders = FlutterEngineCache.getInstance().get("orderlistEntry").dartExecutor
        FlutterManager.fire("flutterRoute", mapOf("path" to "/page/pagesetting"), moduleName = "mainPage")
        // A sent call's string form is the method name, a space, then the argument map, so this
        // expects exactly one call.
        assertEquals(listOf("flutterRoute {path=/page/pagesetting}"), main.getSentCalls("flutterbridge").map { it.toString() })
        assertTrue(orders.getSentCalls("flutterbridge").isEmpty())

        // notifySync sends method notifySync to every engine. Its arguments are the original map
        // plus a callMethod entry naming the method.
        FlutterManager.notifySync("getTokenCookieInfoMethod", mapOf("url" to "http://host/"))
        for (executor in listOf(main, orders)) {
            val sent = executor.getSentCalls("flutterbridge").last()
            assertEquals("notifySync", sent.method)
            assertEquals(mapOf("callMethod" to "getTokenCookieInfoMethod", "url" to "http://host/"), sent.arguments)
        }
    }
}
