/*
 * Holds three Double values for a bid activity and moves them through an Android Parcel, with
 * writeToParcel and Creator using the same field order.
 */
package ai.autox.android.xtaxi.passenger.bean.map.response

import android.os.Parcel
import android.os.Parcelable

data class BidAct(   // 活动信息
    val discountAmount: Double,
    val discountThreshold: Double,
    val discount: Double
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeDouble(discountAmount)
        parcel.writeDouble(discountThreshold)
        parcel.writeDouble(discount)
    }

    override fun describeContents(): Int {
        return 0
    }

    class Creator : Parcelable.Creator<BidAct> {
        override fun createFromParcel(parcel: Parcel): BidAct {
            // Kotlin evaluates arguments left to right, so each readDouble matches one write
            // above.
            return BidAct(parcel.readDouble(), parcel.readDouble(), parcel.readDouble())
        }

        override fun newArray(size: Int): Array<BidAct?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<BidAct> = Creator()
    }
}
