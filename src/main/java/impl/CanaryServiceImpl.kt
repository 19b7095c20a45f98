/*
 * Installs debug monitors on request: LeakCanary's watcher is installed manually, and BlockCanary
 * gets a block threshold read from stored preferences.
 */
package impl

import ai.autox.android.xtaxi.passenger.debugtool.api.CanaryService
import ai.autox.android.xtaxi.passenger.utils.SpUtils

import android.app.Application

import blockcanary.BlockCanary
import blockcanary.BlockCanaryConfig

import leakcanary.AppWatcher

class CanaryServiceImpl : CanaryService {
    override fun openLeakCanary(application: Application) {
        AppWatcher.manualInstall(application)
    }

    override fun openBlockCanary(application: Application) {
        val blockCanaryConfig = BlockCanaryConfig.newBuilder().apply {
            // Uses the openBlockCanaryThreshold preference, or 240 when nothing is stored.
            blockThresholdTime(SpUtils.getInt("openBlockCanaryThreshold", 240))
        }.build()
        BlockCanary.install(application, blockCanaryConfig)
    }
}
