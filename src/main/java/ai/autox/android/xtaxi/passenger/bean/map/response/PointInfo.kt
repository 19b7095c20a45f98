package ai.autox.android.xtaxi.passenger.bean.map.response

import ai.autox.android.xtaxi.passenger.bean.order.StationInfo
import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * The origin or destination of an order in the order list.
 */
@Parcelize
data class PointInfo(
    val lat: Double,
    val lon: Double,
    val name: String?
) : Parcelable {
    fun toStationInfo(): StationInfo = StationInfo(lat, lon, name ?: "")
}
