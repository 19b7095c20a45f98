/*
 * Formats a string resource with arguments, but a non-positive resId with arguments returns only
 * the first argument's text.
 */
package ai.autox.android.xtaxi.passenger.utils.ext

import android.content.Context

import androidx.annotation.StringRes

fun getStringByContext(context: Context, @StringRes resId: Int, arg: Array<out Any>): String {
    if (resId <= 0 && arg.isNotEmpty()) {
        return arg[0].toString()
    }
    return String.format(context.resources.getString(resId), *arg)
}
