package ai.autox.android.xtaxi.passenger.order

import ai.autox.android.xtaxi.passenger.XTaxiInitManager
import ai.autox.android.xtaxi.passenger.bean.map.request.OrderCreateInfo
import ai.autox.android.xtaxi.passenger.bean.map.request.PriceInfo
import ai.autox.android.xtaxi.passenger.control.UserManager
import ai.autox.android.xtaxi.passenger.order.control.verify.CheckQRCodeResultStep
import ai.autox.android.xtaxi.passenger.order.retrofitapi.InternalOrderApi
import ai.autox.android.xtaxi.passenger.order.ui.activity.MainActivity
import ai.autox.android.xtaxi.passenger.qrcode.android.CaptureActivity
import ai.autox.android.xtaxi.passenger.qrcode.camera.CameraManager
import ai.autox.android.xtaxi.passenger.qrcode.encode.CodeHandler
import ai.autox.android.xtaxi.passenger.utils.SpUtils
import android.Manifest
import android.app.Activity
import android.app.Dialog
import android.graphics.Bitmap
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.alibaba.android.arouter.launcher.ARouter
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import server.FleetServer
import java.io.File
import java.time.Duration

/** J10 and J20 from the ride screen MainActivity recovers, against the stand-in server. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class BoardingCheckTest {

    companion object {
        @JvmStatic
        @BeforeClass
        fun server() {
            FleetServer.shared()
        }
    }

    private val app get() = RuntimeEnvironment.getApplication()

    private fun waitFor(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 20_000
        while (!done()) {
            check(System.currentTimeMillis() < end) { "timed out" }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            Thread.sleep(20)
        }
    }

    @After
    fun reset() {
        UserManager.deleteUserInfo()
        SpUtils.editorBuilder().clear().commit()
        ARouter.getInstance().destroy()
        System.clearProperty(CameraManager.IMAGE_PROPERTY)
    }

    /** A rider signed in with the server's code, with a ride ordered from the plaza to the library. */
    private fun order(phone: String): String {
        runCatching { XTaxiInitManager.init(app) }
        FleetServer.shared().whitelist(phone)
        UserManager.reqVerificationCode(phone).subscribe({}, {})
        waitFor { runCatching { FleetServer.shared().lastSmsCode(phone) }.getOrNull() != null }
        UserManager.complexLogin(phone, FleetServer.shared().lastSmsCode(phone))
        waitFor { UserManager.hasLogin() }
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        val now = System.currentTimeMillis()
        val price = InternalOrderApi.service.postPrice(PriceInfo("etravel_autox", now, 22.757905, 114.403325, "市图书馆", 1,
            22.753414, 114.409170, "中心广场", now)).blockingFirst().content!!
        return InternalOrderApi.service.postOrderCreate(OrderCreateInfo("etravel_autox", "文化路12号", now, 22.757905, 114.403325,
            "市图书馆", price.prices[0].estimate_id, "", "", phone, phone, "", "", "compact", "private-car", "中心大道1号", 1,
            22.753414, 114.409170, "中心广场", now)).blockingFirst().content!!.order_id
    }

    /** Unlock, choose the scan, and hold [code] in front of the camera on the capture screen. */
    private fun scan(main: MainActivity, code: String) {
        val image = File.createTempFile("code", ".png")
        image.outputStream().use { CodeHandler().createQRCode(code, 400, 400, null)!!.compress(Bitmap.CompressFormat.PNG, 100, it) }
        System.setProperty(CameraManager.IMAGE_PROPERTY, image.path)
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        main.findViewById<View>(R.id.drive_unlock_car).performClick()
        waitFor { ShadowDialog.getLatestDialog()?.findViewById<View>(R.id.tv_scan)?.isShown == true }
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_scan).performClick()
        waitFor { shadowOf(app).peekNextStartedActivity() != null }
        val intent = shadowOf(app).nextStartedActivity
        assertEquals(CaptureActivity::class.java.name, intent.component!!.className)
        val capture: Activity = Robolectric.buildActivity(CaptureActivity::class.java, intent).setup().get()
        waitFor { capture.isFinishing }
    }

    private fun texts(v: View): List<String> = when (v) {
        is TextView -> listOf(v.text.toString())
        is ViewGroup -> (0 until v.childCount).flatMap { texts(v.getChildAt(it)) }
        else -> emptyList()
    }

    private fun Dialog.shows(text: String) = isShowing && text in texts(window!!.decorView)

    private fun status() = InternalOrderApi.service.getOrderRecovery().blockingFirst().content!!.status

    /** At the pick-up, the code of another vehicle scanned on the capture screen is refused. */
    @Test
    fun otherVehicleCodeScannedIsRefused() {
        val orderId = order("13800000111")
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        while (status() != 104) FleetServer.shared().advance(10_000)
        waitFor { main.findViewById<View>(R.id.drive_unlock_car)?.isShown == true }
        val own = FleetServer.shared().vehicleId(orderId)

        scan(main, CheckQRCodeResultStep.VALID_STR + "=" + (if (own == "AX1001") "AX1002" else "AX1001"))
        waitFor { ShadowDialog.getLatestDialog()?.shows(app.getString(R.string.verify_not_your_antox)) == true }
    }
}
