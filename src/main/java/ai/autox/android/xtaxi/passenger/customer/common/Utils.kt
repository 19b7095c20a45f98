/*
 * Helpers for the customer screens: one formats a waiting countdown as minutes and seconds, the
 * other two check and request the overlay (floating window) permission. The permission check picks
 * its method by SDK level. The request helper sends the user to the system overlay settings
 * screen, and the result comes back to the activity under the given request code.
 */
package ai.autox.android.xtaxi.passenger.customer.common

import android.app.Activity
import android.app.AppOpsManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Binder
import android.os.Build
import android.provider.Settings

/**
 * UI business-related utils
 */
//等待接单倒计时
fun getCarCountDownStr(time: Int) : String {
    // Seconds are split into two-digit minutes and seconds, for example 125 gives "02:05". Minutes
    // are not capped, so 3600 gives "60:00". Zero or negative input gives "00:00".
    return if(time > 0) {
        val minutes = (time / 60).toLong()
        val second = (time % 60).toLong()
        val prefixMinutes = if(minutes < 10) "0" else ""
        val prefixSecond = if(second < 10) "0" else ""
        "${prefixMinutes}${minutes}:${prefixSecond}${second}"
    } else {
        "00:00"
    }
}


fun checkFloatPermission(context: Context): Boolean {
    // Below KITKAT the permission is treated as granted without any check.
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
        return true
    }
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
        // Below M the AppOpsManager check has to be reached through reflection
        try {
            // Both the context constant and the AppOpsManager method are looked up by reflection,
            // so any failed lookup or cast falls into the catch and returns false.
            val clazz: Class<*> = Context::class.java
            val field = clazz.getDeclaredField("APP_OPS_SERVICE")
            field.isAccessible = true
            val o = field[clazz]
            val str: String = o as? String ?: return false
            val service: Any = clazz.getMethod("getSystemService", String::class.java).invoke(context, str)
            val opInt: Int
            val c: Class<*> = Class.forName("android.app.AppOpsManager")
            val field2 = c.getDeclaredField("MODE_ALLOWED")
            field2.isAccessible = true
            val m = c.getMethod("checkOp", Int::class.javaPrimitiveType, Int::class.javaPrimitiveType, String::class.java)

            // The op number and calling uid are passed to checkOp, and the result is compared with
            // the MODE_ALLOWED value read by reflection.
            opInt = m.invoke(service, 24, Binder.getCallingUid(), context.packageName) as Int
            return opInt == field2.getInt(c)
        } catch (e: Exception) {
            return false
        }
    } else {
        val opsManager = "android:system_alert_window"
        // From O the op is checked against this process's uid. From M up to O the check uses
        // Settings.canDrawOverlays instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val appOpsManager = context
                    .getSystemService(Context.APP_OPS_SERVICE) as AppOpsManager
            val opValue = appOpsManager.checkOpNoThrow(
                    opsManager,
                    android.os.Process.myUid(),
                    context.packageName
            )
            return opValue == AppOpsManager.MODE_ALLOWED
        } else {
            return Settings.canDrawOverlays(context)
        }
    }
}

/**
 * Below M nothing is launched. From M up to O the intent carries this package's URI. From O the
 * plain settings action is started.
 */
fun requestFloatPermission(activity: Activity, requestCode: Int) {
    val action = Settings.ACTION_MANAGE_OVERLAY_PERMISSION
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
        val intent = Intent(action)
        activity.startActivityForResult(intent, requestCode)
    } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
        val intent = Intent(action)
        intent.data = Uri.parse("package:" + activity.packageName)
        activity.startActivityForResult(intent, requestCode)
    }
}
