/*
 * Reports the vehicle's driving state along with optional pullover and parking details, and moves
 * them through an Android Parcel. Each optional field is written as a presence flag (0 or 1),
 * followed by the nested object's own fields only when the flag is 1. The Parcel constructor reads
 * the flags and objects back in the same order.
 */
package ai.autox.android.xtaxi.passenger.bean.map.response

import android.os.Parcel
import android.os.Parcelable
import kotlinx.parcelize.parcelableCreator

data class VehicleStatusModel(
    /**
     * 1 行驶中
     * 2 靠边停车
     * 3 停车等待下客
     */
    val driving_state: Int = 1,
    val pullover: PulloverModel? = null,  //靠边停车
    val parking: Parking? = null,

) : Parcelable {
    /**
     * A flag of 0 yields null and reads nothing more for that field, so the next readInt belongs
     * to the following field.
     */
    constructor(parcel: Parcel) : this(
        parcel.readInt(),
        if (parcel.readInt() == 0) null else parcelableCreator<PulloverModel>().createFromParcel(parcel),
        if (parcel.readInt() == 0) null else parcelableCreator<Parking>().createFromParcel(parcel)
    ) {
    }

    /**
     * Two models are equal when driving_state matches and each nested field is either null on both
     * sides or compares equal.
     */
    override fun equals(other: Any?): Boolean {
        return other is VehicleStatusModel && other.driving_state == driving_state
                && (other.pullover == pullover || other.pullover?.equals(pullover) == true)
                && (other.parking == parking || other.parking?.equals(parking) == true)
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(driving_state)
        if (pullover == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            pullover.writeToParcel(parcel, flags)
        }
        if (parking == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parking.writeToParcel(parcel, flags)
        }

    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<VehicleStatusModel> = object : Parcelable.Creator<VehicleStatusModel> {
            override fun createFromParcel(parcel: Parcel): VehicleStatusModel {
                return VehicleStatusModel(parcel)
            }

            override fun newArray(size: Int): Array<VehicleStatusModel?> {
                return arrayOfNulls(size)
            }
        }

        val STATE_ON_ROUTE = 1 //行驶中
        val STATE_PULLOVER = 2 //靠边停车
        val STATE_PARKING = 3 //停车等待下客
    }
}
