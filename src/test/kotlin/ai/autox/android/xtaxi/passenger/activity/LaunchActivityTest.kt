/*
 * Starts the launcher activity the way the system would, by building the manifest's launch intent
 * and running it through setup, then checks the privacy dialog. Declining takes two taps: the
 * first shows a toast and relabels the button as exit, and only the second finishes the activity.
 */
package ai.autox.android.xtaxi.passenger.activity

import ai.autox.android.xtaxi.passenger.R
import ai.autox.android.xtaxi.passenger.XTaxiApplication
import android.app.Activity
import android.os.Looper
import android.view.View
import android.widget.TextView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** J1: the launcher from the manifest shows the privacy dialog; disagree works in two steps. */
@RunWith(RobolectricTestRunner::class)
class LaunchActivityTest {

    /**
     * Also asserts that the manifest's application is XTaxiApplication and that the launch intent
     * resolves to LaunchActivity. After setup, it idles the main looper so that posted work runs
     * before the checks.
     */
    private fun launch(): Activity {
        val app = RuntimeEnvironment.getApplication()
        assertTrue(app is XTaxiApplication)
        val intent = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        assertEquals(LaunchActivity::class.java.name, intent.component!!.className)
        return Robolectric.buildActivity(LaunchActivity::class.java, intent).setup().get()
            .also { shadowOf(Looper.getMainLooper()).idle() }
    }

    @Test
    fun showsPrivacyDialogWithItsTexts() {
        val activity = launch()
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.privacy_dialog).visibility)
        // The launch page stays hidden while the dialog waits for an answer.
        assertEquals(View.GONE, activity.findViewById<View>(R.id.launch_page).visibility)
        assertEquals(activity.getString(R.string.privacy_dialog_policy), activity.findViewById<TextView>(R.id.tv_privacy).text.toString())
        assertEquals(activity.getString(R.string.privacy_dialog_protocol), activity.findViewById<TextView>(R.id.tv_service).text.toString())
        assertTrue(activity.findViewById<TextView>(R.id.tv_content).text.isNotBlank())
    }

    @Test
    fun disagreeTwiceFinishes() {
        val activity = launch()
        val disagree = activity.findViewById<TextView>(R.id.btn_disagree)
        disagree.performClick()
        // the app's own toast layout carries the text
        val toast = ShadowToast.getLatestToast().view!!.findViewById<TextView>(ai.autox.android.xtaxi.core.common.R.id.toast_text)
        assertEquals(activity.getString(R.string.privacy_toast), toast.text.toString())
        assertEquals(activity.getString(R.string.privacy_dialog_exit), disagree.text.toString())
        assertFalse(activity.isFinishing)
        // The same button, now labelled exit, finishes the activity on the second tap.
        disagree.performClick()
        assertTrue(activity.isFinishing)
    }
}
