/*
 * Context shortcut that passes its varargs as an array to getStringByContext.
 */
package ai.autox.android.xtaxi.passenger.utils.ext

import android.content.Context

import androidx.annotation.StringRes

fun Context.getFormatStr(
    @StringRes resId: Int,
    vararg arg: Any
): String {
    return getStringByContext(this, resId, arg)
}
