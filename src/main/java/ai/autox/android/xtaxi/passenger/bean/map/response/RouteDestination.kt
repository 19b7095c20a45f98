/*
 * Holds a planned-route destination as a latitude and longitude pair, parcelable between Android
 * components.
 */
package ai.autox.android.xtaxi.passenger.bean.map.response

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * @Description 获取规划路线-返回结果
 */
@Parcelize
data class RouteDestination(
    val lat: Double,
    val lon: Double
) : Parcelable {
    override fun toString(): String {
        return "RouteDestination(lat=$lat, lon=$lon)"
    }
}
