/*
 * Converts between dp, sp and pixels using the density cached in ResContext. It also reads colors,
 * dimensions, package info and screen size. Methods that read ResContext need ResContext.init to
 * have run first.
 */
package ai.autox.android.xtaxi.core.utils

import android.content.Context
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.os.Build
import android.util.DisplayMetrics
import android.view.View
import android.view.inputmethod.InputMethodManager

/**
 * 应用资源工具类
 */
object ResUtils {

    /**
     * Adding 0.5 before truncation rounds to the nearest pixel: at density 2.75, 10 dp gives 27.5
     * + 0.5 = 28 px.
     */
    fun dp2px(value: Float): Int {
        return (ResContext.density * value + 0.5f).toInt()
    }

    @Suppress("unused")
    fun px2dp(value: Float): Int {
        return (value / ResContext.density + 0.5f).toInt()
    }

    @Suppress("unused")
    fun dp2pxf(value: Float): Float {
        return ResContext.density * value + 0.5f
    }

    @Suppress("unused")
    fun px2dpf(value: Float): Float {
        return value / ResContext.density + 0.5f
    }

    @Suppress("unused")
    fun sp2px(spValue: Float): Int {
        // Uses scaledDensity, which includes the user's font size setting, unlike density.
        val fontScale: Float = ResContext.appContext.resources.displayMetrics.scaledDensity
        return (spValue * fontScale + 0.5f).toInt()
    }

    fun isZh(activity: Context): Boolean {
        val locale = activity.resources.configuration.locale
        val language = locale.language
        // Checks the language code only, so any region, such as zh-TW or zh-CN, counts.
        return language.endsWith("zh")
    }

    fun getPackageInfo(): PackageInfo {
        return (ResContext.appContext.packageManager.getPackageInfo(
            ResContext.appContext.packageName,
            PackageManager.GET_CONFIGURATIONS
        ))
    }

    fun hideSoftInput(view: View) {
        (view.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager).hideSoftInputFromWindow(
            view.windowToken,
            0
        )
    }

    fun getColor(resId: Int): Int {
        // Context.getColor exists from API 23 on; older versions use the deprecated Resources
        // call.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) ResContext.appContext.getColor(
            resId
        ) else ResContext.appContext.resources.getColor(
            resId
        )
    }

    @Deprecated("getDimen is deprecated")
    @Suppress("unused")
    fun getDimen(resId: Int): Int {
        return ResContext.appContext.resources.getDimensionPixelOffset(resId)
    }

    fun getScreenWidth(context: Context): Int {
        // Reads the metrics of the passed context rather than the cached ResContext ones.
        return getDisplayMetrics(context).widthPixels
    }

    fun getScreenHeight(context: Context): Int {
        return getDisplayMetrics(context).heightPixels
    }

    private fun getDisplayMetrics(context: Context): DisplayMetrics {
        return context.resources.displayMetrics
    }

}
