/*
 * Holds an in-progress order with its stations, driver, passenger and vehicle, and works out
 * elapsed time from two optional timestamps.
 */
package ai.autox.android.xtaxi.passenger.bean.map.response

import ai.autox.android.xtaxi.passenger.bean.order.StationInfo

data class OrderDetailInProcess(
    val destination: StationInfo,
    val driver: Driver,
    val oid: String,
    val order_id: String,
    val origin: StationInfo,
    val passenger: Passenger,
    val status: Int,
    val vehicle: Vehicle,
    val order_create_time: Long?,
    val current_time: Long?,
    val order_accepted: Boolean?
) {

    override fun toString(): String {
        return "OrderDetail(destination=$destination, driver=$driver, oid='$oid', order_id='$order_id', origin=$origin, passenger=$passenger, status=$status, vehicle=$vehicle, order_create_time='$order_create_time', current_time='$current_time', order_accepted=$order_accepted)"
    }

    /**
     * Returns current_time minus order_create_time and also passes it to the optional callback, so
     * 1500 and 1000 give 500. If either timestamp is null, it returns null and does not call the
     * callback.
     */
    fun dealTime(callback: ((deltaT: Long) -> Unit)? = null): Long? {
        return if (current_time != null && order_create_time != null) {
            val t = current_time!! - order_create_time!!
            callback?.invoke(t)
            t
        } else {
            null
        }
    }

}
