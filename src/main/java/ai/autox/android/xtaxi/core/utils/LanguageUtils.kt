package ai.autox.android.xtaxi.core.utils

import android.app.Activity
import android.content.Context
import android.content.res.Configuration
import java.util.Locale

/**
 * The app's language: a stored type ("cn" for Chinese, else a language code such as "en") turned
 * into the locale of a context.
 */
object LanguageUtils {

    fun attachBaseContext(context: Context, type: String): Context {
        val config = Configuration(context.resources.configuration)
        config.setLocale(toLocale(type))
        return context.createConfigurationContext(config)
    }

    /**
     * The language code ("zh", "en", ...) the activity shows; null without an activity.
     */
    @Suppress("DEPRECATION")
    fun getLanguageType(activity: Activity?): String? = activity?.resources?.configuration?.locale?.language

    /**
     * For systems before N, where a configuration context does not reach the resources of
     * activities already created.
     */
    @Suppress("DEPRECATION")
    fun changeAppLanguage(activity: Activity, type: String) {
        for (resources in listOf(activity.resources, activity.applicationContext.resources)) {
            val config = resources.configuration
            config.setLocale(toLocale(type))
            resources.updateConfiguration(config, resources.displayMetrics)
        }
    }

    private fun toLocale(type: String): Locale = if (type == "cn") Locale.SIMPLIFIED_CHINESE else Locale(type)
}
