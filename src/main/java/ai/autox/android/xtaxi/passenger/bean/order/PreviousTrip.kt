/*
 * Describes an earlier trip with its drop-off name, address, location and arrival time. Its
 * identity is the order id alone.
 */
package ai.autox.android.xtaxi.passenger.bean.order

import ai.autox.android.xtaxi.passenger.bean.base.Lane

class PreviousTrip(val order_id: String = "",
                   val name: String = "",
                   val address: String = "",
                   var location: Lane,
                   val arrived_dropoff_time: Long,
                   val time_threshold_exceeded: Boolean = false) {

    /**
     * Equality and hashCode use only order_id, so trips with the same id are equal and collide in
     * sets and maps even if their other fields differ.
     */
    override fun equals(other: Any?): Boolean {
        return other is PreviousTrip && other.order_id == order_id
    }

    override fun hashCode(): Int {
        return order_id.hashCode()
    }

    override fun toString(): String {
        return "PreviousTrip(order_id='$order_id', name='$name', address='$address', location=$location, arrived_dropoff_time=$arrived_dropoff_time, time_threshold_exceeded=$time_threshold_exceeded)"
    }
}
