/*
 * A debug screen where a tester changes local settings stored through SpUtils: the backend
 * environment, Flutter, LeakCanary, BlockCanary, the map object pool, the map provider and two
 * distance values. It can also scan a QR code into a text field and open that text as a web page.
 * onCreate gives each button a click handler that writes or flips one key. A matching update
 * method then rewrites the label from that key, and most handlers kill the process after three
 * seconds so the next launch reads the new value. Each handler and its update method must use the
 * same key and the same default.
 */
package ai.autox.android.xtaxi.passenger.debugtool

import ai.autox.android.xtaxi.core.servicemanager.ServiceManager
import ai.autox.android.xtaxi.core.utils.NoDoubleClickListener
import ai.autox.android.xtaxi.core.utils.ResContext
import ai.autox.android.xtaxi.core.utils.StatusBarUtils
import ai.autox.android.xtaxi.core.utils.killAppProcess
import ai.autox.android.xtaxi.passenger.BaseAppCompatActivity
import ai.autox.android.xtaxi.passenger.api.login.LoginService
import ai.autox.android.xtaxi.passenger.api.qrcode.QrcodeService
import ai.autox.android.xtaxi.passenger.api.shell.ShellService
import ai.autox.android.xtaxi.passenger.ui.view.XTaxiGeneralButton
import ai.autox.android.xtaxi.passenger.utils.SpUtils
import ai.autox.android.xtaxi.passenger.utils.ToastUtils

import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.Toast

import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatTextView

import com.alibaba.android.arouter.launcher.ARouter

class DebugToolActivity  : BaseAppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_debugtool)
        StatusBarUtils.setImmersiveStatusBar(this, Color.WHITE)
        setSwipeBackEnable(false)
        // The tv_show field holds both the scan result and the URL that openWebView reads, so a
        // scanned code can be opened straight away.
        findViewById<AppCompatTextView>(R.id.tv_go).setOnClickListener {
            openWebView(it)
        }
        findViewById<AppCompatTextView>(R.id.tv_scan).setOnClickListener(object :
            NoDoubleClickListener() {
            override fun onEnhancerClick(v: View?) {
                (ServiceManager.getInstance().getService(QrcodeService::class.java)).scanQRCode(
                    this@DebugToolActivity,
                    supportFragmentManager,
                    onSuccess = {
                        findViewById<AppCompatEditText>(R.id.tv_show).setText(it)
                    },
                    onError = { errcode: Int, errMsg: String? ->
                        findViewById<AppCompatEditText>(R.id.tv_show).setText("")
                        when (errcode) {
                            -4 -> {
                                ToastUtils.show("缺乏必要权限，无法扫描", Toast.LENGTH_SHORT)
                            }
                            -1 -> {
                                ToastUtils.show("扫码异常，请重试", Toast.LENGTH_SHORT)
                            }
                            0 -> {
                                ToastUtils.show("用户取消", Toast.LENGTH_SHORT)
                            }

                        }
                    }
                )
            }
        })

        // Each update method runs before its listener is set, so the label matches the stored
        // value when the screen opens.
        updateBtnFlutter()
        findViewById<XTaxiGeneralButton>(R.id.btn_flutter).setOnClickListener { onFlutterClick(it) }

        udpateBtnEnv()
        findViewById<XTaxiGeneralButton>(R.id.btn_env).setOnClickListener { onEnvClick(it) }
        updateBtnCanary()
        findViewById<XTaxiGeneralButton>(R.id.btn_canary).setOnClickListener { onCanaryClick(it) }
        updateBtnBlockCanary()
        findViewById<XTaxiGeneralButton>(R.id.btn_blockCanary).setOnClickListener { onBlockCanaryClick(it) }
        updateBtnMapPool()
        findViewById<XTaxiGeneralButton>(R.id.btn_mappool).setOnClickListener { onMappoolClick(it) }
        // The canary buttons and the threshold field are hidden in release builds. Their stored
        // flags are left unchanged either way.
        if(BuildConfig.DEBUG){
            findViewById<XTaxiGeneralButton>(R.id.btn_canary).visibility = View.VISIBLE
            findViewById<XTaxiGeneralButton>(R.id.btn_blockCanary).visibility = View.VISIBLE
            findViewById<EditText>(R.id.et_threshold).visibility = View.VISIBLE
        }else{
            findViewById<XTaxiGeneralButton>(R.id.btn_canary).visibility = View.GONE
            findViewById<XTaxiGeneralButton>(R.id.btn_blockCanary).visibility = View.GONE
            findViewById<EditText>(R.id.et_threshold).visibility = View.GONE
        }
        initLastEndPointAttachDistance()
        initLastEndPointAppearDistance()
        updateMapSwitch()
        findViewById<XTaxiGeneralButton>(R.id.btn_map_switch).setOnClickListener { onMapSwitchClick(it) }
    }

    private fun openWebView(view: View) {
        val url = findViewById<AppCompatEditText>(R.id.tv_show).text.toString()
        // Stops an empty field from reaching the web view route.
        if (url.isEmpty()) {
            ToastUtils.show("url为空", Toast.LENGTH_SHORT)
            return
        }
        // The URL is passed under the extra key_url for the page registered at the ARouter path
        // /common/webview.
        ARouter.getInstance().build("/common/webview")
            .withString("key_url", url).navigation(this)
    }

    /**
     * The stored value is the button's selected state, which updateBtnFlutter sets to the inverse
     * of openFlutter. With the default true, selected is false, so a click stores false and the
     * next update selects the button.
     */
    private fun onFlutterClick(view: View) {
        // 2. 是否打开flutter模块
        SpUtils.putBoolean("openFlutter", view.isSelected)
        updateBtnFlutter()
        // 杀进程，重启App
        ToastUtils.show("杀进程重启App配置才能生效，3s后自动退出App", Toast.LENGTH_LONG)
        // The three-second delay gives the user time to read the toast before the process ends.
        ResContext.globalHandler.postDelayed({
            killAppProcess()
        }, 3000)
    }

    /**
     * Reads the environment currently in effect and stores the opposite one. For example, a
     * release build with key_env unset counts as production, so a click stores 1 and the app
     * restarts on the test environment.
     */
    private fun onEnvClick(view: View) {
        // 1. 环境切换。
        // 1)退出登录 2) 切换环境
        view.isEnabled = false;
        // 退出登录
        val loginService: LoginService =
            ServiceManager.getInstance().getService(LoginService::class.java)
        loginService.loginOut()
        view.isEnabled = true
        if (isDebugEnv()) {
            // 要切换成线上环境
            SpUtils.putInt("key_env", 2)
        }else{
            // 要切换成预发环境
            SpUtils.putInt("key_env", 1)
        }
        udpateBtnEnv()
        autoxExit()
    }

    private fun onCanaryClick(view: View) {
        // Flips openLeakCanary; an unset value counts as false.
        if (!SpUtils.getBoolean("openLeakCanary", false)) {
            SpUtils.putBoolean("openLeakCanary", true)
        } else {
            SpUtils.putBoolean("openLeakCanary", false)
        }
        updateBtnCanary()
        autoxExit()
    }

    private fun onBlockCanaryClick(view: View) {
        if (!SpUtils.getBoolean("openBlockCanary", false)) {
            // The threshold is only read when BlockCanary is being turned on. An empty field falls
            // back to 250.
            var thresholdStr = findViewById<EditText>(R.id.et_threshold).editableText.toString()
            if (thresholdStr.isEmpty()) {
                thresholdStr = "250"
            }
            // isDigitsOnly rejects signs and other characters, and toIntOrNull rejects values too
            // big for an Int. In either case the old threshold stays, but BlockCanary is still
            // enabled.
            if (TextUtils.isDigitsOnly(thresholdStr) && thresholdStr.toIntOrNull() != null) {
                SpUtils.putInt("openBlockCanaryThreshold", thresholdStr.toInt())
            }
            SpUtils.putBoolean("openBlockCanary", true)
        } else {
            SpUtils.putBoolean("openBlockCanary", false)
        }
        updateBtnBlockCanary()
        autoxExit()
    }

    private fun onMappoolClick(view: View) {
        view.isEnabled = false;
        // The default here must stay true to match updateBtnMapPool, or the label would describe
        // the wrong state.
        val openMapPool = SpUtils.getBoolean("openMapPool", true)
        SpUtils.putBoolean("openMapPool", !openMapPool)
        updateBtnMapPool()
        autoxExit()
    }

    private fun onMapSwitchClick(view: View) {
        // Amap and GoogleMap swap with each other. Any other stored value is reset to Amap, which
        // matches the default updateMapSwitch assumes.
        val mapSwitch = SpUtils.getString("keyMapSwitch", "Amap")
        if (mapSwitch == "Amap") {
            SpUtils.putString("keyMapSwitch", "GoogleMap")
        } else if (mapSwitch == "GoogleMap") {
            SpUtils.putString("keyMapSwitch", "Amap")
        } else {
            SpUtils.putString("keyMapSwitch", "Amap")
        }
        view.isEnabled = false
        ToastUtils.show("杀进程重启App配置才能生效，3s后自动退出App", Toast.LENGTH_LONG)
        ResContext.globalHandler.postDelayed({
            killAppProcess()
        }, 3000)
    }

    private fun initLastEndPointAppearDistance() {
        // Shows the stored distance, or 1000 if none has been saved.
        findViewById<EditText>(R.id.et_input_last_order_appear).setText("" + SpUtils.getInt("KEY_LAST_ORDER_APPEAR", 1000))
        findViewById<Button>(R.id.btn_apply_last_order_appear).setOnClickListener{
            applyLastOrderAppear(it)
        }
    }

    private fun applyLastOrderAppear(view: View) {
        try {
            var distanceStr = findViewById<EditText>(R.id.et_input_last_order_appear).text.toString()
            // toInt throws for an empty, non-numeric or overflowing entry, and the catch turns
            // that into the invalid-value toast.
            val distance = distanceStr.toInt()
            if (distance >= 0) {
                // Unlike the attach distance, this value needs a restart, so it is saved and then
                // the process is killed.
                SpUtils.putInt("KEY_LAST_ORDER_APPEAR", distance)
                ToastUtils.show("杀进程重启App配置才能生效，3s后自动退出App", Toast.LENGTH_LONG)
                ResContext.globalHandler.postDelayed({
                    killAppProcess()
                }, 3000)
            } else {
                ToastUtils.show("值非法", Toast.LENGTH_LONG)
            }
        } catch (e: Exception) {
            ToastUtils.show("值非法", Toast.LENGTH_LONG)
        }
    }

    private fun initLastEndPointAttachDistance() {
        findViewById<EditText>(R.id.et_input_last_order).setText("" + SpUtils.getInt("KEY_LAST_ORDER_ATTACH", 200))
        findViewById<Button>(R.id.btn_apply_last_order).setOnClickListener{
            applyLastOrder(it)
        }
    }

    /**
     * Zero is accepted. The value is saved without a restart, so it applies from the next time it
     * is read.
     */
    private fun applyLastOrder(view: View) {
        try {
            var distanceStr = findViewById<EditText>(R.id.et_input_last_order).text.toString()
            val distance = distanceStr.toInt()
            if (distance >= 0) {
                ToastUtils.show("设置成功", Toast.LENGTH_LONG)
                SpUtils.putInt("KEY_LAST_ORDER_ATTACH", distance)
            } else {
                ToastUtils.show("值非法", Toast.LENGTH_LONG)
            }
        } catch (e: Exception) {
            ToastUtils.show("值非法", Toast.LENGTH_LONG)
        }
    }

    private fun updateBtnMapPool() {
        // The label offers the opposite of the stored state: it says "close" while the pool is on.
        findViewById<XTaxiGeneralButton>(R.id.btn_mappool).text =
            if (SpUtils.getBoolean("openMapPool", true))
                "关闭地图对象池优化" else "打开地图对象池优化"
    }


    private fun updateBtnBlockCanary() {
        findViewById<XTaxiGeneralButton>(R.id.btn_blockCanary).text =
            if (!SpUtils.getBoolean("openBlockCanary", false))
                "打开BlockCanary功能" else "关闭BlockCanary功能"
    }

    /**
     * Used by the handlers whose settings only take effect after a restart. The kill runs on the
     * shared global handler, not on this activity.
     */
    private fun autoxExit() {
        ToastUtils.show("杀进程重启App配置才能生效，3s后自动退出App", Toast.LENGTH_SHORT)
        ResContext.globalHandler.postDelayed({
            killAppProcess()
        }, 3000)
    }



    private fun updateBtnFlutter() {
        // 1. 是否选中
        findViewById<XTaxiGeneralButton>(R.id.btn_flutter).isSelected =
            !SpUtils.getBoolean("openFlutter", true)
        // 2. 界面更新
        findViewById<XTaxiGeneralButton>(R.id.btn_flutter).text =
            if (findViewById<XTaxiGeneralButton>(R.id.btn_flutter).isSelected)
                "打开flutter功能" else "关闭flutter功能"
    }

    private fun updateMapSwitch() {
        // The map switch is shown only when the shell service reports that every map is included.
        // Otherwise the button stays gone and cannot be clicked.
        if (ServiceManager.getInstance().getService(ShellService::class.java).isContainsAllMap()) {
            findViewById<XTaxiGeneralButton>(R.id.btn_map_switch).visibility = View.VISIBLE
            val mapSwitch = SpUtils.getString("keyMapSwitch", "Amap")
            findViewById<XTaxiGeneralButton>(R.id.btn_map_switch).isSelected =
                false
            // Only a stored GoogleMap offers a switch to the Gaode map. Both Amap and unknown
            // values offer Google, which matches how onMapSwitchClick resolves them.
            findViewById<XTaxiGeneralButton>(R.id.btn_map_switch).text =
                if (mapSwitch == "Amap") {
                    "切换成Google地图"
                } else if (mapSwitch == "GoogleMap") {
                    "切换成高德地图"
                } else {
                    "切换成Google地图"
                }
        } else {
            findViewById<XTaxiGeneralButton>(R.id.btn_map_switch).visibility = View.GONE
        }
    }

    private fun updateBtnCanary() {
        findViewById<XTaxiGeneralButton>(R.id.btn_canary).text =
            if (!SpUtils.getBoolean("openLeakCanary", false))
                "打开LeakCanary功能" else "关闭LeakCanary功能"
    }

    // key_env: 1 = test environment, 2 = production, anything else follows the build type
    private fun isDebugEnv(): Boolean {
        // For example, a debug build with key_env 2 returns false, and a release build with
        // key_env 0 returns false.
        var debugEnv = BuildConfig.DEBUG
        val env = SpUtils.getInt("key_env", 0)
        if (env == 2) {
            debugEnv = false
        } else if (env == 1) {
            debugEnv = true
        }
        return debugEnv
    }

    override fun onDestroy() {
        super.onDestroy()
        // Paired with the scanQRCode call in onCreate, whose callbacks reference this activity's
        // views.
        val qs = ServiceManager.getInstance().getService(QrcodeService::class.java)
        qs.releaseCallback()
    }

    private fun udpateBtnEnv() {
        // The label names the environment a click will switch to, not the current one.
        if (isDebugEnv()) {
            // 要切换成线上环境
            findViewById<XTaxiGeneralButton>(R.id.btn_env).text = "切换正式环境"
        }else{
            // 要切换成预发环境
            findViewById<XTaxiGeneralButton>(R.id.btn_env).text = "切换测试环境"
        }
    }
}
