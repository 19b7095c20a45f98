/*
 * Immutable data class holding three required strings: order_id, oid and estimate_id.
 */
package ai.autox.android.xtaxi.passenger.bean.modify.request

data class ConfirmDropOffInfo(val order_id: String, val oid: String, val estimate_id: String)
