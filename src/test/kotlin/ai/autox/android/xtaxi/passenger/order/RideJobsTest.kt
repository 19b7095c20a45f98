package ai.autox.android.xtaxi.passenger.order

import ai.autox.android.xtaxi.core.common.R as CommonR
import ai.autox.android.xtaxi.passenger.XTaxiInitManager
import ai.autox.android.xtaxi.passenger.bean.order.StationInfo
import ai.autox.android.xtaxi.passenger.control.UserManager
import ai.autox.android.xtaxi.passenger.order.control.CurrentOrderManager
import ai.autox.android.xtaxi.passenger.order.retrofitapi.InternalOrderApi
import ai.autox.android.xtaxi.passenger.order.bean.IdentityCheckReq
import ai.autox.android.xtaxi.passenger.order.ui.activity.MainActivity
import ai.autox.android.xtaxi.passenger.order.ui.dialog.ParkingPromptDialog
import ai.autox.android.xtaxi.passenger.order.ui.fragment.CallXTaxiSheetFragment
import ai.autox.android.xtaxi.passenger.order.ui.fragment.ComeContainerFragment
import ai.autox.android.xtaxi.passenger.order.ui.fragment.DriveEndSheetFragment
import ai.autox.android.xtaxi.passenger.order.ui.fragment.DriveSheetFragment
import ai.autox.android.xtaxi.passenger.order.ui.fragment.PictureFragment
import ai.autox.android.xtaxi.passenger.order.ui.fragment.WaitingSheetFragment
import ai.autox.android.xtaxi.passenger.order.utils.NavigationUtils
import ai.autox.android.xtaxi.passenger.utils.SpUtils
import ai.autox.android.xtaxi.passenger.waitUntil
import android.Manifest
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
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
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLog
import server.FleetServer

/** J8 and J9 from the main screen, against the stand-in server whose orders move on with its clock. */
@RunWith(RobolectricTestRunner::class)
class RideJobsTest {

    companion object {
        @JvmStatic
        @BeforeClass
        fun server() {
            FleetServer.shared()
        }

        /** 中心广场 and 科技园东门 of the server's map; a point 10 km north is outside its area. */
        val plaza = StationInfo(22.753413592755532, 114.40917024117383, "中心广场")
        val techPark = StationInfo(22.756108, 114.417938, "科技园东门")
        val faraway = StationInfo(22.853413, 114.409170, "远郊")

        /** The app inits once per process: its order API keeps the HTTP client (and cookies) of that init. */
        private var initialised = false
    }

    private val app get() = RuntimeEnvironment.getApplication()
    private var activity: ActivityController<MainActivity>? = null
    private val server get() = FleetServer.shared()

    /** Network calls answer on RxJava's threads and the order loop ticks in real time. */
    private fun waitFor(what: String, done: () -> Boolean) = waitUntil(what, 15_000, condition = done)

    /** Signs in through UserManager with the code the server sent, then opens the main screen. */
    private fun main(phone: String): MainActivity {
        if (!initialised) runCatching { XTaxiInitManager.init(app) }.also { initialised = true }
        server.whitelist(phone)
        UserManager.reqVerificationCode(phone).subscribe({}, {})
        waitFor("sms code") { runCatching { server.lastSmsCode(phone) }.getOrNull() != null }
        UserManager.complexLogin(phone, server.lastSmsCode(phone))
        waitFor("login") { UserManager.hasLogin() }
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        activity = Robolectric.buildActivity(MainActivity::class.java).setup()
        return activity!!.get()
    }

    /** The call page for two points, as the order list's "call again" opens it. */
    private fun callPage(phone: String, end: StationInfo): Pair<MainActivity, CallXTaxiSheetFragment> {
        val main = main(phone)
        // as a user would, it waits for home to settle on its pick-up point: each choice sets (or clears) the start
        var seen = -1
        var since = 0L
        waitFor("home's pick-up point") {
            val n = ShadowLog.getLogs().count { it.tag.endsWith("Control") }
            if (n != seen) { seen = n; since = System.currentTimeMillis() }
            ShadowLog.getLogsForTag("HomeOperateSpaceControl").any { it.msg == "processCurbListsData" } && System.currentTimeMillis() - since > 1000
        }
        NavigationUtils.onTripCallClick!!.invoke(null, plaza, end)
        waitFor("call page") { main.topFragment is CallXTaxiSheetFragment }
        return main to main.topFragment as CallXTaxiSheetFragment
    }

    private fun MainActivity.come() = topFragment as? ComeContainerFragment

    private fun MainActivity.sheet() = come()?.childFragmentManager?.findFragmentById(R.id.bottom_sheet)

    /** The activity's order state, as the app's pages share it. */
    private fun MainActivity.orders() = ViewModelProvider(this)[CurrentOrderManager::class.java]

    private fun MainActivity.orderId() = orders().order.value!!.data!!.order_id

    /** The order's status as the app's order detail call reads it from the server. */
    private fun serverStatus(orderId: String) = InternalOrderApi.service.getUserOrdersDetail(orderId).blockingFirst().content!!.status

    /** The status the app's order loop has polled. */
    private fun MainActivity.status() = orders().currentOrderStatusInfo().value?.status

    /** Taps "call" once the price is in and waits for the waiting sheet. */
    private fun call(main: MainActivity, page: CallXTaxiSheetFragment) {
        val price = page.requireView().findViewById<TextView>(R.id.price_number)
        waitFor("price (${main.orders().priceInfo.value})") { price.text.any { it.isDigit() } }
        page.requireView().findViewById<View>(R.id.call_taxi).performClick()
        waitFor("waiting sheet") { main.sheet() is WaitingSheetFragment }
    }

    /** The app's objects outlive each test's application: the screen ends, then the session. */
    @After
    fun reset() {
        // the QR scanner (a step of the boarding check) is not in this build: its page-end hook fails
        runCatching { activity?.pause()?.stop()?.destroy() }
        UserManager.deleteUserInfo()
        SpUtils.editorBuilder().clear().commit()
    }

    @Test
    fun priceForTwoPointsThenCallShowsWaitingSheet() {
        val (main, page) = callPage("13800000011", techPark)
        call(main, page)
        assertEquals(101, serverStatus(main.orderId()))
    }

    @Test
    fun pointOutsideAreaShowsItsErrorDialog() {
        callPage("13800000012", faraway)
        waitFor("error dialog") { ShadowDialog.getLatestDialog()?.run { isShowing && findViewById<TextView>(CommonR.id.title) != null } == true }
        assertEquals(app.getString(R.string.dialog_title_calculate_error_10014),
            ShadowDialog.getLatestDialog().findViewById<TextView>(CommonR.id.title).text.toString())
    }

    /** Calls, is picked up, checks in and presses go: the sheets follow the order's status up to the drive's end. */
    private fun rideToDriveEnd(phone: String): MainActivity {
        val (main, page) = callPage(phone, techPark)
        call(main, page)
        server.advance(6_000) // dispatched: the vehicle is on its way
        waitFor("drive sheet") { main.sheet() is DriveSheetFragment }
        server.advance(200_000) // at the pick-up point; the rider checks in and presses go
        waitFor("arrived") { main.status() == 104 }
        val api = InternalOrderApi.service
        assertEquals(10000, api.identityCheck(IdentityCheckReq(server.vehicleId(main.orderId()))).blockingFirst().code)
        server.advance(6_000)
        assertEquals(10000, api.postReadyToGoInfo().blockingFirst().code)
        server.advance(4_000)
        waitFor("drive end sheet") { main.sheet() is DriveEndSheetFragment }
        return main
    }

    @Test
    fun sheetsFollowTheOrderStatus() {
        rideToDriveEnd("13800000013")
    }

    @Test
    fun parkingPromptFindNearestSendsTheCommandAtOnce() {
        val main = rideToDriveEnd("13800000015")
        waitFor("status 105") { main.status() == 105 }
        // back from the prompt's "modify end" page on the ride: the prompt shows again
        main.come()!!.onFragmentResult(0, 3, Bundle().apply { putInt("action_origin", 14) })
        waitFor("parking prompt") { ShadowDialog.getLatestDialog().let { it is ParkingPromptDialog && it.isShowing } }
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.find_nearest).performClick()
        waitFor("find-nearest command") { ShadowLog.getLogs().any { it.msg == "vehicleAutoFindParkingSpace success" } }
    }

    @Test
    fun screenRecreatedOnTheFindCarPicturePageComesBackToTheRide() {
        val (main, page) = callPage("13800000016", techPark)
        call(main, page)
        server.advance(206_000) // dispatched, then at the pick-up point
        waitFor("arrived") { main.status() == 104 && main.sheet() is DriveSheetFragment }
        main.sheet()!!.requireView().findViewById<View>(R.id.drive_find_car).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.around_action).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(CommonR.id.ok).performClick()
        waitFor("picture page") { main.topFragment is PictureFragment }
        // a rotation: the system ends the screen and rebuilds its pages, then the ride's page shows
        val again = activity!!.recreate().get()
        waitFor("ride page") { again.topFragment is ComeContainerFragment }
    }

    @Test
    fun cancelWhileWaitingReturnsToCallPage() {
        val (main, page) = callPage("13800000014", techPark)
        call(main, page)
        val orderId = main.orderId()
        main.sheet()!!.requireView().findViewById<View>(R.id.cancel_waiting).performClick()
        waitFor("cancel dialog") { ShadowDialog.getLatestDialog()?.isShowing == true }
        ShadowDialog.getLatestDialog().findViewById<View>(CommonR.id.bottom_dialog_left_btn).performClick()
        waitFor("call page again") { main.topFragment is CallXTaxiSheetFragment }
        assertEquals(109, serverStatus(orderId))
    }
}
