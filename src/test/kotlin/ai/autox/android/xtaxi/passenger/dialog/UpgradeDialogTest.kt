package ai.autox.android.xtaxi.passenger.dialog

import ai.autox.android.xtaxi.passenger.R
import ai.autox.android.xtaxi.passenger.activity.LaunchActivity
import ai.autox.android.xtaxi.passenger.service.UpgradeApkService
import ai.autox.android.xtaxi.passenger.ui.activity.LoginActivity
import ai.autox.android.xtaxi.passenger.utils.SpUtils
import ai.autox.android.xtaxi.passenger.utils.UpgradeVersionUtils
import ai.autox.android.xtaxi.passenger.waitUntil
import android.content.ComponentName
import android.content.Intent
import android.view.View
import android.widget.EditText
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
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.shadows.ShadowDialog
import server.FleetServer
import java.io.File
import java.util.zip.ZipFile

/**
 * J17: an answer with code 10050 opens the upgrade dialog; its download writes the server's package
 * to files/update/ and hands it to the installer through the FileProvider.
 */
@RunWith(RobolectricTestRunner::class)
class UpgradeDialogTest {

    companion object {
        @JvmStatic
        @BeforeClass
        fun server() {
            FleetServer.shared()
        }
    }

    private val app get() = RuntimeEnvironment.getApplication()

    /** Answers come on io threads and the dialog waits 1.5 s: runs the main looper on until [done]. */
    private fun waitFor(done: () -> Boolean) = waitUntil("the check's answer", stepMs = 100, condition = done)

    @After
    fun reset() {
        FleetServer.shared().requireVersion(null)
        UpgradeVersionUtils.enableQuery = true
        SpUtils.editorBuilder().clear().commit()
        ARouter.getInstance().destroy()
    }

    @Test
    fun upgradeAnswerOpensTheDialogWhoseDownloadGoesToTheInstaller() {
        ShadowChoreographer.setPaused(true) // the launch page animates without end
        val launch = Robolectric.buildActivity(LaunchActivity::class.java).setup().get()
        launch.findViewById<View>(R.id.btn_agree).performClick()
        launch.findViewById<View>(R.id.bt_go).performClick()
        val login = Robolectric.buildActivity(LoginActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()

        // the server now asks this app version (2.6.0) to upgrade: the login page's next call gets 10050
        FleetServer.shared().requireVersion("2.7.0")
        login.findViewById<EditText>(ai.autox.android.xtaxi.passenger.login.R.id.et_phone).setText("13800000001")
        login.findViewById<View>(ai.autox.android.xtaxi.passenger.login.R.id.iv_rb).performClick()
        waitFor { ShadowDialog.getLatestDialog() is UpgradeDialog }
        val dialog = ShadowDialog.getLatestDialog()
        assertEquals("Version 2.7.0", dialog.findViewById<TextView>(R.id.tv_version).text.toString())

        // the system's part: the service exists, binds to the dialog and gets the start it sends
        val service = Robolectric.buildService(UpgradeApkService::class.java).create()
        shadowOf(app).setComponentNameAndServiceForBindService(ComponentName(app, UpgradeApkService::class.java), service.get().onBind(Intent()))
        dialog.findViewById<View>(R.id.tv_confirm).performClick()
        service.withIntent(shadowOf(app).nextStartedService).startCommand(0, 1)

        var install: Intent? = null
        waitFor { shadowOf(app).nextStartedActivity?.also { install = it } != null }
        val apk = File(app.filesDir, "update/AutoX_Mobility_2.7.0.apk")
        ZipFile(apk).use { assertEquals("XTaxi passenger 2.7.0\n", it.getInputStream(it.getEntry("version.txt")).reader().readText()) }
        assertEquals(Intent.ACTION_VIEW, install!!.action)
        assertEquals("application/vnd.android.package-archive", install!!.type)
        assertEquals("content://ai.autox.android.xtaxi.passenger.fileProvider/update/AutoX_Mobility_2.7.0.apk", install!!.data.toString())
    }
}
