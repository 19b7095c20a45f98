/*
 * Hosts the login screen. It makes the window draw edge to edge with a transparent status bar,
 * dark status icons and a white navigation bar, then loads LoginFragment into the container as the
 * root fragment unless one is already present.
 */
package ai.autox.android.xtaxi.passenger.ui.activity

import ai.autox.android.xtaxi.core.utils.ResUtils
import ai.autox.android.xtaxi.passenger.BaseAppCompatActivity
import ai.autox.android.xtaxi.passenger.fragmentation.callback.ISupportCallback
import ai.autox.android.xtaxi.passenger.login.R
import ai.autox.android.xtaxi.passenger.ui.fragment.LoginFragment

import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import com.alibaba.android.arouter.facade.annotation.Route

@Route(path = "/login/loginactivity")
class LoginActivity : BaseAppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setWindowAttr()
        setContentView(R.layout.activity_login)
        initFragment()
    }

    private fun setWindowAttr() {
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        // Colour 0 is fully transparent; together with LAYOUT_FULLSCREEN the content draws beneath
        // the status bar.
        window.statusBarColor = 0
        val decorView = window.decorView
        val option: Int = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        decorView.systemUiVisibility = option
        // The light-status-bar flag was added in API 23; it makes the status bar icons dark.
        if (Build.VERSION.SDK_INT >= 23) {
            decorView.systemUiVisibility =
                decorView.systemUiVisibility or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        }
        window.navigationBarColor = ResUtils.getColor(R.color.white_ffffff)
    }

    private fun initFragment() {
        // Skipped when a LoginFragment already exists, for example after the activity is
        // recreated, so it is not added twice.
        if (findFragment(LoginFragment::class.java) == null) {
            setSupportCallback(object : ISupportCallback {
                override fun beforeStart() {}
            })
            loadRootFragment(R.id.container, LoginFragment())
        }
    }

    override fun onDestroy() {
        super.onDestroy()
    }
}
