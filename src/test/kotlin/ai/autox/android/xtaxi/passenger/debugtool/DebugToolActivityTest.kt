package ai.autox.android.xtaxi.passenger.debugtool

import ai.autox.android.xtaxi.core.servicemanager.ServiceManager
import ai.autox.android.xtaxi.passenger.api.debug.DebugService
import ai.autox.android.xtaxi.passenger.impl.ShellServiceProvider
import android.os.Looper
import android.widget.TextView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * J19: the panel opened through DebugService stores the map switch, and the shell's map choice
 * on the next start (what MapServiceHelper and LocationServiceHelper read) follows it. The panel
 * ends the process 3 s after a switch: the test stops before that.
 */
@RunWith(RobolectricTestRunner::class)
class DebugToolActivityTest {

    @Test
    fun mapSwitchIsStoredAndPicksTheMapOnTheNextStart() {
        val app = RuntimeEnvironment.getApplication()
        ServiceManager.getInstance().getService(DebugService::class.java).openDebugPanel(app)
        val intent = shadowOf(app).nextStartedActivity
        val panel = Robolectric.buildActivity(DebugToolActivity::class.java, intent).setup().get()
        val google = ShellServiceProvider().isActiveGoogleMap()
        val button = panel.findViewById<TextView>(R.id.btn_map_switch)
        assertEquals(if (google) "切换成高德地图" else "切换成Google地图", button.text.toString())

        button.performClick()
        shadowOf(Looper.getMainLooper()).idle()

        assertFalse(button.isEnabled)
        val next = ShellServiceProvider()
        assertEquals(!google, next.isActiveGoogleMap())
        assertEquals(google, next.isActiveAmap())
    }
}
