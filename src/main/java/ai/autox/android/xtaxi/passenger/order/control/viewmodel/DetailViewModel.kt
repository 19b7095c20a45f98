/*
 * Holds one observable Int status plus constants: three status codes and two sets of fee-type
 * keys.
 */
package ai.autox.android.xtaxi.passenger.order.control.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

class DetailViewModel : ViewModel() {
    /**
     * Starts with no value and nothing here writes it, so observers receive nothing until a holder
     * sets it.
     */
    var detailStatus: MutableLiveData<Int> = MutableLiveData()

    companion object {
        const val STATUS_PAY = 0
        const val STATUS_FINISH = 1
        const val STATUS_CANCEL = 2

        // Two key families sit side by side: the plain snake-case fee names here and the
        // order_-prefixed names below, each a distinct string.
        const val TYPE_OVERTIME_FEE = "overtime_fee"
        const val TYPE_REMOTE_DISPATCHING_FEE = "remote_dispatching_fee"
        const val TYPE_BASE_FEE = "base_fee"
        const val TYPE_DURATION_FEE = "duration_fee"
        const val TYPE_MILE_FEE = "mile_fee"
        const val TYPE_LONG_DISTANCE_FEE = "long_distance_fee"

        const val TYPE_ORDER_BASE_FARE = "order_base_fare"//起步价
        const val TYPE_ORDER_DISTANCE = "order_distance"//里程费
        const val TYPE_ORDER_TIME_FARE = "order_time_fare"//等候费
        const val TYPE_ORDER_OVERTIME_WAITING_FEE = "order_overtime_waiting_fee"//停车等候费
        const val TYPE_ORDER_REMOTE_AREA_PICKUP_FEE = "order_remote_area_pickup_fee"//偏远地区接站费
        const val TYPE_ORDER_DISTANCE_BASED_SURCHARGE = "order_distance_based_surcharge"//超公里加价
    }
}
