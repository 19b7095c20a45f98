/*
 * Splash screen that gates startup on privacy consent. If the "agree_privacy_key" preference is
 * set or CountryUtils.isUs() is true, the launch page is shown and animated at once. Otherwise the
 * privacy dialog is shown, and agreeing stores the flag, swaps the views, starts the animations
 * and calls XTaxiInitManager.init. The go button sends the user to login, main or refuse screens
 * according to login state and the server whitelist, then finishes. The five animation sets are
 * held in fields so onDestroy can cancel them.
 */
package ai.autox.android.xtaxi.passenger.activity

import ai.autox.android.xtaxi.core.servicemanager.ServiceManager
import ai.autox.android.xtaxi.core.utils.MultipleClickListener
import ai.autox.android.xtaxi.core.utils.ResUtils
import ai.autox.android.xtaxi.passenger.BaseAppCompatActivity
import ai.autox.android.xtaxi.passenger.R
import ai.autox.android.xtaxi.passenger.XTaxiInitManager
import ai.autox.android.xtaxi.passenger.api.login.LoginService
import ai.autox.android.xtaxi.passenger.constant.UrlConstant
import ai.autox.android.xtaxi.passenger.fragment.LaunchWebViewFragment
import ai.autox.android.xtaxi.passenger.ui.view.XTaxiGeneralButton
import ai.autox.android.xtaxi.passenger.utils.CountryUtils
import ai.autox.android.xtaxi.passenger.utils.HelperUtils
import ai.autox.android.xtaxi.passenger.utils.SpUtils
import ai.autox.android.xtaxi.passenger.utils.ToastUtils
import android.os.Build
import android.os.Bundle
import android.text.method.ScrollingMovementMethod
import android.view.View
import android.view.WindowManager
import android.view.animation.AnimationSet
import android.view.animation.AnimationUtils
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.alibaba.android.arouter.launcher.ARouter

class LaunchActivity : BaseAppCompatActivity() {

    /**
     * These five fields are written only by startAnimator and cleared only by onDestroy. Each
     * stays null if the privacy dialog is never accepted.
     */
    private var animationSetCar: AnimationSet? = null
    private var animationSetSlogan: AnimationSet? = null
    private var animationSetButton: AnimationSet? = null
    private var animationSetRadar: AnimationSet? = null
    private var animationSetLidar: AnimationSet? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Window and system-UI flags are applied before the layout is inflated.
        setWindowAttr()
        setContentView(R.layout.activity_launch_page)
        initListener()
        // On the US path the dialog is skipped but the preference is never written, so the consent
        // flag stays false there.
        if (SpUtils.getBoolean("agree_privacy_key", false) || CountryUtils.isUs()) {
            findViewById<View>(R.id.privacy_dialog).visibility = View.GONE
            findViewById<ConstraintLayout>(R.id.launch_page).visibility = View.VISIBLE
            startAnimator()
        } else {
            findViewById<View>(R.id.privacy_dialog).visibility = View.VISIBLE
            findViewById<ConstraintLayout>(R.id.launch_page).visibility = View.GONE
        }
    }

    private fun initListener() {
        // Lets the privacy text scroll inside the fixed bounds of tv_content.
        findViewById<AppCompatTextView>(R.id.tv_content).movementMethod = ScrollingMovementMethod.getInstance()

        findViewById<XTaxiGeneralButton>(R.id.bt_go).setOnClickListener {
            // The button is disabled right away, so a second tap before finish() cannot start
            // another navigation.
            findViewById<XTaxiGeneralButton>(R.id.bt_go).isEnabled = false
            // Routing: not logged in goes to "/login/loginactivity". Logged in and whitelisted
            // goes to "/taxi/main_activity". Logged in but not whitelisted goes to
            // "/login/refuseactivity".
            if (!ServiceManager.getInstance().getService(LoginService::class.java).hasLogin()) {
                ARouter.getInstance().build("/login/loginactivity").navigation(this)
            } else {
                val isInServerWhitelist = ServiceManager.getInstance().getService(LoginService::class.java).isInServerWhitelist()
                //白名单判断
                if (isInServerWhitelist) {
                    ARouter.getInstance().build("/taxi/main_activity").navigation(this)
                } else {
                    ARouter.getInstance().build("/login/refuseactivity").navigation(this)
                }
            }
            // finish() runs on every branch, so the splash screen never stays under the screen it
            // opened.
            finish()
        }

        findViewById<AppCompatTextView>(R.id.tv_privacy).setOnClickListener {
            val title = getString(R.string.privacy_dialog_policy)
            // Shows the policy page inside webview_container on this same screen, over the dialog.
            loadRootFragment(R.id.webview_container, LaunchWebViewFragment.newInstance(title, UrlConstant.URL_PRIVACY))
        }

        findViewById<AppCompatTextView>(R.id.tv_service).setOnClickListener {
            val title = getString(R.string.privacy_dialog_protocol)
            loadRootFragment(R.id.webview_container, LaunchWebViewFragment.newInstance(title, UrlConstant.URL_PLATFORM_SERVICE))
        }

        findViewById<XTaxiGeneralButton>(R.id.btn_agree).setOnClickListener {

            // If consent is already stored, the tap is ignored, so this button never runs init
            // twice.
            if (SpUtils.getBoolean("agree_privacy_key", false)) {
                return@setOnClickListener
            }

            SpUtils.putBoolean("agree_privacy_key", true)
            findViewById<View>(R.id.privacy_dialog).visibility = View.GONE
            findViewById<ConstraintLayout>(R.id.launch_page).visibility = View.VISIBLE
            startAnimator()
            // init runs after the views are swapped and the animations start.
            XTaxiInitManager.init(application)
        }

        findViewById<AppCompatTextView>(R.id.btn_disagree).setOnClickListener {
            // Two-step refusal. The first tap shows a toast and relabels the button with the exit
            // text. The next tap no longer matches the disagree string and closes the activity.
            if (findViewById<AppCompatTextView>(R.id.btn_disagree).text == getString(R.string.privacy_dialog_disagree)) {
                ToastUtils.show(getString(R.string.privacy_toast))
                findViewById<AppCompatTextView>(R.id.btn_disagree).text = getString(R.string.privacy_dialog_exit)
            } else {
               finish()
            }
        }

        // Hidden entry to the debug tool. The listener is built with 5, and its onMutipleClick
        // opens the tool.
        findViewById<View>(R.id.btn_debug).setOnClickListener(object : MultipleClickListener(5) {
            override fun onMutipleClick(v: View?) {
                HelperUtils.openDebugTool(this@LaunchActivity)
            }
        })
    }

    private fun startAnimator() {
        // Each resource is cast to AnimationSet. A resource whose root is not a set would throw
        // ClassCastException here.
        animationSetCar = AnimationUtils.loadAnimation(this, R.anim.launch_page_car) as AnimationSet
        findViewById<AppCompatImageView>(R.id.iv_car).startAnimation(animationSetCar)
        animationSetSlogan = AnimationUtils.loadAnimation(this, R.anim.launch_page_slogan) as AnimationSet
        findViewById<AppCompatImageView>(R.id.iv_slogan).startAnimation(animationSetSlogan)
        animationSetButton = AnimationUtils.loadAnimation(this, R.anim.launch_page_button) as AnimationSet
        findViewById<XTaxiGeneralButton>(R.id.bt_go).startAnimation(animationSetButton)
        animationSetRadar = AnimationUtils.loadAnimation(this, R.anim.launch_page_radar) as AnimationSet
        findViewById<AppCompatImageView>(R.id.iv_radar_mask).startAnimation(animationSetRadar)
        animationSetLidar = AnimationUtils.loadAnimation(this, R.anim.launch_page_lidar) as AnimationSet
        findViewById<AppCompatImageView>(R.id.iv_lidar).startAnimation(animationSetLidar)
    }

    /**
     * Hides the action bar, lays the content out fullscreen behind the system bars, lets it extend
     * into the display cutout on API 29+, and tints the navigation bar.
     */
    private fun setWindowAttr() {
        supportActionBar?.hide()
        val params = window.attributes
        var flagValue = 0
        // 全屏
        flagValue =
                flagValue or (View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        or View.SYSTEM_UI_FLAG_FULLSCREEN)
        // The same flags are put on both the window attributes and the decor view.
        params.systemUiVisibility = flagValue
        // 适配刘海屏
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            params.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
        }
        window.decorView.systemUiVisibility = flagValue
        window.navigationBarColor = ResUtils.getColor(R.color.grey_e5e5e9)
    }

    /**
     * Cancels and drops each set, so no animation keeps running against views of the destroyed
     * activity.
     */
    override fun onDestroy() {
        super.onDestroy()
        animationSetCar?.cancel()
        animationSetCar = null
        animationSetSlogan?.cancel()
        animationSetSlogan = null
        animationSetButton?.cancel()
        animationSetButton = null
        animationSetRadar?.cancel()
        animationSetRadar = null
        animationSetLidar?.cancel()
        animationSetLidar = null
    }
}
