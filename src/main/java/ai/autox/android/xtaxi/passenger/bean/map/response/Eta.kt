/*
 * Holds an optional distance and time as a Parcelable. Each is written as a presence int, followed
 * by the double only when present.
 */
package ai.autox.android.xtaxi.passenger.bean.map.response

import android.os.Parcel
import android.os.Parcelable

data class Eta(
    val distance: Double? = null,
    val time: Double? = null
) : Parcelable {
    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<Eta> {
            // Reads two flag-then-value pairs in distance, then time order. A zero flag yields
            // null and consumes no double.
            override fun createFromParcel(inParcel: Parcel) = Eta(
                inParcel.readInt().let { if (it == 0) null else inParcel.readDouble() },
                inParcel.readInt().let { if (it == 0) null else inParcel.readDouble() }
            )

            override fun newArray(size: Int): Array<Eta?> = arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int = 0

    override fun writeToParcel(outParcel: Parcel, flags: Int) {
        // For example, distance=null and time=5.0 write 0, then 1, then 5.0, and CREATOR reads
        // those back as Eta(null, 5.0).
        outParcel.writeInt(if (distance == null) 0 else 1)
        if (distance != null) {
            outParcel.writeDouble(distance)
        }

        outParcel.writeInt(if (time == null) 0 else 1)
        if (time != null) {
            outParcel.writeDouble(time)
        }
    }

}
