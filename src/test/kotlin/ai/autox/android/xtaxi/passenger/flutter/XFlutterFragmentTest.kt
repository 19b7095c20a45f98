/*
 * Attaches a Flutter page fragment with a splash to a SupportActivity, then checks the view tree
 * at two points. Right after the transaction runs, both the splash and the FlutterView are
 * present. Once the main looper has been idled, only the FlutterView remains, and the engine
 * cached under the page's key has been sent a "resumed" lifecycle message. The checks depend on
 * that order: attach, run pending transactions, inspect, idle, inspect again.
 */
package ai.autox.android.xtaxi.passenger.flutter

import ai.autox.android.xtaxi.passenger.fragmentation.SupportActivity
import ai.autox.android.xtaxi.passenger.ui.view.SplashView
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import io.flutter.embedding.android.FlutterView
import io.flutter.embedding.engine.FlutterEngineCache
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** A Flutter page's container shows the cached engine's view, with its splash until the first frame. */
@RunWith(RobolectricTestRunner::class)
class XFlutterFragmentTest {

    /** As OrderFlutterFragment: a kept engine, and a SplashView over it. */
    class SplashFlutterFragment : XFlutterFragment("orderlistEntry", false) {
        /**
         * The test looks for this SplashView later. It is built from basicContext, so it needs the
         * fragment's context to exist when the view is created.
         */
        override fun onCreateFlutterSplashView(inflater: LayoutInflater, container: FrameLayout): View =
            SplashView(basicContext).apply { setLoadingText("loading") }
    }

    /**
     * Depth-first search that checks the root first, then each child in index order. It returns
     * the first view of the given class, or null when the subtree holds none.
     */
    private fun <T : View> find(root: View, cls: Class<T>): T? = when {
        cls.isInstance(root) -> cls.cast(root)
        root is android.view.ViewGroup -> (0 until root.childCount).firstNotNullOfOrNull { find(root.getChildAt(it), cls) }
        else -> null
    }

    @Test
    fun splashShowsUntilTheFirstFrame() {
        val activity = Robolectric.buildActivity(SupportActivity::class.java).setup().get()
        val fragment = SplashFlutterFragment()
        activity.loadRootFragment(android.R.id.content, fragment)
        // Running the pending transactions now creates the fragment's view synchronously, so
        // requireView below does not throw.
        activity.supportFragmentManager.executePendingTransactions()

        val root = fragment.requireView()
        assertNotNull(find(root, SplashView::class.java))
        assertNotNull(find(root, FlutterView::class.java))

        // The splash is still attached until the queued main-looper tasks run; idling them is what
        // lets the first frame remove it.
        shadowOf(Looper.getMainLooper()).idle()
        assertNull(find(root, SplashView::class.java))
        assertNotNull(find(root, FlutterView::class.java))
        // the page's engine is told the app is in front
        val engine = FlutterEngineCache.getInstance().get("orderlistEntry")
        // Only the latest message on the lifecycle channel is compared. last() throws
        // NoSuchElementException if nothing was sent on that channel.
        assertEquals("resumed", engine.dartExecutor.getSentCalls("flutter/lifecycle").last().method)
    }
}
