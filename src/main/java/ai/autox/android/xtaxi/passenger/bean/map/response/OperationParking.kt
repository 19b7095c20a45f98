/*
 * Packs optional parking-lot and parking-space lists into a Parcel and rebuilds them from it. Each
 * list is written as a presence flag and, when present, its size and entries. The Parcel
 * constructor reads the same sequence, so null and empty lists stay distinct after the round trip.
 */
package ai.autox.android.xtaxi.passenger.bean.map.response

import android.os.Parcel
import android.os.Parcelable
import kotlinx.parcelize.parcelableCreator

data class OperationParking(
    val parking_lot: List<ParkingLot>?,
    val parking_space: List<ParkingSpace>?
) : Parcelable {
    /**
     * A flag of 0 gives null and skips the size read. Otherwise the next int is the entry count:
     * flag 1 and size 2 read two ParkingLot entries.
     */
    constructor(parcel: Parcel) : this(
        if (parcel.readInt() == 0) null else mutableListOf<ParkingLot>().apply { repeat(parcel.readInt()) { add(parcelableCreator<ParkingLot>().createFromParcel(parcel)) } },
        if (parcel.readInt() == 0) null else mutableListOf<ParkingSpace>().apply { repeat(parcel.readInt()) { add(parcelableCreator<ParkingSpace>().createFromParcel(parcel)) } }
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // Writing only the 0 flag for null matches the reader, which reads no size in that case.
        if (parking_lot == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(parking_lot.size)
            parking_lot.forEach {
                it.writeToParcel(parcel, flags)
            }
        }
        if (parking_space == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(parking_space.size)
            parking_space.forEach {
                it.writeToParcel(parcel, flags)
            }
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<OperationParking> {
        override fun createFromParcel(parcel: Parcel): OperationParking {
            return OperationParking(parcel)
        }

        override fun newArray(size: Int): Array<OperationParking?> {
            return arrayOfNulls(size)
        }
    }
}
