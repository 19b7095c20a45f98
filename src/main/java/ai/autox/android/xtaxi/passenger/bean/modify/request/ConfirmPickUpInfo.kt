/*
 * Holds the same three required strings as ConfirmDropOffInfo, in its own type.
 */
package ai.autox.android.xtaxi.passenger.bean.modify.request

data class ConfirmPickUpInfo(
    val order_id: String,
    val oid: String,
    val estimate_id: String
)
