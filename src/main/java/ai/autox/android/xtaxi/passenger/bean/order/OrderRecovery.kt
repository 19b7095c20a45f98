/*
 * Groups one order's creation time, ids, city code, origin and destination stations, driver,
 * passenger, vehicle, integer status and two flags.
 */
package ai.autox.android.xtaxi.passenger.bean.order

data class OrderRecovery(
    val createdAt: String,
    val destination: StationInfo,
    val driver: DriverDetail,
    val oid: String,
    val order_id: String?,
    val city_code: String?,
    val origin: StationInfo,
    val passenger: PassengerDetail,
    val status: Int,
    val vehicle: VehicleDetail,
    val confirmed_arrival_dropoff: Boolean = true,
    val order_accepted: Boolean = true
) {
    /**
     * Replaces the generated text, quoting string fields, so a null order_id prints as 'null'.
     */
    override fun toString(): String {
        return "OrderRecovery(createdAt='$createdAt', destination=$destination, driver=$driver, oid='$oid', " +
                "order_id='$order_id', city_code='$city_code', origin=$origin, passenger=$passenger, " +
                "status=$status, vehicle=$vehicle, confirmed_arrival_dropoff=$confirmed_arrival_dropoff, " +
                "order_accepted=$order_accepted)"
    }
}
