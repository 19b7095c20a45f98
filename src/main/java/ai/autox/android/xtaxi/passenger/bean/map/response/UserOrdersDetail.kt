/*
 * Holds the full record of one ride order: times, cost, origin and destination stations, the
 * people and vehicle involved, the route lanes and status flags.
 */
package ai.autox.android.xtaxi.passenger.bean.map.response

import ai.autox.android.xtaxi.passenger.bean.base.Lane
import ai.autox.android.xtaxi.passenger.bean.order.DriverDetail
import ai.autox.android.xtaxi.passenger.bean.order.PassengerDetail
import ai.autox.android.xtaxi.passenger.bean.order.StationInfo
import ai.autox.android.xtaxi.passenger.bean.order.VehicleDetail

/**
 * evaluated is the only mutable property and defaults to false; confirmed_arrival_dropoff defaults
 * to true.
 */
data class UserOrdersDetail(
    val completedAt: String,
    val cost: CostDetail,
    val createdAt: String,
    val destination: StationInfo,
    val driver: DriverDetail,
    var evaluated: Boolean = false,
    val oid: String,
    val order_id: String,
    val origin: StationInfo,
    val passenger: PassengerDetail,
    val route_path: List<Lane>?,
    val status: Int,
    val confirmed_arrival_dropoff: Boolean = true,
    val vehicle: VehicleDetail
) {
    override fun toString(): String {
        // Lists every constructor property except confirmed_arrival_dropoff, while the data class
        // equals and hashCode still include it.
        return "UserOrdersDetail(completedAt='$completedAt', cost=$cost, createdAt='$createdAt', destination=$destination, driver=$driver, evaluated=$evaluated, oid='$oid', order_id='$order_id', origin=$origin, passenger=$passenger, route_path=$route_path, status=$status, vehicle=$vehicle)"
    }
}
