/*
 * Declares debug hooks: setup from the Application, environment and map-switch queries, and
 * last-endpoint distance tuning. It also gives entry points to a debug activity, a debug panel and
 * a fragment-stack delegate.
 */
package ai.autox.android.xtaxi.passenger.api.debug

import ai.autox.android.xtaxi.passenger.fragmentation.debug.IDebugStackDelegate

import android.app.Activity
import android.app.Application
import android.content.Context

import androidx.fragment.app.FragmentActivity

interface DebugService {
    fun initDebugService(application: Application)

    fun getEnvValue(): Int

    fun isFlutter():Boolean

    /**
     * The result is nullable, so callers must handle the case where no delegate is returned.
     */
    fun getDebugStackDelegate(fragmentActivity: FragmentActivity): IDebugStackDelegate?

    fun debugActivity(): Class<out Activity>

    fun openDebugPanel(ctx: Context)

    fun currentMapTypeOnSwitch(): String

    fun lastEndPointAttachDistance():Int

    fun isOpenMapPool():Boolean

    fun lastEndPointAppearDistance():Int

    /**
     * ENV_DEBUG and ENV_RELEASE are named to match getEnvValue, and the two distances match the
     * last-endpoint distance queries above; their unit is not fixed here.
     */
    companion object {
        const val ENV_DEBUG = 1
        const val ENV_RELEASE = 2
        const val LAST_ENDPOINT_DEFAULT_ATTACH_DISTANCE = 200
        const val LAST_ENDPOINT_APPEAR_DISTANCE = 1000
    }

}
