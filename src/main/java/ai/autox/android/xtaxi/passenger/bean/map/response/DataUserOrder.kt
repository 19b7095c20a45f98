/*
 * Holds one of the user's orders and turns its numeric status into a localized label. Besides the
 * status it keeps the order's endpoints and a flag for confirmed arrival at drop-off. It is a
 * Parcelable so it can be passed between Android components. writeToParcel and the Parcel
 * constructor must keep the same field order, because a Parcel stores values by position, not by
 * name.
 */
package ai.autox.android.xtaxi.passenger.bean.map.response

import ai.autox.android.xtaxi.core.common.R
import ai.autox.android.xtaxi.passenger.bean.order.OrderStatus
import ai.autox.android.xtaxi.passenger.bean.order.StatusInfo

import android.content.Context
import android.os.Parcel
import android.os.Parcelable

data class DataUserOrder(
    var createdAt: String?,
    var destination: String?,
    var order_id: String?,
    var origin: String?,
    var origin_info:PointInfo?,
    var destination_info:PointInfo?,
    var confirmed_arrival_dropoff:Boolean = true,
    var status: Int
): Parcelable {
    /**
     * Reads fields in exactly the order writeToParcel writes them. The boolean comes back from a
     * byte, where any nonzero value means true.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readParcelable(PointInfo::class.java.classLoader),
        parcel.readParcelable(PointInfo::class.java.classLoader),
        parcel.readByte() != 0.toByte(),
        parcel.readInt()
    )

    /**
     * Checks run in order and the first match wins, so a status that counts as both in process and
     * finished gets the in-process label. Anything matching none of the three checks gets the last
     * string.
     */
    fun getStatusMsg(ctx:Context):String{
        if (OrderStatus.isInProcess(StatusInfo(status,confirmed_arrival_dropoff))){
            return ctx.getString(R.string.order_status_in_process)
        }
        if (OrderStatus.isFinished(status)){
            return ctx.getString(R.string.order_status_in_done)
        }
        if (OrderStatus.isUnPaid(StatusInfo(status,confirmed_arrival_dropoff))){
            return ctx.getString(R.string.order_status_in_unpaid)
        }
        return ctx.getString(R.string.order_status_in_canel)
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(createdAt)
        parcel.writeString(destination)
        parcel.writeString(order_id)
        parcel.writeString(origin)
        parcel.writeParcelable(origin_info,flags)
        parcel.writeParcelable(destination_info,flags)
        parcel.writeByte(if (confirmed_arrival_dropoff) 1 else 0)
        parcel.writeInt(status)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<DataUserOrder> {
        override fun createFromParcel(parcel: Parcel): DataUserOrder {
            return DataUserOrder(parcel)
        }

        override fun newArray(size: Int): Array<DataUserOrder?> {
            return arrayOfNulls(size)
        }
    }
}
