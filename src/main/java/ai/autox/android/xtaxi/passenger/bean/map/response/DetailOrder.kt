/*
 * Same breakdown line as Detail, except that the amount is a Double and is written with
 * writeDouble before the type. writeToParcel and the Creator must keep the same field order.
 * @JvmField exposes CREATOR as a static field so Android can find it.
 */
package ai.autox.android.xtaxi.passenger.bean.map.response

import android.os.Parcel
import android.os.Parcelable

data class DetailOrder(
    val amount: Double,
    val type: String,
    val quantity: Double?,
    val quantity_unit: String?,
    val description: String?) : Parcelable {

    override fun toString(): String {
        return "DetailOrder(amount='${amount}', type='${type}', quantity=${quantity}, quantity_unit=${quantity_unit}, description=${description})"
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeDouble(amount)
        dest.writeString(type)
        // A 0/1 int flag marks whether a quantity double follows, which lets null survive the
        // trip. The reader checks the same flag before reading a double.
        if (quantity == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeDouble(quantity)
        }
        dest.writeString(quantity_unit)
        dest.writeString(description)
    }



    class Creator : Parcelable.Creator<DetailOrder> {
        override fun createFromParcel(source: Parcel): DetailOrder {
            return DetailOrder(
                    source.readDouble()
                    , source.readString()!!
                    , if (source.readInt() == 0) null else source.readDouble()
                    , source.readString()
                    , source.readString()
            )
        }

        override fun newArray(size: Int): Array<DetailOrder?> {
            return arrayOfNulls(size)
        }

    }

    companion object {
        @JvmField val CREATOR: Parcelable.Creator<DetailOrder> = Creator()
    }

}
