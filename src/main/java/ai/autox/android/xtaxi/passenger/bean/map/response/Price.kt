/*
 * Holds one priced ride option from an estimate response, parcelable so it can pass between
 * Android components.
 */
package ai.autox.android.xtaxi.passenger.bean.map.response

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * @Description   estimate_price:预估总价
 */
@Parcelize
data class Price(
    val dynamic_rate: Int,
    val estimate_id: String,
    val estimate_price: Double,
    val product_type: String,
    val ride_type: String,
    val bidAct: BidAct
    ) : Parcelable {
    /**
     * Prints every field, quoting the strings and printing the nested bidAct through its own
     * toString.
     */
    override fun toString(): String {
        return "Price(dynamic_rate=$dynamic_rate, estimate_id='$estimate_id', estimate_price=$estimate_price, product_type='$product_type', ride_type='$ride_type', bidAct=$bidAct)"
    }
}
