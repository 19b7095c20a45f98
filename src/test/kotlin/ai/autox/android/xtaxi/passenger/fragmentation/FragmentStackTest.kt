/*
 * Exercises the page stack of LoginActivity under Robolectric: the root page, start and pop,
 * single-task reuse, start-for-result, and back on the root page. Each test builds a fresh
 * activity through login(), which idles the looper so the root page's transaction and visibility
 * callbacks have already run. After every navigation call, idle() advances the main looper's clock
 * one second, so transitions and delayed posts finish before the assertions read topFragment or
 * isSupportVisible.
 */
package ai.autox.android.xtaxi.passenger.fragmentation

import ai.autox.android.xtaxi.passenger.BaseFragment
import ai.autox.android.xtaxi.passenger.login.R
import ai.autox.android.xtaxi.passenger.ui.activity.LoginActivity
import ai.autox.android.xtaxi.passenger.ui.fragment.LoginFragment
import ai.autox.android.xtaxi.passenger.ui.fragment.NewProtocolFragment
import ai.autox.android.xtaxi.passenger.ui.fragment.PrivacyFragment
import android.os.Bundle
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** The page stack as LoginActivity and its pages use it. */
@RunWith(RobolectricTestRunner::class)
class FragmentStackTest {
    /**
     * Bare page used only to receive a result; its view is an empty View.
     */
    class Requester : BaseFragment() {
        var result: String? = null
        override fun inflateView(inflater: LayoutInflater, container: ViewGroup?): View = View(requireContext())
        override fun onFragmentResult(requestCode: Int, resultCode: Int, data: Bundle?) {
            // Packs requestCode, resultCode and the "action_origin" int into one string so one
            // assertEquals can check all three. For example 2, 3 and 14 give "2/3/14"; a null
            // bundle makes the last part "null".
            result = "$requestCode/$resultCode/${data?.getInt("action_origin")}"
        }
    }

    /**
     * idleFor moves the looper clock forward one second and runs every task due within that
     * window, including ones posted with a delay.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
    private fun login() = Robolectric.buildActivity(LoginActivity::class.java).setup().get().also { idle() }

    @Test
    fun loginActivityShowsLoginFragmentAsRootPage() {
        val root = login().topFragment
        assertTrue(root is LoginFragment)
        // The is check above has already ruled out null, so the !! cannot throw here.
        assertTrue(root!!.isSupportVisible)
    }

    @Test
    fun startThenPopShowsLoginPageAgain() {
        val a = login()
        val login = a.findFragment(LoginFragment::class.java)!!
        login.start(PrivacyFragment.newInstance(LoginFragment.URL_AGREEMENT)); idle()
        // Starting a page on top of login hides it, so its isSupportVisible turns false.
        assertFalse(login.isSupportVisible)
        (a.topFragment as PrivacyFragment).requireView().findViewById<View>(R.id.btn_disagree).performClick(); idle()
        // The disagree button pops the privacy page, and the same login instance must be on top
        // again, not a new one.
        assertSame(login, a.topFragment)
        assertTrue(login.isSupportVisible)
    }

    @Test
    fun singleTaskStartReusesPageWithNewArguments() {
        val a = login()
        val login = a.findFragment(LoginFragment::class.java)!!
        login.start(NewProtocolFragment.newInstance(LoginFragment.URL_PRIVACY)); idle()
        val args = Bundle().apply { putString("k", "v") }
        // The second argument 2 is the launch mode the test name calls single-task. The existing
        // LoginFragment comes back to the top, the pages above it are removed, and the new
        // instance's arguments are handed to it.
        a.start(LoginFragment().apply { arguments = args }, 2); idle()
        assertSame(login, a.topFragment)
        // assertSame checks that the very Bundle object reached the existing page.
        assertSame(args, login.arguments)
        assertNull(a.findFragment(NewProtocolFragment::class.java))
    }

    @Test
    fun startForResultDeliversResultWhenPagePops() {
        val a = login()
        val requester = Requester()
        a.start(requester); idle()
        val page = NewProtocolFragment.newInstance(LoginFragment.URL_PRIVACY)
        requester.startForResult(page, 2); idle()
        // The result is stored on the page before it pops; the pop below is what delivers it to
        // the requester under request code 2.
        page.setFragmentResult(3, Bundle().apply { putInt("action_origin", 14) })
        page.requireView().findViewById<View>(R.id.back).performClick(); idle()
        // Matches request code 2 from startForResult, result code 3 and action_origin 14 from
        // setFragmentResult.
        assertEquals("2/3/14", requester.result)
    }

    @Test
    fun backOnRootPageFinishesActivity() {
        val a = login()
        // On the root page there is nothing to pop, so back finishes the activity.
        a.onBackPressedDispatcher.onBackPressed(); idle()
        assertTrue(a.isFinishing)
    }
}
