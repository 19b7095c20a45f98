/*
 * Holds a latitude/longitude point that can be parcelled, turned into a StationInfo with an empty
 * third field, or compared with another point by map distance. equals(Lane?) copies both points
 * into two StationInfo objects kept in the companion and reused on every call, then asks the
 * MapService map utilities for the distance between them.
 */
package ai.autox.android.xtaxi.passenger.bean.base

import ai.autox.android.xtaxi.core.servicemanager.ServiceManager
import ai.autox.android.xtaxi.passenger.api.map.MapService
import ai.autox.android.xtaxi.passenger.bean.order.StationInfo

import android.os.Parcel
import android.os.Parcelable

data class Lane(
    val lat: Double,
    val lon: Double
) : Parcelable {
    override fun toString(): String {
        return "Lane(lat=$lat, lon=$lon)"
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeDouble(lat)
        parcel.writeDouble(lon)
    }

    override fun describeContents(): Int {
        return 0
    }

    fun toStationInfo(): StationInfo {
        return StationInfo(
            lat,
            lon,
            ""
        )
    }

    // 两点距离小于2视为同一位置
    fun equals(lane: Lane?): Boolean {
        // A null argument never matches.
        lane ?: return false
        val mapService =
            ServiceManager.getInstance().getService(MapService::class.java)
        val mapUtils = mapService.mapUtils

        stationInfo1.lat = lat
        stationInfo1.lon = lon
        stationInfo2.lat = lane.lat
        stationInfo2.lon = lane.lon

        val distance = mapUtils.calculateDistance(stationInfo1, stationInfo2)
        // Points closer than 2, in whatever unit calculateDistance returns, count as the same
        // place; for example a distance of 1.5 gives true and 2.0 gives false.
        return distance < 2
    }

    class Creator : Parcelable.Creator<Lane> {
        override fun createFromParcel(parcel: Parcel): Lane {
            // Reads lat then lon, matching the write order in writeToParcel.
            return Lane(parcel.readDouble(), parcel.readDouble())
        }

        override fun newArray(size: Int): Array<Lane?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Lane> = Creator()

        private val stationInfo1 = StationInfo(0.0, 0.0)
        private val stationInfo2 = StationInfo(0.0, 0.0)
    }
}
