/*
 * Holds a named point given by latitude and longitude and can be sent in an Android Parcel. Two
 * stations are treated as equal when the map service measures them as less than 2.0 apart. Only
 * lat, lon and name go through the parcel. extraInfo, which holds the region and parking details,
 * is a separate mutable field.
 */
package ai.autox.android.xtaxi.passenger.bean.order

import ai.autox.android.xtaxi.core.servicemanager.ServiceManager
import ai.autox.android.xtaxi.passenger.api.map.MapService

import android.os.Parcel
import android.os.Parcelable

class StationInfo(
    var lat: Double,//纬度坐标
    var lon: Double,//经度坐标
    var name: String = ""
) : Parcelable {

    /**
     * These are region names plus optional parking space, direction and level, attached through
     * extraInfo.
     */
    class ExtraInfo(
        var country: String,
        var province: String,
        var city: String,
        var district: String,
        var parkingSpaceId: String? = null,
        var parkingDirection: Int? = null,
        var parkingLevelId: Int? = null
    )

    var extraInfo: ExtraInfo? = null

    /**
     * Reads lat, lon and name in the same order writeToParcel writes them. A null name becomes an
     * empty name.
     */
    constructor(parcel: Parcel) : this(
        parcel.readDouble(),
        parcel.readDouble(),
        parcel.readString() ?: ""
    )


    override fun toString(): String {
        return "StationInfo(lat=$lat, lon=$lon, name='$name')"
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeDouble(lat)
        parcel.writeDouble(lon)
        parcel.writeString(name)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<StationInfo> {
        override fun createFromParcel(parcel: Parcel): StationInfo {
            return StationInfo(parcel)
        }

        override fun newArray(size: Int): Array<StationInfo?> {
            return arrayOfNulls(size)
        }
    }

    /**
     * The smart cast makes this call the StationInfo? overload, so equality means nearness. For
     * any other type it falls back to Any.equals.
     */
    override fun equals(other: Any?): Boolean {
        return if (other is StationInfo) {
            equals(other)
        } else {
            super.equals(other)
        }
    }

    fun equals(info: StationInfo?): Boolean {
        if (info == null) {
            return false
        }
        // The distance comes from the MapService that ServiceManager provides. The comparison is
        // strict, so a result of exactly 2.0 means not equal.
        val dis = ServiceManager.getInstance().getService(MapService::class.java).mapUtils.calculateDistance(this, info)
        return dis < 2.0f
    }

}
