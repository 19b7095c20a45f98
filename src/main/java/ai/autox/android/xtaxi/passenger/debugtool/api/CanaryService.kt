/*
 * Declares entry points that switch on memory-leak and UI-stall detection for an Application.
 */
package ai.autox.android.xtaxi.passenger.debugtool.api

import android.app.Application

interface CanaryService {
    /**
     * 开启内存泄漏检测工具
     */
    fun openLeakCanary(application: Application)

    /**
     * 开启卡顿监测工具
     */
    fun openBlockCanary(application: Application)
}
