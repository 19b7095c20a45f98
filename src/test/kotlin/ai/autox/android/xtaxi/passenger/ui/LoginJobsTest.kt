/*
 * Drives the passenger app's launch, login, session gate, logout, session expiry, refuse prompt
 * and language flows under Robolectric, through the real activities, fragments and dialogs, with
 * FleetServer answering network calls and keeping the SMS codes it sends. The login helper types a
 * phone, gets through the privacy consent page when it appears, requests a code, reads that code
 * back from the server and types it into the four boxes. loggedInRefusePage builds on login for
 * phones whose login lands on RefuseActivity. Results arrive off the main thread, so every check
 * of an outcome goes through waitFor, which keeps running the main looper until its condition
 * holds. The app's singletons outlive each test, so reset clears the stored user, the preferences
 * and ARouter after every test, and tests that need the app set up call init first, directly or
 * through login.
 */
package ai.autox.android.xtaxi.passenger.ui

import ai.autox.android.xtaxi.core.common.R as CommonR
import ai.autox.android.xtaxi.core.servicemanager.ServiceManager
import ai.autox.android.xtaxi.passenger.XTaxiInitManager
import ai.autox.android.xtaxi.passenger.api.login.LoginService
import ai.autox.android.xtaxi.passenger.activity.LaunchActivity
import ai.autox.android.xtaxi.passenger.control.UserManager
import ai.autox.android.xtaxi.passenger.login.R
import ai.autox.android.xtaxi.passenger.order.ui.activity.MainActivity
import ai.autox.android.xtaxi.passenger.ui.activity.LoginActivity
import ai.autox.android.xtaxi.passenger.ui.activity.RefuseActivity
import ai.autox.android.xtaxi.passenger.ui.fragment.InputVerifyCodeFragment
import ai.autox.android.xtaxi.passenger.ui.fragment.LoginFragment
import ai.autox.android.xtaxi.passenger.ui.fragment.PrivacyFragment
import ai.autox.android.xtaxi.passenger.utils.SpUtils
import ai.autox.android.xtaxi.passenger.waitUntil
import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.webkit.WebView
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.Fragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import com.alibaba.android.arouter.launcher.ARouter
import com.tencent.mmkv.MMKV
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import server.FleetServer
import java.time.Duration

/** J1-J4 from the screens, against the stand-in server. */
@RunWith(RobolectricTestRunner::class)
class LoginJobsTest {

    /**
     * shared() is called once before any test, so the single server instance exists before the
     * first login, and every test shares its sessions and sent codes.
     */
    companion object {
        @JvmStatic
        @BeforeClass
        fun server() {
            FleetServer.shared()
        }
    }

    /**
     * Read on each use because Robolectric gives each test a new application, and a value kept in
     * a field would still point at an earlier test's one.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    /**
     * Runs the main-looper tasks that are due now, without moving the looper's clock forward.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** Network calls answer on RxJava's io threads: runs the main looper until [done]. */
    private fun waitFor(done: () -> Boolean) = waitUntil("the server's answer", stepMs = 0, condition = done)

    /**
     * nextStartedActivity removes the start it returns, so each call yields the next activity
     * start after the one the previous call consumed.
     */
    private fun nextStarted(): Intent {
        var intent: Intent? = null
        waitFor { shadowOf(app).nextStartedActivity?.also { intent = it } != null }
        return intent!!
    }

    /**
     * Builds the activity class named by the intent's component and passes the intent itself, so
     * the activity receives the extras the app sent; the cast is unchecked, so a mismatched T
     * fails only where the caller uses the result.
     */
    @Suppress("UNCHECKED_CAST")
    private fun <T : Activity> open(intent: Intent): T =
        Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<T>, intent).setup().get()

    /** The app state "agree" leaves. */
    private fun init() = XTaxiInitManager.init(app)

    /**
     * Looks the id up inside this fragment's own view, so a view with the same id in another
     * fragment is never clicked by mistake.
     */
    private fun Fragment.click(id: Int) = requireView().findViewById<View>(id).performClick()

    /** J2 through its screens: phone, privacy consent, get code, the code the server sent, login. */
    private fun login(phone: String, wrongCode: Boolean = false): LoginActivity {
        init()
        val activity = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        // A freshly set-up LoginActivity is expected to show LoginFragment on top; any other
        // fragment fails this cast.
        val page = activity.topFragment as LoginFragment
        page.requireView().findViewById<EditText>(R.id.et_phone).setText(phone)
        val tick = page.requireView().findViewById<View>(R.id.iv_rb)
        // The wait below accepts either outcome of the tick: the box simply becomes selected, or
        // PrivacyFragment is pushed on top.
        tick.performClick()
        // a phone the server does not know yet: the privacy page asks for consent
        waitFor { activity.topFragment is PrivacyFragment || tick.isSelected }
        (activity.topFragment as? PrivacyFragment)?.let { privacy ->
            privacy.requireView().findViewById<WebView>(R.id.webview).let { page ->
                shadowOf(page).performSuccessfulPageLoadClientCallbacks()
                page.loadUrl(page.url!!)
            }
            // Runs every main-looper task due within the next 11 seconds, so any timed step the
            // privacy page posts has run before agree is tapped.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11))
            privacy.click(R.id.btn_agree)
            // Consent is complete once the privacy page has gone, the same LoginFragment is back
            // on top and the tick is set.
            waitFor { activity.topFragment === page && tick.isSelected }
        }
        page.click(R.id.bt_get_code)
        waitFor { activity.topFragment is InputVerifyCodeFragment }
        val verify = activity.topFragment as InputVerifyCodeFragment
        // The code comes from the server's record for this phone, so the test types exactly what
        // was sent.
        val sent = FleetServer.shared().lastSmsCode(phone)
        // The wrong code is the sent one plus one, wrapped to four digits: "0123" gives "0124" and
        // "9999" gives "0000", so it never equals the sent code.
        val digits = if (wrongCode) "%04d".format((sent.toInt() + 1) % 10000) else sent
        // One character per box, in box order; a code shorter than four characters would make
        // substring throw.
        listOf(R.id.et_input1, R.id.et_input2, R.id.et_input3, R.id.et_input4).forEachIndexed { i, id ->
            verify.requireView().findViewById<EditText>(id).setText(digits.substring(i, i + 1))
        }
        verify.click(R.id.btn_login)
        // Returns straight after the login tap; the outcome (a started activity or an error)
        // arrives later, and each caller waits for it.
        return activity
    }

    /**
     * The app's objects outlive each test's application: leave no session and no consent behind,
     * and let the next init hand ARouter the next application.
     */
    @After
    fun reset() {
        UserManager.deleteUserInfo()
        SpUtils.editorBuilder().clear().commit()
        ARouter.getInstance().destroy()
    }

    @Test
    fun agreeRunsInitAndGoOpensLogin() {
        ShadowChoreographer.setPaused(true) // the launch page animates without end
        val launch = Robolectric.buildActivity(LaunchActivity::class.java).setup().get()
        launch.findViewById<View>(ai.autox.android.xtaxi.passenger.R.id.btn_agree).performClick()
        // Tapping agree must already have stored the consent flag before go is tapped.
        assertTrue(SpUtils.getBoolean("agree_privacy_key", false))
        launch.findViewById<View>(ai.autox.android.xtaxi.passenger.R.id.bt_go).performClick()
        assertEquals(LoginActivity::class.java.name, nextStarted().component!!.className)
        assertTrue(launch.isFinishing)
    }

    @Test
    fun whitelistedPhoneLoginOpensMain() {
        // This phone's login is expected to start MainActivity and finish the login screen.
        val activity = login("13800000001")
        assertEquals(MainActivity::class.java.name, nextStarted().component!!.className)
        assertTrue(activity.isFinishing)
    }

    @Test
    fun wrongCodeShowsFailureAndStays() {
        val activity = login("13900000012", wrongCode = true)
        val verify = activity.topFragment as InputVerifyCodeFragment
        // The error label becoming visible shows the failed answer has arrived; only then is the
        // toast read.
        waitFor { verify.requireView().findViewById<View>(R.id.tv_phone_error).visibility == View.VISIBLE }
        // the server's message, in the app's default language
        assertEquals("验证码错误", toastText())
        // After a wrong code the same verify fragment stays on top and the activity keeps running,
        // so the user can retry.
        assertSame(verify, activity.topFragment)
        assertFalse(activity.isFinishing)
    }

    @Test
    fun gateSendsNewActivityToLoginWithoutSession() {
        init()
        // With no stored session, opening RefuseActivity sends the user to LoginActivity and
        // finishes the gated screen.
        val refuse = Robolectric.buildActivity(RefuseActivity::class.java).setup().get()
        assertEquals(LoginActivity::class.java.name, nextStarted().component!!.className)
        assertTrue(refuse.isFinishing)
    }

    @Test
    fun logoutClearsStoredUser() {
        val refuse = loggedInRefusePage("13900000022")
        // The logged-in user is stored under key_user, so it must be non-empty before logout is
        // tapped.
        assertNotEquals("", SpUtils.getString("key_user", ""))
        refuse.findViewById<View>(R.id.tv_logout).performClick()
        confirm()
        assertEquals(LoginActivity::class.java.name, nextStarted().component!!.className)
        // The stored user can be cleared after the start is recorded, so the test waits for it
        // instead of asserting at once.
        waitFor { SpUtils.getString("key_user", "") == "" }
        assertFalse(UserManager.hasLogin())
    }

    @Test
    fun expiredSessionShowsDialogAndItsConfirmLogsOut() {
        loggedInRefusePage("13900000023")
        // Expiring the sessions on the server makes the next autoLogin answer with an expired
        // session; both callbacks are empty because only the dialog matters.
        FleetServer.shared().expireSessions()
        UserManager.autoLogin().subscribe({}, {})
        waitFor { ShadowDialog.getLatestDialog()?.isShowing == true }
        val dialog = ShadowDialog.getLatestDialog()
        assertEquals(app.getString(ai.autox.android.xtaxi.passenger.R.string.login_expired),
            dialog.findViewById<TextView>(CommonR.id.title).text.toString())
        confirm()
        assertEquals(LoginActivity::class.java.name, nextStarted().component!!.className)
        waitFor { SpUtils.getString("key_user", "") == "" }
    }

    @Test
    fun requestsExpiredTogetherShowOneDialog() {
        loggedInRefusePage("13900000024")
        FleetServer.shared().expireSessions()
        var answers = 0
        // Two autoLogin calls run at once; each answer, success or error, counts once, so the wait
        // ends when both have returned.
        repeat(2) { UserManager.autoLogin().subscribe({ answers++ }, { answers++ }) }
        waitFor { answers == 2 }
        // Runs what the two answers posted to the main looper, so every dialog they open is
        // showing before the count.
        idle()
        val expired = app.getString(ai.autox.android.xtaxi.passenger.R.string.login_expired)
        // Exactly one showing dialog may carry the expired title; the safe calls skip shown
        // dialogs that have no title view.
        assertEquals(1, ShadowDialog.getShownDialogs().count {
            it.isShowing && it.findViewById<TextView>(CommonR.id.title)?.text?.toString() == expired
        })
        confirm()
    }

    @Test
    fun refusePromptShowsAgainOnANewScreenAfterItsScreenWentAway() {
        init()
        val login = ServiceManager.getInstance().getService(LoginService::class.java)
        val first = Robolectric.buildActivity(LoginActivity::class.java).setup()
        login.goToRefuePage(first.get())
        val prompt = ShadowDialog.getLatestDialog()
        // Destroying the first screen leaves its prompt behind, so the second call must build a
        // new dialog on the new screen instead of reusing the old one.
        first.pause().stop().destroy()
        login.goToRefuePage(Robolectric.buildActivity(LoginActivity::class.java).setup().get())
        assertNotSame(prompt, ShadowDialog.getLatestDialog())
        assertTrue(ShadowDialog.getLatestDialog().isShowing)
    }

    @Test
    fun storedLanguageSetsLocale() {
        init()
        // The language is written to the "app" MMKV store before LaunchActivity is built, so the
        // launch page reads it while it is created.
        MMKV.mmkvWithID("app").encode("languageType", "en")
        val launch = Robolectric.buildActivity(LaunchActivity::class.java).setup().get()
        assertEquals("en", launch.resources.configuration.locales[0].language)
    }

    /** The refuse page the login of a phone off the whitelist opens, with its logout link. */
    private fun loggedInRefusePage(phone: String): RefuseActivity {
        login(phone)
        val next = nextStarted()
        assertEquals(RefuseActivity::class.java.name, next.component!!.className)
        // open passes the intent on, so RefuseActivity receives exactly what the login started it
        // with.
        return open(next)
    }

    /**
     * Reads the text from the latest toast's custom view; the !! fails when that toast has no
     * custom view.
     */
    private fun toastText() = ShadowToast.getLatestToast().view!!.findViewById<TextView>(CommonR.id.toast_text).text.toString()

    /** Taps "ok" on the dialog on screen. */
    private fun confirm() {
        waitFor { ShadowDialog.getLatestDialog()?.isShowing == true }
        // Taps the view with the common ok id in whichever dialog was shown last.
        ShadowDialog.getLatestDialog().findViewById<View>(CommonR.id.ok).performClick()
    }
}
