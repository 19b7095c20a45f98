/*
 * Groups order fields: the s- and d-prefixed names, addresses and coordinates, passenger identity
 * and contact fields, and service, product and ride types.
 */
package ai.autox.android.xtaxi.passenger.bean.map.request

/**
 * No field has a default, so callers must pass every value, including timestamp.
 */
data class OrderCreateInfo(
    val channel: String,
    val daddress: String,
    val departure_time: Long,
    val dlat: Double,
    val dlon: Double,
    val dname: String,
    val estimate_id: String,
    val oid: String,
    val passenger_country_code: String,
    val passenger_moblie: String,
    val passenger_name: String,
    val passenger_open_id: String,
    val passenger_virtual_phone: String,
    val product_type: String,
    val ride_type: String,
    val saddress: String,
    val service_id: Int,
    val slat: Double,
    val slon: Double,
    val sname: String,
    val timestamp: Long,
)
