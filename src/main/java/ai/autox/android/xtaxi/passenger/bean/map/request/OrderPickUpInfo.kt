/*
 * Pairs oid and order_id with one s-prefixed name, address and coordinate, and every field is
 * required.
 */
package ai.autox.android.xtaxi.passenger.bean.map.request

data class OrderPickUpInfo(
    val oid: String,
    val order_id: String,
    val saddress: String,
    val slat: Double,
    val slon: Double,
    val sname: String,
)
