/*
 * Application class that initializes MMKV and applies the stored language before anything else
 * uses the context, then forwards each application lifecycle callback to an
 * ApplicationLifecycleRegistry holding the Replugin lifecycle. Full app initialization in onCreate
 * runs only once the privacy flag is set or the country check reports US, and startup timings are
 * logged in the main process only.
 */
package ai.autox.android.xtaxi.passenger

import ai.autox.android.xtaxi.core.servicemanager.ApplicationLifecycleRegistry
import ai.autox.android.xtaxi.core.utils.LanguageUtils
import ai.autox.android.xtaxi.core.utils.ResContext
import ai.autox.android.xtaxi.core.utils.isMainProcess
import ai.autox.android.xtaxi.passenger.database.TaxiDatabase
import ai.autox.android.xtaxi.passenger.replugin.RepluginApplicationLifecyle
import ai.autox.android.xtaxi.passenger.utils.ALog
import ai.autox.android.xtaxi.passenger.utils.CountryUtils
import ai.autox.android.xtaxi.passenger.utils.SpUtils
import android.app.Application
import android.content.Context
import android.content.res.Configuration
import com.tencent.mmkv.MMKV
import kotlin.LazyThreadSafetyMode

class XTaxiApplication : Application() {

    // lazy so that MMKV is initialized before first access
    private val kv by lazy { MMKV.mmkvWithID("app") }
    /**
     * NONE skips synchronization; it is first touched inside attachBaseContext on the main thread
     * that runs the application callbacks.
     */
    private val applicationLifecycleRegistry by lazy(LazyThreadSafetyMode.NONE) { ApplicationLifecycleRegistry(this) }

    override fun attachBaseContext(base: Context) {
        val currentTime = System.currentTimeMillis()

        // The storage directory is an mmkv folder under the app's files directory.
        MMKV.initialize(base.filesDir.absolutePath + "/mmkv")
        val languageType = kv.getString("languageType", "cn")
        if (null == languageType) {
            super.attachBaseContext(base)
        } else {
            // Wrapping the context before super.attachBaseContext makes the application's
            // resources use the stored language.
            super.attachBaseContext(LanguageUtils.attachBaseContext(base, languageType))
        }
        // Runs after super.attachBaseContext, so the application already has its base context.
        ResContext.init(this)

        applicationLifecycleRegistry.registerApplicationLifecycle(RepluginApplicationLifecyle(this))
        // The registered lifecycle receives the original base, not the language-wrapped context.
        applicationLifecycleRegistry.attachBaseContext(base)


        if (isMainProcess()) {
            ALog.i("Startup", "attachBaseContext costTime = ${System.currentTimeMillis() - currentTime}")
        }
    }

    override fun onCreate() {
        val currentOnCreateTime = System.currentTimeMillis()
        super.onCreate()

        applicationLifecycleRegistry.onCreate()

        // When neither condition holds, XTaxiInitManager.init is not called from here.
        if (SpUtils.getBoolean("agree_privacy_key", false) || CountryUtils.isUs()) {
            XTaxiInitManager.init(this)
        }

        if (isMainProcess()) {
            ALog.i(
                "Startup",
                "onCreate totalTime = ${System.currentTimeMillis() - currentOnCreateTime}"
            )
        }
    }

    override fun onTerminate() {
        super.onTerminate()
        applicationLifecycleRegistry.onTerminate()
        // The database is closed after the registry has finished its own termination handling.
        TaxiDatabase.closeDatabase()
    }

    override fun onLowMemory() {
        super.onLowMemory()
        applicationLifecycleRegistry.onLowMemory()
    }

    override fun onTrimMemory(level: Int) {
        super.onTrimMemory(level)
        applicationLifecycleRegistry.onTrimMemory(level)
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        applicationLifecycleRegistry.onConfigurationChanged(newConfig)
    }
}
