/*
 * Holds the fields of EstimatePickUpInfo under unprefixed names; address defaults to null.
 */
package ai.autox.android.xtaxi.passenger.bean.modify.request

data class VerifyPickUpInfo(
    val order_id: String,
    val oid: String,
    val lon: Double,
    val lat: Double,
    val name: String,
    val address: String? = null
)
