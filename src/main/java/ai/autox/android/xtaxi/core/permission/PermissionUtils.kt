/*
 * Permission and location checks shared by the permission classes. hasPermissions tests grants,
 * requestPermissionOnce chooses which missing permissions to ask the system for, and
 * getLocationEnable combines the location service state with the fine-location grant.
 */
package ai.autox.android.xtaxi.core.permission

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.location.LocationManager
import android.os.Build
import android.util.Log
import androidx.activity.ComponentActivity
import androidx.core.content.ContextCompat

private const val TAG = "PermissionUtils"

object PermissionUtils {
    fun hasPermissions(context: Context, vararg perms: String): Boolean {
        // Below API 23 grants come with the install, so every check passes. An empty perms list
        // also returns true.
        if (Build.VERSION.SDK_INT < 23) {
            return true
        } else {
            for (perm in perms) {
                if (ContextCompat.checkSelfPermission(context, perm)
                    != PackageManager.PERMISSION_GRANTED
                ) {
                    return false
                }
            }
        }
        return true
    }

    /**
     * 已拥有全部权限时返回null；否则去除需要回调shouldShowRequestPermissionRationale的权限，返回剩余需要请求的权限（为空时返回null）
     */
    fun requestPermissionOnce(
        activity: ComponentActivity,
        perms: Array<out String>,
        listener: PermissionListener? = null
    ): List<String>? {
        if (hasPermissions(activity, *perms)) {
            return null
        }

        val otherPerms = mutableListOf<String>().apply {
            for (d in perms) {
                // Each permission that needs a rationale is reported to the listener and left out.
                // For example, [CAMERA, LOCATION] with a rationale only for CAMERA returns
                // [LOCATION].
                if (Build.VERSION.SDK_INT >= 23 && activity.shouldShowRequestPermissionRationale(d)) {
                    listener?.onShouldShowRational(d)
                } else {
                    add(d)
                }
            }
        }
        return otherPerms.takeIf { it.isNotEmpty() }
    }

    /**
     * 判断当前定位服务的开启关闭状态
     * @return true 打开定位服务，false未打开定位服务
     */
    private fun getLocServiceStatus(context: Context): Boolean {
        val locMagr =
            context.getSystemService(Context.LOCATION_SERVICE) as LocationManager

        val gpsEnabled = locMagr.isProviderEnabled(LocationManager.GPS_PROVIDER)
        val networkEnabled = locMagr.isProviderEnabled(LocationManager.NETWORK_PROVIDER)
        Log.i(TAG, "locServiceStatus gps:$gpsEnabled ,network:$networkEnabled")
        // Either the GPS or the network provider being on counts as location enabled.
        return gpsEnabled || networkEnabled
    }

    fun getLocationEnable(context: Context): Boolean {
        // Requires both an enabled provider and the fine-location grant; coarse location alone
        // gives false.
        return getLocServiceStatus(context) && hasPermissions(context, Manifest.permission.ACCESS_FINE_LOCATION)
    }
}
