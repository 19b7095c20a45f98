/*
 * Holds two string lists named cn and en. writeToParcel writes them to a Parcel in that order, and
 * Creator reads them back in the same order.
 */
package ai.autox.android.xtaxi.passenger.bean.tool

import android.os.Parcel
import android.os.Parcelable

data class UpdateContent(
    val cn: List<String>,
    val en: List<String>
): Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeStringList(cn)
        parcel.writeStringList(en)
    }

    class Creator : android.os.Parcelable.Creator<UpdateContent> {
        override fun createFromParcel(parcel: Parcel): UpdateContent {
            // createStringArrayList returns null for a list stored as null. The !! makes that case
            // throw, so the non-null fields never hold null.
            return UpdateContent(
                cn = parcel.createStringArrayList()!!,
                en = parcel.createStringArrayList()!!
            )
        }

        override fun newArray(size: Int): Array<UpdateContent?> {
            return arrayOfNulls(size)
        }

    }

    companion object {
        @JvmField
        val CREATOR: android.os.Parcelable.Creator<UpdateContent> = Creator()
    }
}
