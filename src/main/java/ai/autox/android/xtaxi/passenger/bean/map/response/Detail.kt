/*
 * Carries one line of a charge breakdown: amount and type as text, plus an optional quantity, unit
 * and description. It packs itself into an Android Parcel, and the nested Creator, published
 * through the static CREATOR field, rebuilds it by reading values in the order writeToParcel wrote
 * them.
 */
package ai.autox.android.xtaxi.passenger.bean.map.response

import android.os.Parcel
import android.os.Parcelable

data class Detail(
        val amount: String,
        val type: String,
        val quantity: Double?,
        val quantity_unit: String?,
        val description: String?) : Parcelable {

    override fun toString(): String {
        return "Detail(amount='${amount}', type='${type}', quantity=${quantity}, quantity_unit=${quantity_unit}, description=${description})"
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(amount)
        dest.writeString(type)
        // A 0/1 int flag comes before the quantity so that null can be told apart from a value.
        // Null writes only 0, while 2.5 writes 1 and then 2.5.
        if (quantity == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeDouble(quantity)
        }
        dest.writeString(quantity_unit)
        dest.writeString(description)
    }

    class Creator : Parcelable.Creator<Detail> {
        override fun createFromParcel(source: Parcel): Detail {
            // The !! on amount and type throws if the parcel holds a null string in either slot.
            return Detail(
                    source.readString()!!
                    , source.readString()!!
                    , if (source.readInt() == 0) null else source.readDouble()
                    , source.readString()
                    , source.readString()
            )
        }

        override fun newArray(size: Int): Array<Detail?> {
            return arrayOfNulls(size)
        }

    }

    companion object {
        @JvmField val CREATOR: Parcelable.Creator<Detail> = Creator()
    }

}
