/*
 * Shows RefuseFragment in the activity_login layout with swipe-back turned off and a light grey
 * immersive status bar. It adds the fragment only when none is present, then puts a watermark on
 * the activity.
 */
package ai.autox.android.xtaxi.passenger.ui.activity

import ai.autox.android.xtaxi.core.utils.StatusBarUtils
import ai.autox.android.xtaxi.passenger.BaseAppCompatActivity
import ai.autox.android.xtaxi.passenger.login.R
import ai.autox.android.xtaxi.passenger.ui.fragment.RefuseFragment
import ai.autox.android.xtaxi.passenger.utils.WatermarkUtils

import android.graphics.Color
import android.os.Bundle
import com.alibaba.android.arouter.facade.annotation.Route

@Route(path = "/login/refuseactivity")
class RefuseActivity : BaseAppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login)
        // Off, so this screen cannot be closed by a swipe gesture.
        setSwipeBackEnable(false)
        StatusBarUtils.setImmersiveStatusBar(this, Color.parseColor("#e8e8e8"))

        if (findFragment(RefuseFragment::class.java) == null) {
            loadRootFragment(R.id.container, RefuseFragment())
        }

        WatermarkUtils.addWatermark(this)
    }
}
