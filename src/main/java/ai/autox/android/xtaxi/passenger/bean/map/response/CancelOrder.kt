/*
 * Carries the result of cancelling an order and copies it through a Parcel. Values are read back
 * by position with no tags, so writeToParcel and Creator.createFromParcel must keep the same field
 * order.
 */
package ai.autox.android.xtaxi.passenger.bean.map.response

import android.os.Parcel
import android.os.Parcelable

data class CancelOrder(   // 取消订单信息
    val cost: Int,   // 费用
    val is_canceled: Int,   // 取消状态
    val need_pay: Boolean,   // 是否需要付款
    val oid: String,   // orderId
    val order_id: String   // orderNumber
) : Parcelable {

    override fun toString(): String {
        return "CancelOrder(cost=$cost, is_canceled=$is_canceled, need_pay=$need_pay, oid='$oid', order_id='$order_id')"
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(cost)
        parcel.writeInt(is_canceled)
        // The Boolean is stored as an Int: true becomes 1 and false becomes 0.
        parcel.writeInt(if (need_pay) 1 else 0)
        parcel.writeString(oid)
        parcel.writeString(order_id)
    }

    override fun describeContents(): Int {
        return 0
    }

    class Creator : Parcelable.Creator<CancelOrder> {
        override fun createFromParcel(parcel: Parcel): CancelOrder {
            return CancelOrder(
                parcel.readInt(),
                parcel.readInt(),
                parcel.readInt() != 0,
                parcel.readString()!!,
                parcel.readString()!!
            )
        }

        override fun newArray(size: Int): Array<CancelOrder?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<CancelOrder> = Creator()
    }
}
