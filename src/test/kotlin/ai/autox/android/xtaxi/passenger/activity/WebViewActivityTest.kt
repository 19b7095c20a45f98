/*
 * Runs WebViewActivity under Robolectric with the URL and title extras, then reads what the
 * WebView shadow last loaded and what the title view shows. The second test passes a main-frame
 * load error to the client the activity installed on its WebView. It then checks three things: the
 * refresh control appears, tapping it loads the same URL again, and the next page start hides the
 * control.
 */
package ai.autox.android.xtaxi.passenger.activity

import ai.autox.android.xtaxi.core.common.R
import ai.autox.android.xtaxi.passenger.ui.view.webview.DWebView
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.webkit.WebResourceRequest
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

/** J18: the page `/common/webview` opens shows its title and asks for its URL. */
@RunWith(RobolectricTestRunner::class)
class WebViewActivityTest {

    /**
     * setup() takes the activity through create, start, resume and visible. Idling the main looper
     * afterwards runs any posted work before the tests read the views.
     */
    private fun open(): WebViewActivity {
        val app = RuntimeEnvironment.getApplication()
        // the intent the route /common/webview builds from its extras
        val intent = Intent(app, WebViewActivity::class.java)
            .putExtra("key_url", "http://127.0.0.1/p/about").putExtra("key_title", "About")
        return Robolectric.buildActivity(WebViewActivity::class.java, intent).setup().get()
            .also { shadowOf(Looper.getMainLooper()).idle() }
    }

    @Test
    fun showsTheTitleAndLoadsTheUrl() {
        val activity = open()
        val webView = activity.findViewById<DWebView>(R.id.webview)
        // lastLoadedUrl is the shadow's record of the most recent loadUrl call, not proof that a
        // page rendered.
        assertEquals("http://127.0.0.1/p/about", shadowOf(webView).lastLoadedUrl)
        assertEquals("About", activity.findViewById<TextView>(R.id.page_title).text.toString())
    }

    @Test
    fun aFailedPageShowsTheErrorPageWhoseRefreshLoadsTheUrlAgain() {
        val activity = open()
        val webView = activity.findViewById<DWebView>(R.id.webview)
        val client = shadowOf(webView).webViewClient
        // A hand-built request for the page's own URL, flagged as main-frame, with no redirect and
        // no gesture.
        val request = object : WebResourceRequest {
            override fun getUrl() = Uri.parse("http://127.0.0.1/p/about")
            override fun isForMainFrame() = true
            override fun isRedirect() = false
            override fun hasGesture() = false
            override fun getMethod() = "GET"
            override fun getRequestHeaders() = emptyMap<String, String>()
        }
        // Only the request is supplied; the error argument is null.
        client.onReceivedError(webView, request, null)
        val refresh = activity.findViewById<TextView>(R.id.tv_refresh)
        assertTrue(refresh.isShown)
        // Loading about:blank first overwrites lastLoadedUrl, so the next assertion passes only if
        // the refresh click issues a new load of the page URL.
        webView.loadUrl("about:blank")
        refresh.performClick()
        assertEquals("http://127.0.0.1/p/about", shadowOf(webView).lastLoadedUrl)
        // Reporting the start of that page load must hide the error page again.
        client.onPageStarted(webView, "http://127.0.0.1/p/about", null)
        assertFalse(refresh.isShown)
    }
}
