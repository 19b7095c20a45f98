/*
 * Fans application lifecycle callbacks out to registered ApplicationLifecycle listeners,
 * forwarding each call with its arguments unchanged to every listener in registration order.
 * Because the registry implements ApplicationLifecycle itself, callers can drive it like one
 * listener, and the stored ctx is not read here.
 */
package ai.autox.android.xtaxi.core.servicemanager

import ai.autox.android.xtaxi.core.apt.ApplicationLifecycle
import android.content.Context

class ApplicationLifecycleRegistry(private val ctx:Context) : ApplicationLifecycle {

    private val lifecycleListeners = mutableListOf<ApplicationLifecycle>()

    /**
     * Re-adding an equal listener is ignored, so each listener gets each callback once; listeners
     * added after a callback has run do not receive it later.
     */
    fun registerApplicationLifecycle(lifecycleListener: ApplicationLifecycle) {
        if (!lifecycleListeners.contains(lifecycleListener))
            lifecycleListeners.add(lifecycleListener)
    }

    override fun attachBaseContext(context: Any) {
        lifecycleListeners.forEach {
            it.attachBaseContext(context)
        }
    }

    override fun onCreate() {
        lifecycleListeners.forEach {
            it.onCreate()
        }
    }

    override fun onTerminate() {
        lifecycleListeners.forEach {
            it.onTerminate()
        }
    }

    override fun onLowMemory() {
        lifecycleListeners.forEach {
            it.onLowMemory()
        }
    }

    override fun onTrimMemory(level: Int) {
        lifecycleListeners.forEach {
            it.onTrimMemory(level)
        }
    }

    override fun onConfigurationChanged(config: Any) {
        lifecycleListeners.forEach {
            it.onConfigurationChanged(config)
        }
    }

}
