/*
 * Models a named service region whose boundary is a list of Lane lists. It is parcelled as nested
 * counts with each Lane's own data, and the region name comes last.
 */
package ai.autox.android.xtaxi.passenger.bean.map.response

import ai.autox.android.xtaxi.passenger.bean.base.Lane
import android.os.Parcel
import android.os.Parcelable

data class OperationArea(
    val boundary: List<List<Lane>>,
    val region: String
) : Parcelable {
    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<OperationArea> {
            override fun createFromParcel(inParcel: Parcel): OperationArea {
                // The outer count comes first, then for each inner list its own count and that
                // many Lanes, matching writeToParcel. For example, [[a,b],[c]] is read as 2, 2, a,
                // b, 1, c.
                val size = inParcel.readInt()
                return OperationArea(
                    List(size) {
                        List(inParcel.readInt()){Lane.CREATOR.createFromParcel(inParcel)}
                    },
                    inParcel.readString()!!
                )
            }

            override fun newArray(size: Int): Array<OperationArea?> = arrayOfNulls(size)
        }
    }

    override fun toString(): String = "OperationArea(boundary=$boundary, region='$region')"

    override fun describeContents(): Int = 0

    override fun writeToParcel(outParcel: Parcel, flags: Int) {
        outParcel.writeInt(boundary.size)
        boundary.forEach { list ->
            outParcel.writeInt(list.size)
            list.forEach { lane ->
                lane.writeToParcel(outParcel, flags)
            }
        }

        // The region is written after every lane, so the reader reaches it only after consuming
        // all boundary data. A null string here would fail the !! in createFromParcel.
        outParcel.writeString(region)
    }

}
