/*
 * Carries the status of a drop-off change, plus an optional route version and a limit flag, across
 * a Parcel. writeToParcel and CREATOR must keep the same field order.
 */
package ai.autox.android.xtaxi.passenger.bean.map.response

import android.os.Parcel
import android.os.Parcelable

data class DropOffChangeStatus(
    val route_version: Int?,
    val status: Int,
    val is_limit_reached: Boolean = false
) : Parcelable {
    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<DropOffChangeStatus> {
            // The first int is a presence flag. 0 means route_version was null and no value
            // follows, otherwise the next int is the version. is_limit_reached comes back true for
            // any nonzero int.
            override fun createFromParcel(inParcel: Parcel) = DropOffChangeStatus(
                inParcel.readInt().let { if (it == 0) null else inParcel.readInt() },
                inParcel.readInt(),
                inParcel.readInt() != 0
            )

            override fun newArray(size: Int): Array<DropOffChangeStatus?> = arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int = 0

    override fun writeToParcel(outParcel: Parcel, flags: Int) {
        // A null version writes only the flag, so the parcel holds three ints. A version of 7
        // writes 1, 7, status, flag, which is four ints.
        outParcel.writeInt(if (route_version == null) 0 else 1)
        if (route_version != null) {
            outParcel.writeInt(route_version)
        }

        outParcel.writeInt(status)
        outParcel.writeInt(if (is_limit_reached) 1 else 0)
    }

}
