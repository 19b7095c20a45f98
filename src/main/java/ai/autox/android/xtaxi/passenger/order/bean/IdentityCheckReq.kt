package ai.autox.android.xtaxi.passenger.order.bean

/**
 * Body of the boarding identity check: the vehicle id read from the scanned code.
 */
data class IdentityCheckReq(
    val vehicle_id: String
)
