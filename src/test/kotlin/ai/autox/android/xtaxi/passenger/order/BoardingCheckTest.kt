/*
 * Drives ride journeys end to end against FleetServer. A rider signs in with the SMS code the
 * server issued and orders a ride. MainActivity then recovers it while the server's clock is
 * advanced until the vehicle is at the pick-up. From there, tests scan a QR code through
 * CaptureActivity, check the refusal or slide-to-go dialog, slide to start the ride, or change the
 * destination through the end marker, a Flutter search event and two confirm pages. Waits poll up
 * to 20 s every 100 ms. Teardown destroys the activity and clears the user, preferences and the
 * camera image property, so each test begins signed out.
 */
package ai.autox.android.xtaxi.passenger.order

import ai.autox.android.xtaxi.passenger.XTaxiInitManager
import ai.autox.android.xtaxi.passenger.bean.map.request.OrderCreateInfo
import ai.autox.android.xtaxi.passenger.bean.map.request.PriceInfo
import ai.autox.android.xtaxi.passenger.control.UserManager
import ai.autox.android.xtaxi.passenger.bean.map.data.MarkerObject
import ai.autox.android.xtaxi.passenger.order.bean.IdentityCheckReq
import ai.autox.android.xtaxi.passenger.order.control.CurrentOrderManager
import ai.autox.android.xtaxi.passenger.order.control.verify.CheckQRCodeResultStep
import ai.autox.android.xtaxi.passenger.order.retrofitapi.InternalOrderApi
import ai.autox.android.xtaxi.passenger.order.ui.activity.MainActivity
import ai.autox.android.xtaxi.passenger.order.ui.dialog.TaxiGoDialog
import ai.autox.android.xtaxi.passenger.order.ui.fragment.ComeContainerFragment
import ai.autox.android.xtaxi.passenger.order.ui.fragment.pointconfirm.ModifyConfirmStepOneFragmentCN
import ai.autox.android.xtaxi.passenger.order.ui.fragment.pointconfirm.ModifyConfirmStepTwoFragment
import ai.autox.android.xtaxi.passenger.order.ui.view.CustomSliderView
import ai.autox.android.xtaxi.passenger.qrcode.android.CaptureActivity
import ai.autox.android.xtaxi.passenger.qrcode.camera.CameraManager
import ai.autox.android.xtaxi.passenger.qrcode.encode.CodeHandler
import ai.autox.android.xtaxi.passenger.utils.SpUtils
import ai.autox.android.xtaxi.passenger.waitUntil
import android.Manifest
import android.app.Activity
import android.app.Dialog
import android.graphics.Bitmap
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import com.amap.api.maps.TextureMapView
import com.amap.api.maps.model.Marker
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
import org.robolectric.android.controller.ActivityController
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import server.FleetServer
import java.io.File

/** J10, J20 and J11 from the ride screen MainActivity recovers, against the stand-in server. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class BoardingCheckTest {

    companion object {
        /**
         * Obtains the shared server before any test in the class runs.
         */
        @JvmStatic
        @BeforeClass
        fun server() {
            FleetServer.shared()
        }

        /** The app inits once per process: its order API keeps the HTTP client (and cookies) of that init. */
        private var initialised = false
    }

    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * Kept in a field so reset can tear the activity down even after a test fails partway.
     */
    private var activity: ActivityController<MainActivity>? = null

    /**
     * Polls the condition every 100 ms and gives up after 20 000 ms.
     */
    private fun waitFor(done: () -> Boolean) = waitUntil("the ride's state", 20_000, 100, done)

    @After
    fun reset() {
        // runCatching swallows any error from driving the lifecycle, so the rest of the cleanup
        // still runs; a null activity skips it.
        runCatching { activity?.pause()?.stop()?.destroy() }
        UserManager.deleteUserInfo()
        // commit writes synchronously, so the next test starts with empty preferences.
        SpUtils.editorBuilder().clear().commit()
        System.clearProperty(CameraManager.IMAGE_PROPERTY)
    }

    /** A rider signed in with the server's code, with a ride ordered from the plaza to the library. */
    private fun order(phone: String): String {
        // initialised is set even when init throws, so a failed init is not retried in later
        // tests.
        if (!initialised) runCatching { XTaxiInitManager.init(app) }.also { initialised = true }
        FleetServer.shared().whitelist(phone)
        UserManager.reqVerificationCode(phone).subscribe({}, {})
        // lastSmsCode may throw before the server has issued a code; runCatching turns that into
        // null so the wait keeps polling.
        waitFor { runCatching { FleetServer.shared().lastSmsCode(phone) }.getOrNull() != null }
        // Signs in with the code the server issued for this phone.
        UserManager.complexLogin(phone, FleetServer.shared().lastSmsCode(phone))
        waitFor { UserManager.hasLogin() }
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        val now = System.currentTimeMillis()
        val price = InternalOrderApi.service.postPrice(PriceInfo("etravel_autox", now, 22.757905, 114.403325, "市图书馆", 1,
            22.753414, 114.409170, "中心广场", now)).blockingFirst().content!!
        // The order reuses the price request's coordinates and takes estimate_id from the first
        // price returned; the created order's id is returned.
        return InternalOrderApi.service.postOrderCreate(OrderCreateInfo("etravel_autox", "文化路12号", now, 22.757905, 114.403325,
            "市图书馆", price.prices[0].estimate_id, "", "", phone, phone, "", "", "compact", "private-car", "中心大道1号", 1,
            22.753414, 114.409170, "中心广场", now)).blockingFirst().content!!.order_id
    }

    /** Unlock, choose the scan, and hold [code] in front of the camera on the capture screen. */
    private fun scan(main: MainActivity, code: String) {
        // The QR image goes to a temp file, whose path is handed to CameraManager through a system
        // property; reset clears that property.
        val image = File.createTempFile("code", ".png")
        // Encodes the code as a 400 by 400 bitmap and writes it as a PNG. The !! throws if no
        // bitmap is produced.
        image.outputStream().use { CodeHandler().createQRCode(code, 400, 400, null)!!.compress(Bitmap.CompressFormat.PNG, 100, it) }
        System.setProperty(CameraManager.IMAGE_PROPERTY, image.path)
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        main.findViewById<View>(R.id.drive_unlock_car).performClick()
        // The scan option lives in a dialog that appears after the unlock click, so the wait
        // checks the latest dialog until it shows.
        waitFor { ShadowDialog.getLatestDialog()?.findViewById<View>(R.id.tv_scan)?.isShown == true }
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_scan).performClick()
        // peekNextStartedActivity leaves the intent queued; nextStartedActivity below then takes
        // it.
        waitFor { shadowOf(app).peekNextStartedActivity() != null }
        val intent = shadowOf(app).nextStartedActivity
        assertEquals(CaptureActivity::class.java.name, intent.component!!.className)
        val capture: Activity = Robolectric.buildActivity(CaptureActivity::class.java, intent).setup().get()
        // The capture screen finishes once it has read the code from the image.
        waitFor { capture.isFinishing }
    }

    /**
     * Collects the text of every TextView in the tree, depth-first; other leaf views contribute
     * nothing.
     */
    private fun texts(v: View): List<String> = when (v) {
        is TextView -> listOf(v.text.toString())
        is ViewGroup -> (0 until v.childCount).flatMap { texts(v.getChildAt(it)) }
        else -> emptyList()
    }

    /**
     * False whenever the dialog is hidden, even if the text is laid out. The !! on window throws
     * for a dialog with no window.
     */
    private fun Dialog.shows(text: String) = isShowing && text in texts(window!!.decorView)

    /**
     * Asks the server for the recovered order's status code.
     */
    private fun status() = InternalOrderApi.service.getOrderRecovery().blockingFirst().content!!.status

    /** The ride screen MainActivity recovers, with the vehicle at the pick-up and its unlock tip laid out. The app learns
     *  that the order is accepted on the way there: a later change of the status info at the pick-up restarts the
     *  boarding check and adds another layout listener to the sheet. */
    private fun atPickup(): MainActivity {
        // The controller goes into the field so reset can destroy it.
        activity = Robolectric.buildActivity(MainActivity::class.java).setup()
        val main = activity!!.get()
        val orders = ViewModelProvider(main)[CurrentOrderManager::class.java]
        // Advances the server in 1 s steps until status 103, then waits until the app's own order
        // info shows 103 with order_accepted set.
        while (status() != 103) FleetServer.shared().advance(1_000)
        waitFor { orders.currentOrderStatusInfo().value.let { it?.status == 103 && it.order_accepted } }
        // Steps of 10 s until status 104; the app's view then has to show the unlock button and
        // the unlock tip text.
        while (status() != 104) FleetServer.shared().advance(10_000)
        waitFor { main.findViewById<View>(R.id.drive_unlock_car)?.isShown == true
            && app.getString(R.string.trip_tip_unlock) in texts(main.window.decorView) }
        return main
    }

    /** At the pick-up, the code of another vehicle scanned on the capture screen is refused. */
    @Test
    fun otherVehicleCodeScannedIsRefused() {
        // Each test signs in with its own phone number.
        val orderId = order("13800000111")
        val main = atPickup()
        val own = FleetServer.shared().vehicleId(orderId)

        // Picks AX1002 when the own vehicle is AX1001, and AX1001 otherwise, so the scanned code
        // always names a different vehicle.
        scan(main, CheckQRCodeResultStep.VALID_STR + "=" + (if (own == "AX1001") "AX1002" else "AX1001"))
        waitFor { ShadowDialog.getLatestDialog()?.shows(app.getString(R.string.verify_not_your_antox)) == true }
    }

    /** The code of the order's own vehicle passes the check: once the door has closed, slide to go. */
    @Test
    fun ownVehicleCodeScannedReachesSlideToGo() {
        val orderId = order("13800000112")
        val main = atPickup()

        scan(main, CheckQRCodeResultStep.VALID_STR + "=" + FleetServer.shared().vehicleId(orderId))
        // Moves the server on 10 s after the scan so the ride progresses to the point where slide
        // to go appears.
        FleetServer.shared().advance(10_000)
        waitFor { ShadowDialog.getLatestDialog().let { it is TaxiGoDialog && it.isShowing } }
    }

    /** Slide to go closed and shown again, as a later pass of the check does: a full slide still starts the ride. */
    @Test
    fun slideToGoShownAgainStillStartsTheRide() {
        val orderId = order("13800000114")
        val main = atPickup()
        scan(main, CheckQRCodeResultStep.VALID_STR + "=" + FleetServer.shared().vehicleId(orderId))
        waitFor { InternalOrderApi.service.pickUpStatus().blockingFirst().content?.status == 10402 } // the door has opened
        FleetServer.shared().advance(10_000)
        waitFor { (ShadowDialog.getLatestDialog() as? TaxiGoDialog)?.shows(app.getString(R.string.verify_closed_door_and_hold_go_button)) == true }
        val go = ShadowDialog.getLatestDialog() as TaxiGoDialog
        // cancel then show reuses the same dialog instance rather than building a new one.
        go.cancel()
        go.show()
        val slider = go.findViewById<CustomSliderView>(R.id.slider_go_view)
        waitFor { slider.isAttachedToWindow } // laid out in the window again
        // Each event uses down time and event time 0, the given x, and the slider's vertical
        // centre.
        fun touch(action: Int, x: Float) = slider.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, slider.height / 2f, 0))
        touch(MotionEvent.ACTION_DOWN, 40f)
        touch(MotionEvent.ACTION_MOVE, slider.width.toFloat())
        // Down near the left at x 40, a move to the full width, and an up there make one full
        // slide.
        touch(MotionEvent.ACTION_UP, slider.width.toFloat())
        waitFor { !go.isShowing } // the server took "go"
        FleetServer.shared().advance(4_000)
        // After a further 4 s on the server, the order's status must be 105.
        assertEquals(105, status())
    }

    private fun MainActivity.endMarker(): Marker? {
        // The cast throws if the top page is not ComeContainerFragment. The nested find walks the
        // page's views depth-first for the first TextureMapView, and the !! throws if there is
        // none.
        val map = (topFragment as ComeContainerFragment).requireView().let { v ->
            fun find(v: View): TextureMapView? = v as? TextureMapView
                ?: (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { find(g.getChildAt(it)) } }
            find(v)!!.map
        }
        // Only an end marker that is still on the map and shows its info window counts; otherwise
        // null.
        return map.overlays.filterIsInstance<Marker>().firstOrNull { (it.`object` as? MarkerObject)?.name == "end_marker" && !it.isRemoved && it.isInfoWindowShown }
    }

    /** J11 on the ride: the end marker's modify entry, a searched end, the estimate, confirm, the new end on the ride screen. */
    @Test
    fun destinationChangedOnTheRide() {
        val orderId = order("13800000113")
        val main = atPickup()
        // The identity check and ready-to-go are sent straight to the API, skipping the scan
        // screens; the server is advanced after each.
        InternalOrderApi.service.identityCheck(IdentityCheckReq(FleetServer.shared().vehicleId(orderId))).blockingFirst()
        FleetServer.shared().advance(6_000)
        InternalOrderApi.service.postReadyToGoInfo().blockingFirst()
        FleetServer.shared().advance(4_000)
        // Waits for the ride screen and for the end marker's info window to carry the modify
        // entry.
        waitFor { main.topFragment is ComeContainerFragment && main.endMarker()?.infoWindow?.findViewById<View>(R.id.modify_end) != null }

        main.endMarker()!!.infoWindow.findViewById<View>(R.id.modify_end).performClick()
        waitFor { main.topFragment is ModifyConfirmStepOneFragmentCN }
        // The chosen place is sent as a JSON string with name, address and coordinates.
        val bean = Gson().toJson(mapOf("name" to "科技园东门", "address" to "科技路88号", "lat" to 22.756108, "lon" to 114.417938))
        // Delivers the place as an onItemClick event on the mainPage engine's "flutterbridge"
        // channel, which the native side takes as the searched end.
        MethodChannel.callFromFlutter(FlutterEngineCache.getInstance().get("mainPage"), "flutterbridge", "searchEvent",
            mapOf("event" to "onItemClick", "bean" to bean, "action_type" to 8, "point_type_key" to 2, "action_origin" to 13))
        val page = (main.topFragment as Fragment).requireView()
        waitFor { texts(page).any { it.contains("科技园东门") } } // the point beside the searched one is picked
        val confirm = page.findViewById<View>(R.id.confirm_button)
        // The confirm button is enabled once a point has been picked.
        assertTrue(confirm.isEnabled)
        confirm.performClick()
        waitFor { main.topFragment is ModifyConfirmStepTwoFragment }
        (main.topFragment as Fragment).requireView().findViewById<View>(R.id.btn_confirm).performClick()

        waitFor { main.topFragment is ComeContainerFragment }
        // Reads the destination name from the server afresh on each call.
        val end = { InternalOrderApi.service.getUserOrdersDetail(orderId).blockingFirst().content!!.destination.name }
        waitFor { end() == "科技园东门" }
        // The end marker's title on the ride screen must match the destination the server now
        // holds.
        waitFor { main.endMarker()?.infoWindow?.findViewById<TextView>(R.id.map_info_title)?.text?.toString() == end() }
    }
}
