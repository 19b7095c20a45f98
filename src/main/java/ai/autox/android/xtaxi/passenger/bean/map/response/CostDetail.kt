/*
 * Holds an order's cost breakdown: two leading totals, a list of DetailOrder items, an
 * experience-price amount and a completion flag. writeToParcel places the item count and the items
 * between the two Doubles and experience_price. createFromParcel reads the fields in exactly that
 * order into locals before it builds the object.
 */
package ai.autox.android.xtaxi.passenger.bean.map.response

import android.os.Parcel
import android.os.Parcelable

data class CostDetail(
    val amount: Double,   // 金额
    val discount_amount: Double,   // 折扣金额
    val detail: List<DetailOrder>,   // 费用明细列表
    val experience_price: Double,   // 体验金使用金额
    val order_completed: Boolean   // 订单是否已完成
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeDouble(amount)
        parcel.writeDouble(discount_amount)
        // size first, then each item without a null marker
        parcel.writeInt(detail.size)
        for (order in detail) {
            order.writeToParcel(parcel, flags)
        }
        parcel.writeDouble(experience_price)
        // Stored as 1 or 0; the reader treats any nonzero value as true.
        parcel.writeInt(if (order_completed) 1 else 0)
    }

    override fun describeContents(): Int {
        return 0
    }

    class Creator : Parcelable.Creator<CostDetail> {
        override fun createFromParcel(parcel: Parcel): CostDetail {
            val amount = parcel.readDouble()
            val discountAmount = parcel.readDouble()
            val size = parcel.readInt()
            val list = ArrayList<DetailOrder>(size)
            for (i in 0 until size) {
                list.add(DetailOrder.CREATOR.createFromParcel(parcel))
            }
            val experiencePrice = parcel.readDouble()
            val orderCompleted = parcel.readInt() != 0
            return CostDetail(amount, discountAmount, list, experiencePrice, orderCompleted)
        }

        override fun newArray(size: Int): Array<CostDetail?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<CostDetail> = Creator()
    }
}
