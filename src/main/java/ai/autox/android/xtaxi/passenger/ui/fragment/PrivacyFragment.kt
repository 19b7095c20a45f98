/*
 * Shows a privacy web page and only lets the user agree once a countdown, held in an
 * activity-scoped PrivacyFragmentViewModel, reaches -1. When a page starts loading, the bottom
 * button group appears and countStart is called. The observer then keeps the agree button
 * disabled, with the current count in its label, until the value becomes -1. Agreeing sets
 * passCheck on the activity-scoped PrivacyDialogViewModel before popping; disagreeing only pops.
 * Two text links open NewProtocolFragment with other addresses. onPause and onResume pause and
 * resume the countdown, and a load error hides the buttons behind a reloadable error page.
 */
package ai.autox.android.xtaxi.passenger.ui.fragment

import ai.autox.android.xtaxi.passenger.BaseFragment
import ai.autox.android.xtaxi.passenger.control.viewmodel.PrivacyDialogViewModel
import ai.autox.android.xtaxi.passenger.control.viewmodel.PrivacyFragmentViewModel
import ai.autox.android.xtaxi.passenger.login.R
import ai.autox.android.xtaxi.passenger.ui.view.XTaxiGeneralButton
import ai.autox.android.xtaxi.passenger.ui.view.webview.DWebView
import ai.autox.android.xtaxi.passenger.ui.view.webview.DWebViewCallback
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.webkit.WebView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.Group
import androidx.lifecycle.ViewModelProvider
import kotlin.LazyThreadSafetyMode

class PrivacyFragment : BaseFragment() {

    /**
     * Assigned at the start of initViewCreated; reading it earlier throws. It is scoped to the
     * activity, so passCheck is shared with anything else that gets this view model from the same
     * activity.
     */
    private lateinit var viewModel : PrivacyDialogViewModel

    /**
     * NONE skips locking; it is read from lifecycle methods, LiveData observers and click
     * listeners, which run on the main thread.
     */
    private val privacyViewModel : PrivacyFragmentViewModel by lazy(LazyThreadSafetyMode.NONE) {
        ViewModelProvider(requireActivity()).get(PrivacyFragmentViewModel::class.java)
    }

    /**
     * Null until the first load error inflates the stub; later errors reuse it.
     */
    private var errorView: View? = null

    /**
     * True until the first onResume, so only later resumes (after a pause) call countResume.
     */
    private var isFirst = true

    override fun inflateView(
        inflater: LayoutInflater,
        container: ViewGroup?
    ): View {
        return inflater.inflate(R.layout.fragment_privacy, container, false);
    }

    override fun initViewCreated(view: View, savedInstanceState: Bundle?) {
        // Fetched from the activity's ViewModelProvider, so this is the same instance other
        // fragments of that activity get.
        viewModel = ViewModelProvider(requireActivity()).get(PrivacyDialogViewModel::class.java)
        //获取页面导航参数
        val info = arguments?.getString(KEY_URL, "") ?: ""
        requireView().findViewById<DWebView>(R.id.webview).setBackgroundColor(Color.TRANSPARENT)
        requireView().findViewById<DWebView>(R.id.webview).loadUrl(info)
        //WebView的导航交互
        requireView().findViewById<AppCompatTextView>(R.id.tv_privacy).setOnClickListener {
            start(NewProtocolFragment.newInstance(LoginFragment.URL_PRIVACY))
        }
        requireView().findViewById<AppCompatTextView>(R.id.tv_service).setOnClickListener {
            start(NewProtocolFragment.newInstance(LoginFragment.URL_PLATFORM_SERVICE))
        }
        requireView().findViewById<AppCompatTextView>(R.id.btn_disagree).setOnClickListener {
            pop()
        }
        // The button starts disabled, so the user cannot agree before the observer reports the
        // countdown has finished.
        requireView().findViewById<XTaxiGeneralButton>(R.id.btn_agree).setEnabled(false)
        requireView().findViewById<XTaxiGeneralButton>(R.id.btn_agree).setOnClickListener {
            // passCheck is written before pop(), so the value is already set when this fragment
            // leaves.
            viewModel.passCheck.value = true
            pop()
        }
        privacyViewModel.apply {
            countDownLiveData.observe(viewLifecycleOwner) {
                // Only -1 enables the button and shows the plain agree text. Any other value keeps
                // it disabled and is formatted into the timed label; for example, 5 produces the
                // countdown text with 5 in it.
                if (it != null && it == -1) {
                    requireView().findViewById<XTaxiGeneralButton>(R.id.btn_agree).setEnabled(true)
                    requireView().findViewById<XTaxiGeneralButton>(R.id.btn_agree).setText(getString(
                        R.string.login_privacy_agree))
                } else {
                    requireView().findViewById<XTaxiGeneralButton>(R.id.btn_agree).setEnabled(false)
                    requireView().findViewById<XTaxiGeneralButton>(R.id.btn_agree).setText(String.format(getString(
                        R.string.login_privacy_btn_agree_time), it))
                }
            }
        }
        requireView().findViewById<DWebView>(R.id.webview).apply {
            registerWebViewCallback (
                object : DWebViewCallback {

                    // Each page start hides the error page, shows the buttons and calls
                    // countStart. A reload after an error therefore calls countStart again.
                    override fun pageStarted(url: String?) {
                        errorView.let {
                            it?.visibility = View.GONE
                        }
                        requireView().findViewById<Group>(R.id.bottom_group)?.visibility = View.VISIBLE
                        privacyViewModel.countStart()
                    }

                    override fun pageFinished(url: String?) {
                    }

                    override fun overrideUrlLoading(view: WebView?, url: String?): Boolean {
                        return false
                    }

                    // The stub is inflated once and then only toggled visible. The refresh
                    // listener reloads from the arguments rather than from info.
                    override fun onError() {
                        if (errorView == null) {
                            errorView = requireView().findViewById<ViewStub>(R.id.error_page)?.inflate()
                        } else {
                            errorView?.visibility = View.VISIBLE
                        }
                        errorView?.findViewById<View>(R.id.tv_refresh)?.setOnClickListener {
                            arguments?.let { bundle ->
                                bundle.getString(KEY_URL)?.let { it1 ->
                                    requireView().findViewById<DWebView>(R.id.webview)?.loadUrl(it1)
                                }
                            }
                        }
                        // The buttons are hidden while the error page shows, so agree cannot be
                        // pressed over a failed page.
                        requireView().findViewById<Group>(R.id.bottom_group)?.visibility = View.GONE
                    }

                }
            )
        }
    }

    /**
     * The first resume only clears isFirst; each later resume follows an onPause and resumes the
     * countdown.
     */
    override fun onResume() {
        super.onResume()
        if (isFirst) {
            isFirst = false
        } else {
            privacyViewModel.countResume()
        }
    }

    override fun onPause() {
        super.onPause()
        // Called on every pause, including pauses before any countStart has run.
        privacyViewModel.countPause()
    }

    companion object {
        /**
         * Private, so newInstance is the only place that writes this key.
         */
        private const val KEY_URL : String = "key_url"

        fun newInstance(
            url : String
        ): PrivacyFragment {
            val bundle = Bundle()
            bundle.putString(KEY_URL, url)
            return PrivacyFragment().apply {
                arguments = bundle
            }
        }
    }

}
