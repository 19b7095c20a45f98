/*
 * Reads the app's own version name from the package manager, falling back to an empty string.
 */
package ai.autox.android.xtaxi.core.utils

import android.content.Context
import android.util.Log

object PackageInfoUtils {

    /**
     * 获取当前应用程序的版本名。
     *
     * @param context 应用程序的上下文环境。用于访问软件包管理器并获取版本名称。
     * @return 返回应用程序的版本名，如果无法获取版本名，则返回空字符串。
     */
    fun getAppVersionName(context: Context):
            String {
        // 定义一个变量来存储应用程序的版本名，默认为空字符串
        var versionName = ""
        try {
            // 获取当前应用程序的软件包管理器
            val pm = context.packageManager
            // 根据应用程序的包名获取软件包信息，用于获取版本名等信息
            val pi = pm.getPackageInfo(context.packageName, 0)
            // 从软件包信息中获取版本名
            versionName = pi.versionName
            // 如果版本名为空字符串，返回空字符串
            if (versionName.isEmpty()) {
                return ""
            }
        } catch (e: Exception) {
            // Any failure, such as the package not being found, is logged, and the default empty
            // string is returned.
            Log.e("VersionInfo", "Exception", e)
        }
        return versionName
    }
}
