/*
 * Builds storage key names by appending the current order id, or for one key the current rider id,
 * to a fixed prefix, so stored values are kept apart per order or per rider.
 */
package ai.autox.android.xtaxi.passenger.order.utils

import ai.autox.android.xtaxi.core.servicemanager.ServiceManager
import ai.autox.android.xtaxi.passenger.api.login.LoginService
import ai.autox.android.xtaxi.passenger.api.order.OrderService

object OrderConstants {

    /**
     * Recomputed on every read, so the same property yields a different key once the current order
     * id changes.
     */
    val dispatchTimeoutKey: String
        get() = "dispatchTimeoutDialog" + ServiceManager.getInstance()
            .getService(OrderService::class.java).currentOrderId()

    val timeoutKey: String
        get() = "countDownTimeoutDialog" + ServiceManager.getInstance()
            .getService(OrderService::class.java).currentOrderId()

    val showedFinishKey: String
        get() = "showedFinishDialog" + ServiceManager.getInstance()
            .getService(OrderService::class.java).currentOrderId()

    val selectCityKey: String
        get() = "selectCityKey" + ServiceManager.getInstance()
            .getService(OrderService::class.java).currentOrderId()

    /**
     * When there is no user info the ?. call yields null, which concatenation appends as the text
     * null.
     */
    val findCarTipKey: String
        get() = "findCarTipKey" + ServiceManager.getInstance()
            .getService(LoginService::class.java).getCurrentUserInfo()?.riderId

    val routeVersionKey: String
        get() = "routeVersionKey" + ServiceManager.getInstance()
            .getService(OrderService::class.java).currentOrderId()

    const val defaultRadius = 200

    const val maxRadius = 500
}
