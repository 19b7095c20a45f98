/*
 * Parcels a vehicle position by hand, so writeToParcel and createFromParcel must keep the same
 * field order: heading, then lat, then lon.
 */
package ai.autox.android.xtaxi.passenger.bean.map.response

import android.os.Parcel
import android.os.Parcelable

/**
 * The vehicle's position in an order route: heading in degrees, and its point.
 */
data class PositionOrder(
    val heading: Float?,
    val lat: Double,
    val lon: Double
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // writeValue records the value's type along with it, so a null heading is read back as
        // null, which a plain writeFloat could not carry.
        parcel.writeValue(heading)
        parcel.writeDouble(lat)
        parcel.writeDouble(lon)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<PositionOrder> {
        override fun createFromParcel(parcel: Parcel): PositionOrder = PositionOrder(
            parcel.readValue(Float::class.java.classLoader) as Float?,
            parcel.readDouble(),
            parcel.readDouble()
        )

        override fun newArray(size: Int): Array<PositionOrder?> = arrayOfNulls(size)
    }
}
