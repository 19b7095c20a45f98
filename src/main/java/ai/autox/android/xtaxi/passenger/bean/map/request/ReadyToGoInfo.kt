/*
 * Pairs an oid with an order_id, both non-null strings.
 */
package ai.autox.android.xtaxi.passenger.bean.map.request

data class ReadyToGoInfo(
    val oid: String,
    val order_id: String,
)
