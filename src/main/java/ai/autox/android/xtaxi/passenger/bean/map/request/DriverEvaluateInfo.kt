/*
 * Holds one evaluation payload. score and content default to empty strings, and timestamp defaults
 * to the construction time.
 */
package ai.autox.android.xtaxi.passenger.bean.map.request

data class DriverEvaluateInfo(
    val oid: String,
    val order_id: String,
    val score: String = "",
    val content: String = "",
    val timestamp: Long = System.currentTimeMillis()
)
