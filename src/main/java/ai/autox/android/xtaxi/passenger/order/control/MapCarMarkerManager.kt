/*
 * Builds the CarMarkerInfo for the car marker from CurrentOrderManager's orderRoute and
 * detailOrder values. With no route, only the vehicle asset_id is set. With a route in
 * driver-arrival status, a mm'ss'' countdown and the fraction remaining of
 * OrderService.INTERVAL_10_MINUTES are computed. A coming-soon label replaces them when the route
 * distance is below 150. Distance and ETA strings are filled only when neither of these is set.
 */
package ai.autox.android.xtaxi.passenger.order.control

import ai.autox.android.xtaxi.core.utils.getFormat1
import ai.autox.android.xtaxi.passenger.api.order.OrderService
import ai.autox.android.xtaxi.passenger.bean.map.data.CarMarkerInfo
import ai.autox.android.xtaxi.passenger.bean.map.response.OrderRoute
import ai.autox.android.xtaxi.passenger.bean.order.OrderStatus
import ai.autox.android.xtaxi.passenger.bean.order.StationInfo
import ai.autox.android.xtaxi.passenger.order.R
import androidx.fragment.app.FragmentActivity

class MapCarMarkerManager (
    private val currentOrderManager: CurrentOrderManager
    ) {
    fun getCarMarkerInfo(activity: FragmentActivity): CarMarkerInfo {
        val orderRoute = currentOrderManager.orderRoute.value
        //没有路线数据时只带上车辆asset_id
        if (orderRoute == null) {
            // asset_id falls back to 0 when the detail order or its vehicle is missing.
            val asset_id = (currentOrderManager.detailOrder.value)?.vehicle?.asset_id ?: 0
            return CarMarkerInfo(carId = asset_id)
        }

        //倒计时52′08′′
        var carCountDown: String? = null
        when (orderRoute.status) {
            OrderStatus.ORDER_STATUS_DRIVER_ARRIVAL -> {
                carCountDown = getCarCountDownStr()
            }
            else -> {

            }
        }

        var carCountDownPercent: Float? = null
        when (orderRoute.status) {
            OrderStatus.ORDER_STATUS_DRIVER_ARRIVAL -> {
                carCountDownPercent = getCarCountDownPercent()
            }
            else -> {

            }
        }

        //coming soon
        var comingSoonStr: String? = null


        if (isComingSoon(orderRoute)) {
            comingSoonStr = activity.getString(R.string.map_info_coming_soon)
        }


        //距离1.5km
        var distanceStr: String? = null
        if (carCountDown == null && comingSoonStr == null) {
            // The distance is divided by 1000. For example, 1500 gives 1.5, formatted by
            // getFormat1; 50 gives 0.05, which is shown as "0.1"; and 0 yields null.
            distanceStr = (orderRoute.eta?.distance?.div(1000))?.takeIf { it != 0.0 }?.let {
                when {
                    it < 0.1 -> "0.1"
                    else -> it.getFormat1()
                }
            }
        }
        //距离ETA
        var etaStr: String? = null
        if (carCountDown == null && comingSoonStr == null) {
            // The time is divided by 60, truncated and increased by one, so 130 gives 2.17 and
            // then "3", while 120 gives 2 and also "3"; a zero time yields null.
            etaStr = (orderRoute.eta?.time?.div(60))?.takeIf { it != 0.0 }?.let { (it.toInt() + 1).toString() }
        }

        // Position and heading are null when the route has no position; percent falls back to 1f
        // outside driver arrival.
        val carMarkInfo = CarMarkerInfo(
            orderRoute.position?.let { position -> StationInfo(position.lat, position.lon, "") },
            orderRoute.position?.heading,

            distanceStr,
            etaStr,
            carCountDown,
            comingSoonStr,
            carId = currentOrderManager.detailOrder.value?.vehicle?.asset_id ?: 0,
            percent = carCountDownPercent ?: 1f
        )


        return carMarkInfo
    }

    /**
     * The value passed by dealTime is subtracted from INTERVAL_10_MINUTES and split by 1000 and
     * 60. For example, 125000 left gives "02'05''", and nothing left gives "00'00''". The result
     * stays null when there is no route or the block is not invoked.
     */
    private fun getCarCountDownStr(): String? {
        var carCountDownStr: String? = null
        currentOrderManager.orderRoute.value?.dealTime {
            val countdown = (OrderService.INTERVAL_10_MINUTES - it)
            carCountDownStr = if (countdown > 0) {
                val min = countdown / 1000 / 60
                val sec = (countdown / 1000) % 60
                "${if (min < 10) "0" else ""}$min'${if (sec < 10) "0" else ""}$sec''"
            } else {
                "00'00''"
            }
        }
        return carCountDownStr
    }

    /**
     * Returns the share of the interval still left: a quarter remaining gives 0.25, at or past the
     * end gives 0, and no route leaves 1.
     */
    private fun getCarCountDownPercent(): Float {
        var res = 1f
        currentOrderManager.orderRoute.value?.dealTime {
            val count = OrderService.INTERVAL_10_MINUTES
            val countdown = (count - it)
            res = when {
                countdown > 0 -> {
                    countdown.toFloat() / count.toFloat()
                }
                else -> {
                    0f
                }
            }
        }
        return res

    }

    /**
     * Driver-receive and driver-arrival statuses never show coming soon. Otherwise a missing
     * distance defaults to 151, so only a known distance below 150 returns true.
     */
    private fun isComingSoon(orderRoute: OrderRoute): Boolean {

        when {
            orderRoute.status == OrderStatus.ORDER_STATUS_DRIVER_RECEIVE
                    || orderRoute.status == OrderStatus.ORDER_STATUS_DRIVER_ARRIVAL
            -> {
                return false
            }

            (orderRoute.eta?.distance ?: 151.0) < 150.0 -> {
                return true
            }
            else -> {
                return false
            }
        }
    }
}
