/*
 * Holds the order-creation data, which is two order identifiers, a status code and a city code. It
 * copies them through a Parcel as three strings around one Int, and they are read back in write
 * order.
 */
package ai.autox.android.xtaxi.passenger.bean.map.response

import android.os.Parcel
import android.os.Parcelable

data class CreateOrderResponse(   // 返回下单信息
    val oid: String,   // orderid
    val order_id: String,   // 订单编号
    val status: Int,   // 订单状态
    val city_code: String = ""   // 该订单所属的城市代码
):Parcelable {

    override fun toString(): String {
        return "CreateOrderResponse(oid='$oid', order_id='$order_id', status=$status, city_code='$city_code')"
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(oid)
        parcel.writeString(order_id)
        parcel.writeInt(status)
        // city_code is always written last, even though it has a default, so the reader always
        // expects a fourth value.
        parcel.writeString(city_code)
    }

    override fun describeContents(): Int {
        return 0
    }

    class Creator : Parcelable.Creator<CreateOrderResponse> {
        override fun createFromParcel(parcel: Parcel): CreateOrderResponse {
            return CreateOrderResponse(
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readInt(),
                parcel.readString()!!
            )
        }

        override fun newArray(size: Int): Array<CreateOrderResponse?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<CreateOrderResponse> = Creator()
    }
}
