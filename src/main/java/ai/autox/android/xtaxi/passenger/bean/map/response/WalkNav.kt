/*
 * Holds a walking route's distance text and an optional list of steps, and moves them through an
 * Android Parcel. The list is written as a presence flag, then its size, then each Step in order,
 * and the Parcel constructor reads that same layout back.
 */
package ai.autox.android.xtaxi.passenger.bean.map.response

import android.os.Parcel
import android.os.Parcelable
import kotlinx.parcelize.parcelableCreator

data class WalkNav(
    val distance: String?=null,
    val steps: List<Step>? = null
) : Parcelable {
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        if (parcel.readInt() == 0) null else arrayListOf<Step>().apply {
            val size = parcel.readInt()
            for (i in 0 until size) {
                add(parcelableCreator<Step>().createFromParcel(parcel))
            }
        }
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(distance)
        if (steps == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(steps.size)
            steps.forEach {
                it.writeToParcel(parcel, flags)
            }
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<WalkNav> {
        override fun createFromParcel(parcel: Parcel): WalkNav {
            return WalkNav(parcel)
        }

        override fun newArray(size: Int): Array<WalkNav?> {
            return arrayOfNulls(size)
        }
    }
}
