/*
 * Shares nullable callbacks and a UUID through one process-wide object; other code assigns them,
 * and each stays null until then.
 */
package ai.autox.android.xtaxi.passenger.order.utils

import ai.autox.android.xtaxi.passenger.bean.order.StationInfo

object NavigationUtils {
    var onTripCallClick: ((String?, StationInfo, StationInfo) -> Unit)? = null
    var toMainActivity: (() -> Unit)? = null
    var onOrderItemClick: ((currentNumber: Int, orderId: String?, isFinished: Boolean) -> Unit)? = null
    var currentUUID: String? = null
}
