/*
 * Turns a city dial code string into a localized city name taken from string resources.
 */
package ai.autox.android.xtaxi.passenger.utils

import ai.autox.android.xtaxi.core.common.R
import android.content.Context

private const val TAG = "CityConvertUtils"

object CityConvertUtils {

    /**
     * Matches the exact string with its leading zero, so "21" is not matched. A null code returns
     * null; an unknown code is logged under TAG and also returns null.
     */
    fun convertToName(context: Context, code: String?): String? {
        if (code == null) return null
        when (code) {
            "021" -> {
               return context.getString(R.string.city_shang_hai)
            }
            "010" -> {
               return context.getString(R.string.city_bei_jing)
            }
            "0755" -> {
               return context.getString(R.string.city_shen_zhen)
            }
            "0571" -> {
               return context.getString(R.string.city_hang_zhou)
            }
            "020" -> {
               return context.getString(R.string.city_guang_zhou)
            }
            else -> {
                ALog.e(TAG, code)
            }
        }
        return null
    }

}
