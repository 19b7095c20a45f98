package ai.autox.android.xtaxi.passenger.fragment

import ai.autox.android.xtaxi.passenger.ui.view.webview.WebViewFragment

import android.os.Bundle

/**
 * The privacy and service pages of the launch screen. It is the only page in the launch screen's
 * web view container, so back closes this page and shows the privacy dialog again, where the
 * plain WebViewFragment would finish the activity.
 */
class LaunchWebViewFragment : WebViewFragment() {

    override fun back() {
        pop()
    }

    companion object {
        fun newInstance(title: String, url: String): LaunchWebViewFragment {
            val args = Bundle()
            args.putString("key_title", title)
            args.putString("key_url", url)
            val fragment = LaunchWebViewFragment()
            fragment.arguments = args
            return fragment
        }
    }
}
