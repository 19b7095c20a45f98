/*
 * Passes application lifecycle events on to RePlugin.App. attachBaseContext hands over the
 * Application from the constructor, not the context it receives, and onTerminate does nothing.
 */
package ai.autox.android.xtaxi.passenger.replugin

import ai.autox.android.xtaxi.core.apt.ApplicationLifecycle

import android.app.Application
import android.content.res.Configuration

import com.qihoo360.replugin.RePlugin

class RepluginApplicationLifecyle(private val application: Application): ApplicationLifecycle {
    override fun attachBaseContext(context: Any) {
        RePlugin.App.attachBaseContext(application)
    }

    override fun onCreate() {
        RePlugin.App.onCreate()
    }

    override fun onTerminate() {

    }

    override fun onLowMemory() {
        RePlugin.App.onLowMemory()
    }

    override fun onTrimMemory(level: Int) {
        RePlugin.App.onTrimMemory(level)
    }

    override fun onConfigurationChanged(config: Any) {
        // The cast throws ClassCastException if config is not a Configuration.
        RePlugin.App.onConfigurationChanged(config as Configuration)
    }
}
