/*
 * Shows a web page whose address comes from the fragment arguments. It has a back button that pops
 * the fragment and an error page that can reload the same address. newInstance stores the address
 * under KEY_URL, and initViewCreated reads it back, loads it into the DWebView and registers a
 * callback. That callback hides the error view when a page starts and inflates or re-shows it when
 * loading fails. The web view is released when the fragment's view is destroyed.
 */
package ai.autox.android.xtaxi.passenger.ui.fragment

import ai.autox.android.xtaxi.passenger.BaseFragment
import ai.autox.android.xtaxi.passenger.login.R
import ai.autox.android.xtaxi.passenger.ui.view.webview.DWebView
import ai.autox.android.xtaxi.passenger.ui.view.webview.DWebViewCallback
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.webkit.WebView
import androidx.appcompat.widget.AppCompatImageView

class NewProtocolFragment : BaseFragment() {

    /**
     * Null until the first load error inflates the stub; from then on it holds that inflated page.
     */
    private var errorView: View? = null

    override fun inflateView(
        inflater: LayoutInflater,
        container: ViewGroup?
    ): View {
        return inflater.inflate(R.layout.fragment_new_protocol, container, false);
    }

    override fun initViewCreated(view: View, savedInstanceState: Bundle?) {
        //获取页面导航参数
        val info = arguments?.getString(KEY_URL, "") ?: ""
        // A transparent background lets the layout behind the web view show through while the page
        // draws.
        requireView().findViewById<DWebView>(R.id.webview).setBackgroundColor(Color.TRANSPARENT)
        requireView().findViewById<DWebView>(R.id.webview).loadUrl(info)
        //WebView的导航交互
        requireView().findViewById<AppCompatImageView>(R.id.back).setOnClickListener {
            pop()
        }
        requireView().findViewById<DWebView>(R.id.webview).apply {
            registerWebViewCallback (
                object : DWebViewCallback {

                    // Every new load, including one started from the refresh button, hides any
                    // error page left from an earlier failure.
                    override fun pageStarted(url: String?) {
                        errorView.let {
                            it?.visibility = View.GONE
                        }
                    }

                    override fun pageFinished(url: String?) {

                    }

                    // Returning false lets the web view load every link itself, inside this
                    // fragment.
                    override fun overrideUrlLoading(view: WebView?, url: String?): Boolean {
                        return false
                    }

                    // A ViewStub can be inflated only once, so the first error inflates it and
                    // stores the result; later errors just make that view visible again.
                    override fun onError() {
                        if (errorView == null) {
                            errorView = requireView().findViewById<ViewStub>(R.id.error_page)?.inflate()
                        } else {
                            errorView?.visibility = View.VISIBLE
                        }
                        // The listener is set again on each error. It re-reads the address from
                        // the arguments instead of using info, and does nothing if the key is
                        // missing.
                        errorView?.findViewById<View>(R.id.tv_refresh)?.setOnClickListener {
                            arguments?.let { bundle ->
                                bundle.getString(KEY_URL)?.let { it1 ->
                                    requireView().findViewById<DWebView>(R.id.webview)?.loadUrl(it1)
                                }
                            }
                        }
                    }

                }
            )
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The DWebView is released after the base class has handled view teardown.
        requireView().findViewById<DWebView>(R.id.webview).release()
    }

    companion object {
        const val KEY_URL: String = "key_url"

        /**
         * Stores url under KEY_URL, where initViewCreated and the refresh handler read it back.
         */
        fun newInstance(
            url : String
        ): NewProtocolFragment {
            val bundle = Bundle()
            bundle.putString(KEY_URL, url)
            return NewProtocolFragment().apply {
                arguments = bundle
            }
        }
    }

}
