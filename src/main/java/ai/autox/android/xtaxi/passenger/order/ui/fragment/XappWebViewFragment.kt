/*
 * Web view screen created with a title, a URL and an action type stored in its arguments. The host
 * context must implement FlutterBussinessService and is cast to it on attach. For action type 12,
 * back navigation first asks the host to show the Flutter container again and pops quietly in that
 * callback. Any other type pops normally.
 */
package ai.autox.android.xtaxi.passenger.order.ui.fragment

import ai.autox.android.xtaxi.passenger.flutter.FlutterBussinessService
import ai.autox.android.xtaxi.passenger.ui.view.webview.WebViewFragment

import android.content.Context
import android.os.Bundle

class XappWebViewFragment : WebViewFragment() {

    private lateinit var flutterBussinessService: FlutterBussinessService
    private var actionType: Int = 0

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Throws ClassCastException if the attaching context does not implement
        // FlutterBussinessService.
        flutterBussinessService = context as FlutterBussinessService
    }

    override fun onNewArguments() {
        super.onNewArguments()
        // Missing arguments or a missing key both give 0, which takes the normal pop path in back.
        actionType = arguments?.getInt("action_type", 0) ?: 0
    }

    override fun back() {
        if (actionType == 12){
            return flutterBussinessService.setFlutterContainerVisibility(true, true) {
                popQuiet()
            }
        }
        pop()
    }

    companion object{
        fun newInstance(title: String, url: String, actionType: Int): WebViewFragment {
            val args = Bundle()
            args.putString("key_title", title)
            args.putString("key_url", url)
            args.putInt("action_type", actionType)
            val fragment = XappWebViewFragment()
            fragment.arguments = args
            return fragment
        }
    }
}
