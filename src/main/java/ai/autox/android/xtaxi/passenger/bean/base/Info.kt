/*
 * Wraps an estimate id so it can be passed through an Android Parcel; writeToParcel and Creator
 * must keep the same single-string layout.
 */
package ai.autox.android.xtaxi.passenger.bean.base

import android.os.Parcel
import android.os.Parcelable

data class Info(
    val estimate_id: String
) : Parcelable {
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(estimate_id)
    }

    override fun describeContents(): Int {
        return 0
    }

    class Creator : Parcelable.Creator<Info> {
        override fun createFromParcel(parcel: Parcel): Info {
            // Throws if the parcel holds a null string at this position, since estimate_id is
            // non-null.
            return Info(parcel.readString()!!)
        }

        override fun newArray(size: Int): Array<Info?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Info> = Creator()
    }
}
