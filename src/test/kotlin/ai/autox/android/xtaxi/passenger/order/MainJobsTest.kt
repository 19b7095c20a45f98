/*
 * Drives MainActivity under Robolectric against the shared FleetServer. Each test first signs a
 * whitelisted phone in through UserManager with the SMS code the server recorded, copies the
 * session cookies into the order and map Retrofit clients, then opens the main screen through its
 * ARouter route. Checks poll the top fragment or views until the expected screen shows, and
 * Flutter search results are injected straight into the "mainPage" engine's channel. Opened
 * controllers are collected so the @After step can end them before the user record, preferences
 * and ARouter are cleared.
 */
package ai.autox.android.xtaxi.passenger.order

import ai.autox.android.xtaxi.passenger.XTaxiInitManager
import ai.autox.android.xtaxi.passenger.api.login.LoginListener
import ai.autox.android.xtaxi.passenger.bean.login.LoginResponse
import ai.autox.android.xtaxi.passenger.bean.map.request.OrderCreateInfo
import ai.autox.android.xtaxi.passenger.bean.map.request.PriceInfo
import ai.autox.android.xtaxi.passenger.control.UserManager
import ai.autox.android.xtaxi.passenger.order.retrofitapi.InternalOrderApi
import ai.autox.android.xtaxi.passenger.order.ui.activity.MainActivity
import ai.autox.android.xtaxi.passenger.order.ui.fragment.CallXTaxiSheetFragment
import ai.autox.android.xtaxi.passenger.order.ui.fragment.ComeContainerFragment
import ai.autox.android.xtaxi.passenger.order.ui.fragment.HomeSheetFragmentCN
import ai.autox.android.xtaxi.passenger.order.ui.fragment.MainFlutterContainerFragment
import ai.autox.android.xtaxi.passenger.order.ui.fragment.pointconfirm.ConfirmSheetSheetFragmentCN
import ai.autox.android.xtaxi.passenger.retrofitapi.map.MapApi
import ai.autox.android.xtaxi.passenger.utils.CommonContext
import ai.autox.android.xtaxi.passenger.utils.SpUtils
import ai.autox.android.xtaxi.passenger.customer.CustomerTestRig
import ai.autox.android.xtaxi.passenger.waitUntil
import android.Manifest
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.widget.TextView
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import com.alibaba.android.arouter.launcher.ARouter
import com.google.gson.Gson
import io.flutter.embedding.engine.FlutterEngineCache
import io.flutter.plugin.common.MethodChannel
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import server.FleetServer
import java.lang.reflect.Proxy
import okhttp3.HttpUrl
import okhttp3.OkHttpClient
import retrofit2.Retrofit

/** J5-J7 from MainActivity, for a whitelisted rider, against the stand-in server. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class MainJobsTest {

    companion object {
        @JvmStatic
        @BeforeClass
        fun server() {
            // Starts or reuses the single server every test in the class talks to, before any test
            // runs.
            FleetServer.shared()
            CustomerTestRig.ensureBroker() // MainActivity runs MQTT while signed in
        }
    }

    /**
     * Read on each access, so it always gives the current test's application.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    /**
     * Every wait in this class shares one label and the 30_000 bound; the condition is re-checked
     * by waitUntil.
     */
    private fun waitFor(done: () -> Boolean) = waitUntil("the screen's state", 30_000, condition = done)

    /** J2's outcome: the phone (whitelisted) signed in through UserManager with the code the server sent. */
    private fun login(phone: String) {
        // Wrapped in runCatching, so any exception from repeating the init in a later test is
        // swallowed and the login still proceeds.
        runCatching { XTaxiInitManager.init(app) }
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        FleetServer.shared().whitelist(phone)
        var sent = false
        // The code only exists on the server once this request succeeds, so lastSmsCode is read
        // only after the wait on sent.
        UserManager.reqVerificationCode(phone).subscribe({ sent = true }, { throw it })
        waitFor { sent }
        var verified = false
        // The listener is called whether or not the login passed; the test only waits for the
        // callback and does not check isPassed.
        UserManager.complexLogin(phone, FleetServer.shared().lastSmsCode(phone), object : LoginListener {
            override fun onLoginAndVerifyResult(info: LoginResponse.UserInfo, isPassed: Boolean) {
                verified = true
            }
        })
        waitFor { verified }
        // Must run after the login, because the cookies to copy only exist once the server has
        // answered it.
        shareSession()
    }

    /**
     * The app's Retrofit services are made once per process, with the cookie jar of that time; each test
     * has a new application and jar: the session signed in here goes to the jars of the services the order area uses.
     */
    private fun shareSession() {
        val url = HttpUrl.get(FleetServer.shared().url())
        // The session cookies the app's own cookie store holds for the server's URL, saved by the
        // login above.
        val session = CommonContext.cookieStore.loadForRequest(url)
        listOf<Any>(InternalOrderApi.service, MapApi.service).forEach { service ->
            val handler = Proxy.getInvocationHandler(service)
            // Retrofit builds each service as a java.lang.reflect.Proxy whose handler is an inner
            // class of Retrofit; its synthetic outer field this$0 yields the Retrofit instance,
            // and through it the OkHttpClient whose jar receives the session.
            val retrofit = handler.javaClass.getDeclaredField("this$0").apply { isAccessible = true }.get(handler) as Retrofit
            (retrofit.callFactory() as OkHttpClient).cookieJar().saveFromResponse(url, session)
        }
    }

    /** MainActivity as login opens it, through its route. */
    private fun openMain(): MainActivity {
        ARouter.getInstance().build("/taxi/main_activity").navigation(app)
        // The route does not start the activity under Robolectric; it only records the intent,
        // which is read back here and built by hand.
        val intent = shadowOf(app).nextStartedActivity
        assertEquals(MainActivity::class.java.name, intent.component!!.className)
        // Adding the controller to opened lets reset end it. setup() runs create, start and
        // resume, so the screen is live when returned.
        return Robolectric.buildActivity(MainActivity::class.java, intent).also { opened += it }.setup().get()
    }

    /**
     * JUnit makes a new instance for each test method, so this list starts empty every time.
     */
    private val opened = ArrayList<ActivityController<MainActivity>>()

    @After
    fun reset() {
        // Activities are ended before the session is wiped, so they do not outlive the user data
        // they were built on.
        opened.forEach { it.pause().stop().destroy() }
        UserManager.deleteUserInfo()
        SpUtils.editorBuilder().clear().commit()
        ARouter.getInstance().destroy()
    }

    @Test
    fun mainStartsWithHomeAndDrawerShowsStoredPhone() {
        login("13800000011")
        val main = openMain()
        waitFor { main.topFragment is HomeSheetFragmentCN }
        assertTrue(main.supportFragmentManager.findFragmentById(R.id.flutter_container) is MainFlutterContainerFragment)
        // The stored phone 13800000011 is shown with the +86 country code and grouped 3-4-4,
        // giving "+86 138 0000 0011".
        assertEquals("+86 138 0000 0011", main.findViewById<TextView>(R.id.drawer_number).text.toString())
        main.findViewById<View>(R.id.open_drawer).performClick()
        // the drawer slides in over the frames a display draws
        val frame = Canvas(Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888))
        // Drawing the decor view on each poll advances the drawer's slide; the drawer opens from
        // GravityCompat.END.
        waitFor { main.window.decorView.draw(frame); main.findViewById<DrawerLayout>(R.id.drawer_layout).isDrawerOpen(GravityCompat.END) }
    }

    @Test
    fun inProgressOrderIsRecoveredIntoTheRideScreen() {
        login("13800000012")
        val api = InternalOrderApi.service
        val now = System.currentTimeMillis()
        // The price request comes first because order creation needs one of its estimate_id
        // values.
        val price = api.postPrice(PriceInfo("etravel_autox", now, 22.7462, 114.4238, "体育中心", 1,
            22.7534, 114.4092, "中心广场", now)).blockingFirst()
        api.postOrderCreate(OrderCreateInfo("etravel_autox", "体育中心", now, 22.7462, 114.4238, "体育中心",
            price.content!!.prices[0].estimate_id, "", "", "13800000012", "", "", "", "compact", "private-car",
            "中心广场", 1, 22.7534, 114.4092, "中心广场", now)).blockingFirst()
        // the rider signs in again (another device): login recovers the order
        login("13800000012")
        val main = openMain()
        // The ride container showing on its own, with no call made, is the evidence that the order
        // was recovered.
        waitFor { main.topFragment is ComeContainerFragment }
    }

    @Test
    fun searchedEndPointIsConfirmedAtItsParkingSpace() {
        login("13800000013")
        val main = openMain()
        waitFor { main.topFragment is HomeSheetFragmentCN }
        // the Flutter search page hands back the chosen end point: the car park of Central Plaza
        val bean = Gson().toJson(mapOf("name" to "中心广场", "address" to "中心大道1号", "lat" to 22.753189, "lon" to 114.409170))
        // Here point_type_key 2 marks the end point; the last test sends 1 for the start and 2 for
        // the end.
        MethodChannel.callFromFlutter(FlutterEngineCache.getInstance().get("mainPage"), "flutterbridge", "searchEvent",
            mapOf("event" to "onItemClick", "bean" to bean, "action_type" to 1, "point_type_key" to 2, "action_origin" to 0))
        waitFor { main.topFragment is ConfirmSheetSheetFragmentCN }
        val confirm = main.topFragment as ConfirmSheetSheetFragmentCN
        val name = confirm.requireView().findViewById<TextView>(R.id.dstn_name)
        // The confirm sheet replaces the searched name with a parking-space label that starts with
        // "P1-".
        waitFor { name.text.contains("P1-") }
    }

    @Test
    fun confirmedStartAndEndOpenThePriceScreen() {
        login("13800000014")
        val main = openMain()
        waitFor { main.topFragment is HomeSheetFragmentCN }
        // as the start command: the start, then the end, each chosen on the Flutter search page and confirmed
        listOf(Triple("中心广场", 22.753413592755532, 114.40917024117383), Triple("科技园东门", 22.756108, 114.417938))
            .forEachIndexed { i, (name, lat, lon) ->
                val bean = Gson().toJson(mapOf("name" to name, "address" to "", "lat" to lat, "lon" to lon))
                MethodChannel.callFromFlutter(FlutterEngineCache.getInstance().get("mainPage"), "flutterbridge", "searchEvent",
                    mapOf("event" to "onItemClick", "bean" to bean, "action_type" to 1, "point_type_key" to i + 1, "action_origin" to 1))
                // The confirm button is pressed only once the sheet reports enable, after it has
                // processed the chosen point.
                waitFor { (main.topFragment as? ConfirmSheetSheetFragmentCN)?.enable == true }
                (main.topFragment as ConfirmSheetSheetFragmentCN).requireView().findViewById<View>(R.id.confirm_button).performClick()
                // For i = 0 the start is confirmed and home shows again; for i = 1 both points are
                // set, so the call sheet must open.
                waitFor { if (i == 0) main.topFragment is HomeSheetFragmentCN else main.topFragment is CallXTaxiSheetFragment }
            }
    }
}
