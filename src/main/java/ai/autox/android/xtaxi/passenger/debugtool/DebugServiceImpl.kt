/*
 * Implements DebugService by reading debug switches and thresholds from SpUtils, each with a
 * hard-coded default. It also returns the debug activity class, the debug panel entry and the
 * fragment stack delegate. initDebugService takes the Application, starts each canary monitor only
 * in debug builds whose stored switch is true, then installs Fragmentation.
 */
package ai.autox.android.xtaxi.passenger.debugtool

import ai.autox.android.xtaxi.core.servicemanager.ServiceManager
import ai.autox.android.xtaxi.passenger.api.debug.DebugService
import ai.autox.android.xtaxi.passenger.debugtool.api.CanaryService
import ai.autox.android.xtaxi.passenger.debugtool.fragment.DebugStackDelegate
import ai.autox.android.xtaxi.passenger.debugtool.fragment.Fragmentation
import ai.autox.android.xtaxi.passenger.fragmentation.debug.IDebugStackDelegate
import ai.autox.android.xtaxi.passenger.utils.SpUtils
import android.app.Activity
import android.app.Application
import android.content.Context
import androidx.fragment.app.FragmentActivity

class DebugServiceImpl : DebugService {

    override fun initDebugService(application: Application) {
        // Both conditions must hold, so a release build skips LeakCanary even when the stored
        // switch is true. The safe call skips it when getService returns null.
        if (SpUtils.getBoolean(DebugConstants.KEY_OPEN_LEAK_CANARY, false) && BuildConfig.DEBUG) {
            ServiceManager.getInstance().getService(CanaryService::class.java)?.openLeakCanary(application)
        }
        // This is checked separately from LeakCanary, so either monitor can run alone.
        if (SpUtils.getBoolean(DebugConstants.KEY_OPEN_BLOCK_CANARY, false) && BuildConfig.DEBUG) {
            ServiceManager.getInstance().getService(CanaryService::class.java)?.openBlockCanary(application)
        }
        // 初始化页面调试管理
        Fragmentation.builder()
            .stackViewMode(2)
            .debug(BuildConfig.DEBUG)
            .install()
    }

    override fun openDebugPanel(ctx: Context) {
        DebugEntry.openDebugTool(ctx)
    }

    override fun debugActivity(): Class<out Activity> {
        return DebugToolActivity::class.java
    }

    override fun getEnvValue(): Int {
        // Returns 0 when no environment has been stored.
        return SpUtils.getInt(DebugConstants.KEY_ENV, 0)
    }

    override fun isFlutter(): Boolean {
        // Unlike the other switches, Flutter defaults to on.
        return SpUtils.getBoolean(DebugConstants.KEY_OPEN_FLUTTER, true)
    }

    override fun getDebugStackDelegate(fragmentActivity: FragmentActivity): IDebugStackDelegate {
        return DebugStackDelegate(fragmentActivity)
    }

    override fun isOpenMapPool(): Boolean {
        return SpUtils.getBoolean(DebugConstants.KEY_OPEN_MAP_POOL, false)
    }

    override fun lastEndPointAttachDistance(): Int {
        // The attach threshold defaults to 200 and the appear threshold below defaults to 1000.
        return SpUtils.getInt(DebugConstants.KEY_LAST_ORDER_ATTACH, 200)
    }

    override fun lastEndPointAppearDistance(): Int {
        return SpUtils.getInt(DebugConstants.KEY_LAST_ORDER_APPEAR, 1000)
    }

    override fun currentMapTypeOnSwitch(): String {
        // The elvis operator covers a null from SpUtils, so callers always get a non-null name.
        return SpUtils.getString(DebugConstants.KEY_MAP_SWITCH, "Amap") ?: "Amap"
    }
}
