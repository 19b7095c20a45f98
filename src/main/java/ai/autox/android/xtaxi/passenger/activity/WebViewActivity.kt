/*
 * Hosts a WebViewFragment under the "/common/webview" route. The launching intent's extras become
 * the fragment's arguments, and the watermark is added on each create.
 */
package ai.autox.android.xtaxi.passenger.activity

import ai.autox.android.xtaxi.core.common.R
import ai.autox.android.xtaxi.core.utils.StatusBarUtils
import ai.autox.android.xtaxi.passenger.BaseAppCompatActivity
import ai.autox.android.xtaxi.passenger.ui.view.webview.WebViewFragment
import ai.autox.android.xtaxi.passenger.utils.WatermarkUtils
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import com.alibaba.android.arouter.facade.annotation.Route

@Route(path = "/common/webview")
class WebViewActivity : BaseAppCompatActivity() {

    private var webviewFragment: WebViewFragment? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_webview)
        StatusBarUtils.setImmersiveStatusBar(this, Color.WHITE)
        // On a fresh create the fragment is built from the intent's extras. After recreation the
        // fragment manager restores the fragment itself and webviewFragment stays null.
        if (null == savedInstanceState) {
            webviewFragment = WebViewFragment()
            webviewFragment!!.arguments = intent.extras
            // commitAllowingStateLoss does not throw if the state has already been saved.
            supportFragmentManager.beginTransaction()
                .add(R.id.fl_webview, webviewFragment!!)
                .show(webviewFragment!!)
                .commitAllowingStateLoss()
        }
        WatermarkUtils.addWatermark(this)
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // setIntent makes later getIntent calls return the new intent. The extras reach the
        // fragment only when webviewFragment is non-null, so after a recreation they are not
        // passed on.
        setIntent(intent)
        webviewFragment?.arguments = intent?.extras
    }
}
