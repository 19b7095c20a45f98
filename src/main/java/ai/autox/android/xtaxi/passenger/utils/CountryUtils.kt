/*
 * Picks phone, language and legal-page settings for a US or a non-US market from one flag. isUs is
 * computed once, when the object is first used: it is true only when ShellService reports Google
 * Map active and the build is not debug. Every getter here branches on that cached value.
 */
package ai.autox.android.xtaxi.passenger.utils

import ai.autox.android.xtaxi.core.common.BuildConfig
import ai.autox.android.xtaxi.core.servicemanager.ServiceManager
import ai.autox.android.xtaxi.core.utils.LanguageUtils
import ai.autox.android.xtaxi.passenger.api.shell.ShellService
import ai.autox.android.xtaxi.passenger.constant.UrlConstant
import android.app.Activity

object CountryUtils {

    /**
     * Renames the JVM getter so it does not clash with the isUs() function declared below, which
     * would otherwise have the same signature.
     */
    @get:JvmName("getIsUs")
    val isUs: Boolean = ServiceManager.getInstance()
        .getService(ShellService::class.java).isActiveGoogleMap() && !BuildConfig.DEBUG

    fun isUs(): Boolean {
        return isUs
    }

    fun getCountryCode(): String {
        return if (isUs) "+1" else "+86"
    }

    /**
     * Counts digits without the country code; for example, 11 for a "+86" number.
     */
    fun getPhoneLength(): Int {
        return if (isUs) 10 else 11
    }

    fun getDefaultLanguage(): String {
        return if (isUs) "en" else "zh"
    }

    fun getCountryPrivacy(): String {
        return if (isUs) UrlConstant.US_URL_PRIVACY else UrlConstant.URL_PRIVACY
    }

    fun getCountryAgreement(): String {
        return if (isUs) UrlConstant.US_URL_AGREEMENT else UrlConstant.URL_AGREEMENT
    }

    fun getCountryService(): String {
        return if (isUs) UrlConstant.US_URL_PLATFORM_SERVICE else UrlConstant.URL_PLATFORM_SERVICE
    }

    /**
     * Uses the default language for the market whenever LanguageUtils returns null.
     */
    fun getLanguageType(activity: Activity?): String {
        return LanguageUtils.getLanguageType(activity) ?: getDefaultLanguage()
    }
}
