/*
 * Turns raw seconds, metres and minute counts into display strings for order screens; the three
 * functions are independent and hold no state.
 */
package ai.autox.android.xtaxi.passenger.order.utils

import ai.autox.android.xtaxi.passenger.order.R

import android.content.Context

/**
 * 转换工具类
 */
object ConvertUtils {
    /**
     * Integer division by 60 truncates, and anything under one minute shows as 1, so 59 gives "1"
     * and 150 gives "2".
     */
    fun getEstimateTimeByMin(time: Long) : String {
        var costTime = time / 60
        if (costTime < 1L) {
            costTime = 1
        }
        return costTime.toString()
    }


    /**
     * Metres become kilometres with one decimal, and anything under 0.1 km is raised to "0.1";
     * 2340.0 gives "2.3", 40.0 gives "0.1".
     */
    fun getDistanceByKm(distance: Double) : String {
        val distance = distance / 1000
        val distanceStr : String

        distanceStr = if (distance < 0.1) {
            "0.1"
        } else {
            "%.1f".format(distance)
        }
        return distanceStr
    }

    /**
     * Only values above 1 take the plural unit, so 0 and 1 both use the singular string.
     */
    fun getMinStr(ctx:Context, minute: Int): String {
        return if (minute > 1) {
            "$minute${ctx.getString(R.string.unit_mins)}"
        } else "$minute${ctx.getString(R.string.unit_min)}"
    }
}
