/*
 * Holds one coordinate with an integer traffic status and makes it Parcelable. Fields go out as
 * two doubles then an int.
 */
package ai.autox.android.xtaxi.passenger.bean.map.response

import android.os.Parcel
import android.os.Parcelable

data class UnreachedRoutePath(
    val lat: Double,
    val lon: Double,
    val tmc_status: Int
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeDouble(lat)
        parcel.writeDouble(lon)
        parcel.writeInt(tmc_status)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<UnreachedRoutePath> {
        override fun createFromParcel(parcel: Parcel): UnreachedRoutePath {
            // Reads by position, so the first double becomes lat and the second lon, matching the
            // write order in writeToParcel.
            return UnreachedRoutePath(
                parcel.readDouble(),
                parcel.readDouble(),
                parcel.readInt())
        }

        override fun newArray(size: Int): Array<UnreachedRoutePath?> {
            return arrayOfNulls(size)
        }
    }
}
