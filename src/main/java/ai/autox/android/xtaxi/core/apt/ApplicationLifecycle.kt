/*
 * Mirrors application lifecycle callbacks; the configuration and the context are typed only as
 * Any.
 */
package ai.autox.android.xtaxi.core.apt

interface ApplicationLifecycle {
    fun onCreate()
    fun onTerminate()
    fun onLowMemory()
    fun onTrimMemory(level: Int)
    fun onConfigurationChanged(config: Any)
    fun attachBaseContext(context: Any)
}
