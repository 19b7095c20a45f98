/*
 * Parses an HTML string into styled Spanned text, using compact mode on API 24 (N) and above and
 * the one-argument legacy call below that.
 */
package ai.autox.android.xtaxi.passenger.utils

import android.os.Build
import android.text.Html
import android.text.Spanned

/**
 * 文本工具类
 */
object TextUtils {

    /**
     * 获得HTML文本
     */
    fun getFromHtml(string: String): Spanned =
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Html.fromHtml(string, Html.FROM_HTML_MODE_COMPACT)
        } else {
            Html.fromHtml(string)
        }
}
