/*
 * Top-level Android helpers for thread, process and network checks, shutdown and restart, keyboard
 * hiding, signing-certificate fingerprints and drawing a view into a bitmap. Most reach the system
 * through ResContext.appContext, so that context must be set first.
 */
package ai.autox.android.xtaxi.core.utils

import ai.autox.android.xtaxi.core.R
import android.app.ActivityManager
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.net.ConnectivityManager
import android.os.Looper
import android.os.Process
import android.view.View
import android.view.inputmethod.InputMethodManager
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import java.util.Locale
import kotlin.system.exitProcess

/**
 * 是否是主线程判断
 * @return Boolean
 */
fun isMainThread(): Boolean =
        Looper.getMainLooper() == Looper.myLooper()

/**
 * 判断是否有网络
 * @return Boolean
 */
fun isNetworkConnected(): Boolean {
    val cm: ConnectivityManager =
            (ResContext.appContext.getSystemService(Context.CONNECTIVITY_SERVICE)) as ConnectivityManager
    // Only the active network is checked, and no active network counts as offline.
    val networkInfo = cm.activeNetworkInfo
    return networkInfo != null && networkInfo.isConnected
}

/**
 * 是否是主进程判断
 * @return Boolean
 */
fun isMainProcess(): Boolean {
    val am: ActivityManager =
            (ResContext.appContext.getSystemService(Context.ACTIVITY_SERVICE)) as ActivityManager
    val infos = am.runningAppProcesses
    val mainProcessName = ResContext.appContext.packageName
    var isMainProcess = false
    // Finds this process's entry by pid and compares its name with the package name; with no
    // matching entry the result stays false.
    infos.firstOrNull { it.pid == Process.myPid() }?.let {
        isMainProcess = it.processName == mainProcessName
    }
    return isMainProcess
}



/**
 * 杀掉进程
 */
fun killAppProcess() {
    val activitymanager: ActivityManager =
            (ResContext.appContext.getSystemService(Context.ACTIVITY_SERVICE)) as ActivityManager
    val myPid = Process.myPid()
    // Kills each other listed process, then finishes all activities, then kills this one;
    // exitProcess(0) runs only if that kill returns.
    for (infos: ActivityManager.RunningAppProcessInfo in activitymanager.runningAppProcesses) {
        if (infos.pid != myPid) Process.killProcess(infos.pid)
    }
    ResContext.finishAllActivity()
    Process.killProcess(myPid)
    exitProcess(0)
}

/**
 * 重启App
 */
fun restartApp() {
    val intent: Intent? =
            ResContext.appContext.packageManager.getLaunchIntentForPackage(ResContext.appContext.packageName)
    if (intent != null) {
        // NEW_TASK is needed because the start comes from the application context; with no launch
        // intent nothing happens.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        ResContext.appContext.startActivity(intent)
    }
}

/**
 * 隐藏键盘
 * @param view View
 */
fun hideKeyBoard(view: View) {
    view.context?.let {
        val imm = it.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // HIDE_NOT_ALWAYS keeps the keyboard open if the user opened it explicitly.
        imm.hideSoftInputFromWindow(view.windowToken, InputMethodManager.HIDE_NOT_ALWAYS)
    }
}

/**
 * 获得包签名的SHA1
 * @param context Context
 * @return String?
 */
fun sha1(context: Context): String? {
    try {
        val info = context.packageManager.getPackageInfo(
                context.packageName, PackageManager.GET_SIGNATURES)
        // Only the first signature is fingerprinted.
        val cert = info.signatures[0].toByteArray()
        val md = MessageDigest.getInstance("SHA1")
        val publicKey = md.digest(cert)
        val hexString = StringBuilder()
        for (aPublicKey in publicKey) {
            // Masks the signed byte to 0..255 and pads it to two digits, so byte -1 gives "FF" and
            // 10 gives "0A"; a colon follows each pair.
            var appendString = Integer.toHexString(0xFF and aPublicKey.toInt())
                    .toUpperCase(Locale.US)
            if (appendString.length == 1)
                hexString.append("0")
            hexString.append(appendString)
            hexString.append(":")
        }
        val result = hexString.toString()
        // Drops the trailing colon, so "AB:CD:" becomes "AB:CD".
        return result.substring(0, result.length - 1)
    } catch (e1: PackageManager.NameNotFoundException) {
        e1.printStackTrace()
    } catch (e: NoSuchAlgorithmException) {
        e.printStackTrace()
    }

    return null
}

/**
 * Draws the view into a reusable cached bitmap.
 */
fun fromView(
        view: View,
        measure: Boolean = false
): Bitmap {
    val width: Int
    val height: Int

    // Measures without limits when asked, unlaid out or zero-sized, so the bitmap takes the view's
    // natural size.
    if (measure || !view.isLaidOut || view.width == 0 || view.height == 0) {
        view.measure(
                android.view.View.MeasureSpec.UNSPECIFIED,
                android.view.View.MeasureSpec.UNSPECIFIED
        )
        view.layout(0, 0, view.measuredWidth, view.measuredHeight)
        width = view.measuredWidth
        height = view.measuredHeight
    } else {
        width = view.width
        height = view.height
    }


    val cachedBitmap = view.getTag(R.id.view_bitmap_cache) as? Bitmap

    val bitmap: Bitmap
    // Reuses the tagged bitmap only when its size matches and it is not recycled.
    if (cachedBitmap == null ||
            cachedBitmap.width != width ||
            cachedBitmap.height != height ||
            cachedBitmap.isRecycled) {

        if (cachedBitmap != null && !cachedBitmap.isRecycled) {
            // A caller may still hold the old bitmap, so it is only dropped from the cache.
            view.setTag(R.id.view_bitmap_cache, null)
        }

        bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        view.setTag(R.id.view_bitmap_cache, bitmap)
    } else {
        bitmap = cachedBitmap
    }

    // Clears the last drawing, since a reused bitmap keeps old pixels.
    bitmap.eraseColor(Color.TRANSPARENT)

    val canvas = Canvas(bitmap)
    view.draw(canvas)

    // Later calls on this view at the same size return and redraw this same bitmap.
    return bitmap
}
