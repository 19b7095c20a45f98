/*
 * Order ids plus a drop-off point (lon, lat, name); address and dropoff_parking_space_id accept
 * null.
 */
package ai.autox.android.xtaxi.passenger.bean.modify.request

data class EstimateDropOffInfo(
    val order_id: String,
    val oid: String,
    val lon: Double,
    val lat: Double,
    val name: String,
    val address: String?,
    val dropoff_parking_space_id: String? = null
)
