/*
 * Wraps a list of OperationLaneCollection as a Parcelable. It writes the element count, then each
 * collection's own parcel data in order.
 */
package ai.autox.android.xtaxi.passenger.bean.map.response

import android.os.Parcel
import android.os.Parcelable

data class OperationLane(
    val operation_lane_collection: List<OperationLaneCollection>
) : Parcelable {
    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<OperationLane> {
            override fun createFromParcel(inParcel: Parcel): OperationLane {
                // This count decides how many collections are decoded. Each
                // OperationLaneCollection.CREATOR call must consume what its writeToParcel wrote,
                // or the next element starts misaligned.
                val size = inParcel.readInt()
                return OperationLane(
                    List(size) {
                        OperationLaneCollection.CREATOR.createFromParcel(inParcel)
                    }
                )
            }


            override fun newArray(size: Int): Array<OperationLane?> = arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int = 0

    override fun writeToParcel(outParcel: Parcel, flags: Int) {
        // An empty list writes only 0, which reads back as an empty list.
        outParcel.writeInt(operation_lane_collection.size)
        operation_lane_collection.forEach { operationLaneCollection ->
            operationLaneCollection.writeToParcel(outParcel, flags)
        }
    }

}
