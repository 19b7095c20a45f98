/*
 * Hosts the order list opened through the /order/list route and, on first creation, loads either a
 * Flutter or a native order fragment as root, chosen by FlutterManager.isOpen(). Both fragments
 * get KEY_CLOSEABLE set to true, and visible fragments are logged under TAG.
 */
package ai.autox.android.xtaxi.passenger.order.ui.activity

import ai.autox.android.xtaxi.core.utils.StatusBarUtils
import ai.autox.android.xtaxi.passenger.BaseAppCompatActivity
import ai.autox.android.xtaxi.passenger.BaseFragment
import ai.autox.android.xtaxi.passenger.flutter.FlutterManager
import ai.autox.android.xtaxi.passenger.fragmentation.ISupportFragment
import ai.autox.android.xtaxi.passenger.order.BuildConfig
import ai.autox.android.xtaxi.passenger.order.R
import ai.autox.android.xtaxi.passenger.order.ui.fragment.OrderFlutterFragment
import ai.autox.android.xtaxi.passenger.order.ui.fragment.OrderFragment
import ai.autox.android.xtaxi.passenger.utils.ALog
import ai.autox.android.xtaxi.passenger.utils.ToastUtils
import ai.autox.android.xtaxi.passenger.utils.WatermarkUtils
import android.graphics.Color
import android.os.Bundle

/**
 * Log tag used by onVisibleFragment below.
 */
private const val TAG = "OrderActivity"

@com.alibaba.android.arouter.facade.annotation.Route(path = "/order/list")
class OrderActivity : BaseAppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_order)
        // Swipe-back is enabled here, unlike MainActivity, and the status bar is made immersive
        // with a white color.
        setSwipeBackEnable(true)
        StatusBarUtils.setImmersiveStatusBar(this, Color.WHITE)

        // The root fragment is added only on a fresh start; after recreation the fragment manager
        // restores it, so loading it again would stack a duplicate.
        if (savedInstanceState == null) {
            //判断如果要打开 flutter 页面
            if (FlutterManager.isOpen()) {
                OrderFlutterFragment().apply {
                    arguments = Bundle().apply {
                        putBoolean("KEY_CLOSEABLE", true)
                    }
                }.also {
                    loadRootFragment(R.id.container, it)
                }
                // The toast shows only in debug builds and names which implementation was loaded.
                if (BuildConfig.DEBUG){
                    ToastUtils.show("flutter page", 0)
                }
            }else{
                OrderFragment().apply {
                    arguments = Bundle().apply {
                        putBoolean("KEY_CLOSEABLE", true)
                    }
                }.also {
                    loadRootFragment(R.id.container, it)
                }
                if (BuildConfig.DEBUG){
                    ToastUtils.show("native page", 0)
                }
            }

        }

        // 添加水印
        WatermarkUtils.addWatermark(this)
    }

    /**
     * Only BaseFragment pages are logged, by their fragmentName.
     */
    override fun onVisibleFragment(fragment: ISupportFragment?) {
        super.onVisibleFragment(fragment)
        if (fragment is BaseFragment) {
            ALog.i(TAG, "onVisible:${fragment.fragmentName}")
        }
    }
}
