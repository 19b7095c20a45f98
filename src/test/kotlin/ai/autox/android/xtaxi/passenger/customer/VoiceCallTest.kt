/*
 * Tests the voice call with customer service through CustomerService, with HostActivity hosting
 * the pages. The outgoing test wires VoiceCallService by hand. It creates the service, maps
 * bindService to its binder, and delivers the start intent the page sent. It then follows the
 * channel join, reported by RtcEngine.remoteUserJoined, the call timer, the hang-up confirmation
 * and the teardown. The calling state is checked both from CustomerService and through the Flutter
 * bridge. The invite test starts an MQTT broker if needed and connects the MQTT service. It asks
 * the server to call the rider until an invite dialog shows, rejects it, and reads the server's
 * calling state through RadsApi.
 */
package ai.autox.android.xtaxi.passenger.customer

import ai.autox.android.xtaxi.core.servicemanager.ServiceManager
import ai.autox.android.xtaxi.passenger.api.customer.CustomerService
import ai.autox.android.xtaxi.passenger.customer.service.VoiceCallService
import ai.autox.android.xtaxi.passenger.flutter.FlutterManager
import ai.autox.android.xtaxi.passenger.retrofitapi.voice.RadsApi
import ai.autox.android.xtaxi.passenger.waitUntil
import android.app.Dialog
import android.content.ComponentName
import android.content.Intent
import android.view.View
import android.widget.TextView
import io.agora.rtc.RtcEngine
import io.flutter.plugin.common.MethodChannel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLog
import server.FleetServer

/** J15: a voice call with customer service, outgoing and invited, against the stand-in server and broker. */
@RunWith(RobolectricTestRunner::class)
class VoiceCallTest {

    companion object {
        @JvmStatic
        @BeforeClass
        fun server() {
            FleetServer.shared()
        }
    }

    /**
     * Both are getters, so each access reads the current application and looks the service up
     * again.
     */
    private val app get() = RuntimeEnvironment.getApplication()
    private val customerService get() = ServiceManager.getInstance().getService(CustomerService::class.java)

    /**
     * Plays Dart's side: it calls getCustomerInfo on the flutterbridge channel of the cached
     * "mainPage" engine. The answer must be a JSON string with a boolean isCalling; anything else
     * makes this throw.
     */
    private fun flutterSaysCalling(): Boolean {
        val answer = MethodChannel.callFromFlutter(FlutterManager.getCachedFlutterEngine("mainPage", app), "flutterbridge", "getCustomerInfo", null)
        return org.json.JSONObject(answer.value as String).getBoolean("isCalling")
    }

    @Test
    fun outgoingCallCreatesTicketJoinsChannelAndHangUpLeavesIt() {
        CustomerTestRig.signIn("13800000001")
        Robolectric.buildActivity(HostActivity::class.java).setup()
        // the system's part: the service exists, binds to the page and gets the start the page sends
        val service = Robolectric.buildService(VoiceCallService::class.java).create()
        // Robolectric does not bind services on its own. This maps bindService for
        // VoiceCallService to the binder of the service created above.
        shadowOf(app).setComponentNameAndServiceForBindService(ComponentName(app, VoiceCallService::class.java), service.get().onBind(Intent()))

        customerService.showVoiceCallFragment("order-1")
        // The fragment's view is non-null only once the page has been created.
        waitUntil("the call page") { customerService.getVoiceCallFragment()?.view != null }
        val page = customerService.getVoiceCallFragment()!!.requireView()
        // nextStartedService pops the start intent the page sent. startCommand(0, 1) delivers it
        // with flags 0 and start id 1, as the system would.
        service.withIntent(shadowOf(app).nextStartedService).startCommand(0, 1)
        assertTrue(customerService.isCalling())
        assertTrue(flutterSaysCalling())

        // the ticket's channel is joined once create_ticket answered: the agent can come in
        waitUntil("the channel joined") { RtcEngine.remoteUserJoined(4242) }
        // The hint must show the timer as two digits, a colon and two digits, for example 00:05.
        waitUntil("the call timer") { page.findViewById<TextView>(R.id.state_hint).text.matches(Regex("\\d\\d:\\d\\d")) }

        page.findViewById<View>(R.id.hang_up).performClick()
        // Hang-up first asks for confirmation. The latest dialog is that prompt, identified by its
        // title text.
        val confirm = ShadowDialog.getLatestDialog()
        assertEquals(app.getString(R.string.voice_call_hang_up), confirm.findViewById<TextView>(ai.autox.android.xtaxi.core.common.R.id.title).text.toString())
        confirm.findViewById<View>(ai.autox.android.xtaxi.core.common.R.id.ok).performClick()
        // A stopped service is recorded only if confirming stopped it. destroy() then runs the
        // service's teardown, which the shadow does not run by itself.
        assertNotNull(shadowOf(app).nextStoppedService)
        service.destroy()
        waitUntil("the page closed") { customerService.getVoiceCallFragment() == null }
        assertFalse(customerService.isCalling())
        assertFalse(flutterSaysCalling())
        // The same remote user is no longer reported, which shows the channel was left.
        assertFalse("the channel is left", RtcEngine.remoteUserJoined(4242))
    }

    @Test
    fun inviteOnTheCallingTopicShowsAndRejectReachesServer() {
        // Reuses a listener on port 1883 or starts mosquitto there, waiting up to 5 s.
        CustomerTestRig.ensureBroker()
        val rider = CustomerTestRig.signIn("13800000003").riderId
        Robolectric.buildActivity(HostActivity::class.java).setup()
        val mqtt = customerService.getMqttService()
        mqtt.startMqttService()
        try {
            // connected to the broker (rider_support_calling, asked once at the start, found no call)
            waitUntil("the broker connection") {
                // Connection is taken as done when a log tagged with a name ending in MQTTManager
                // says onSuccess.
                ShadowLog.getLogs().any { it.tag.endsWith("MQTTManager") && it.msg == "onSuccess" }
            }
            // The server's call can arrive before the client is subscribed. Each of up to 20
            // attempts asks again and waits 1 s, so the loop gives up after about 20 s.
            var invite: Dialog? = null
            for (attempt in 1..20) {
                FleetServer.shared().callRider(rider)
                // runCatching absorbs a failed one-second wait so the loop can try again.
                runCatching {
                    waitUntil("the invite", 1_000) {
                        // Only a showing dialog that contains the iv_cut control counts as the
                        // invite.
                        ShadowDialog.getLatestDialog()?.takeIf { it.isShowing && it.findViewById<View>(R.id.iv_cut) != null }?.also { invite = it } != null
                    }
                }
                if (invite != null) break
            }
            assertNotNull("no invite shown", invite)
            assertEquals(app.getString(R.string.customer_service_invites_title), invite!!.findViewById<TextView>(R.id.tv_title).text.toString())
            // Before the reject, the server still holds a pending call for this rider.
            assertNotNull(RadsApi.service.getCalling(rider).blockingFirst().content)

            invite!!.findViewById<View>(R.id.iv_cut).performClick()
            assertFalse(invite!!.isShowing)
            // The reject reaches the server asynchronously, so its calling state is polled until
            // it is empty.
            waitUntil("reject_call on the server") { RadsApi.service.getCalling(rider).blockingFirst().content == null }
            assertNull(customerService.getVoiceCallFragment())
        } finally {
            // Runs even when an assertion fails, so the MQTT connection does not outlive the test.
            mqtt.stopMqttService()
        }
    }
}
