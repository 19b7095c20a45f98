/*
 * Holds a price request's start and destination coordinates and names, service id, channel and two
 * Long times.
 */
package ai.autox.android.xtaxi.passenger.bean.map.request

/**
 * The four parking fields default to null, so callers may leave them out.
 */
data class PriceInfo(
    val channel: String,
    val departure_time: Long,
    val dlat: Double,
    val dlon: Double,
    val dname: String,
    val service_id: Int,
    val slat: Double,
    val slon: Double,
    val sname: String,
    val timestamp: Long,
    val pickup_parking_space_id: String? = null,
    val pickup_parking_direction: Int? = null,
    val dropoff_parking_space_id: String? = null,
    val dropoff_parking_direction: Int? = null
)
