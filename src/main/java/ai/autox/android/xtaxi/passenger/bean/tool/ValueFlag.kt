/*
 * Holds nullable userLocation and walkNav flags and works out from an order status whether zoom
 * may be adjusted.
 */
package ai.autox.android.xtaxi.passenger.bean.tool

import ai.autox.android.xtaxi.passenger.bean.order.OrderStatus

data class ValueFlag(
    var userLocation: Boolean? = null,
    var walkNav: Boolean? = null,
) {
    fun getAdjustZoomEnable(orderStatus: Int?): Boolean? {

        if(orderStatus==null) {
            return null
        }else {
            // For walk-nav statuses, userLocation must be set, to either true or false. All other
            // statuses always allow zoom adjustment.
            return if(OrderStatus.isWalkNav(orderStatus)) userLocation != null else true
        }
    }
}
