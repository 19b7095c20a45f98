/*
 * Carries a drop-off estimate: its id, distance, time and an optional Lane route, defaulting to
 * empty, zero or null.
 */
package ai.autox.android.xtaxi.passenger.bean.modify.response

import ai.autox.android.xtaxi.passenger.bean.base.Lane

data class EstimateDropOffData(
    var estimate_id: String = "",
    val distance: Double = 0.0,
    val estimate_time: Long = 0,
    val estimate_route_path: List<Lane>? = null
)
