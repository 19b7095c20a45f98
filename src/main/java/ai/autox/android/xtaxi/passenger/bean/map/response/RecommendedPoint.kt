/*
 * Describes a suggested map location with its address, coordinates, name and type, and can be
 * matched against a previous trip.
 */
package ai.autox.android.xtaxi.passenger.bean.map.response

import ai.autox.android.xtaxi.passenger.bean.order.PreviousTrip
import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * @Description 地图功能相关的 response body
 */
@Parcelize
data class RecommendedPoint(
    val address: String,
    val lat: Double,
    val lon: Double,
    val name: String,
    val type: String
) : Parcelable{
    override fun toString(): String {
        return "RecommendedPoint(address='$address', lat=$lat, lon=$lon, name='$name', type='$type')"
    }

    /**
     * This overloads equals rather than overriding it: null gives false, and only name and address
     * are compared, never coordinates or type.
     */
    fun equals(point: PreviousTrip?): Boolean {
        return point != null
                && this.name == point.name
                && this.address == point.address
    }
}
