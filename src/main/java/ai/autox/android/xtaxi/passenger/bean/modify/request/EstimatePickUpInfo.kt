/*
 * Order ids plus a pick-up point in s-prefixed fields; saddress defaults to null.
 */
package ai.autox.android.xtaxi.passenger.bean.modify.request

data class EstimatePickUpInfo(
    val order_id: String,
    val oid: String,
    val slon: Double,
    val slat: Double,
    val sname: String,
    val saddress: String? = null
)
