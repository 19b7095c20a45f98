/*
 * Holds an order's bill with its amount, experience price, completion state and a list of Detail
 * lines, and moves it through a Parcel. writeToParcel and the Parcel constructor share one field
 * order, and the detail list goes as a count followed by that many Detail records.
 */
package ai.autox.android.xtaxi.passenger.bean.map.response

import android.os.Parcel
import android.os.Parcelable

data class OrderBill(
    val amount: Double,
    val create_time: Int,
    val detail: List<Detail>,
    val experience_price: Double,
    val oid: String,
    val order_completed: Boolean,
    val order_id: String
) : Parcelable {
    /**
     * order_completed is read as an int, where any nonzero value means true, matching the 1 or 0
     * written in writeToParcel. The !! on both string reads throws if either id was written as
     * null.
     */
    constructor(parcel: Parcel) : this(
        parcel.readDouble(),
        parcel.readInt(),
        mutableListOf<Detail>().apply { repeat(parcel.readInt()) { add(Detail.CREATOR.createFromParcel(parcel)) } },
        parcel.readDouble(),
        parcel.readString()!!,
        parcel.readInt() != 0,
        parcel.readString()!!
    ) {
    }

    override fun toString(): String {
        return "OrderBill(amount=$amount, create_time=$create_time, detail=$detail, experience_price=$experience_price, oid='$oid', order_completed=$order_completed, order_id='$order_id')"
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeDouble(amount)
        parcel.writeInt(create_time)
        parcel.writeInt(detail.size)
        detail.forEach {
            it.writeToParcel(parcel, flags)
        }
        parcel.writeDouble(experience_price)
        parcel.writeString(oid)
        parcel.writeInt(if (order_completed) 1 else 0)
        parcel.writeString(order_id)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<OrderBill> {
        override fun createFromParcel(parcel: Parcel): OrderBill {
            return OrderBill(parcel)
        }

        override fun newArray(size: Int): Array<OrderBill?> {
            return arrayOfNulls(size)
        }
    }
}
