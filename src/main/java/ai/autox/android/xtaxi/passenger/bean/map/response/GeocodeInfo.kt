/*
 * Wraps a single city_code string so it can cross a Parcel. The companion object itself serves as
 * the Creator.
 */
package ai.autox.android.xtaxi.passenger.bean.map.response

import android.os.Parcel
import android.os.Parcelable

data class GeocodeInfo(
    val city_code :String
) : Parcelable {
    override fun toString(): String {
        return "GeocodeInfo(city_code='$city_code')"
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, p1: Int) {
        parcel.writeString(city_code)
    }
    companion object CREATOR : Parcelable.Creator<GeocodeInfo> {
        override fun createFromParcel(inParcel: Parcel): GeocodeInfo {
            // The !! throws if the parcel holds null here, since city_code is non-null.
            return GeocodeInfo(inParcel.readString()!!)
        }
        override fun newArray(size: Int): Array<GeocodeInfo?> {
            return arrayOfNulls(size)
        }
    }
}
