/*
 * Carries a named set of lanes and segment coordinates between Android components as a Parcelable.
 * writeToParcel and the Parcel constructor must mirror each other field for field: address, the
 * lane count and each Lane, name, the segment count and each Lane, then the segment names list.
 * CREATOR rebuilds instances through that constructor, so any change to one side has to be made on
 * the other.
 */
package ai.autox.android.xtaxi.passenger.bean.map.response

import ai.autox.android.xtaxi.passenger.bean.base.Lane
import android.os.Parcel
import android.os.Parcelable

data class OperationLaneCollection(
    val address: String,
    val lane: List<Lane>,
    val name: String,
    val segment_coordinates: List<Lane>,
    val segment_names: List<String>
) : Parcelable {
    /**
     * Each list is read as a count followed by that many Lane records, so a count of 0 gives an
     * empty list. The !! calls throw if a string or the name list was written as null.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString()!!,
        mutableListOf<Lane>().apply { repeat(parcel.readInt()) { add(Lane.CREATOR.createFromParcel(parcel)) } },
        parcel.readString()!!,
        mutableListOf<Lane>().apply { repeat(parcel.readInt()) { add(Lane.CREATOR.createFromParcel(parcel)) } },
        parcel.createStringArrayList()!!
    ) {
    }

    override fun toString(): String {
        return "OperationLaneCollection(address='$address', lane=$lane, name='$name', segment_coordinates=$segment_coordinates, segment_names=$segment_names)"
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(address)
        parcel.writeInt(lane.size)
        lane.forEach {
            it.writeToParcel(parcel, flags)
        }
        parcel.writeString(name)
        parcel.writeInt(segment_coordinates.size)
        segment_coordinates.forEach {
            it.writeToParcel(parcel, flags)
        }
        parcel.writeStringList(segment_names)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<OperationLaneCollection> {
        override fun createFromParcel(parcel: Parcel): OperationLaneCollection {
            return OperationLaneCollection(parcel)
        }

        override fun newArray(size: Int): Array<OperationLaneCollection?> {
            return arrayOfNulls(size)
        }
    }

}
