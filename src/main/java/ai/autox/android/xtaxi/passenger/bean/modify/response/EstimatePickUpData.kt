/*
 * Carries only a pick-up estimate id, which can be reassigned.
 */
package ai.autox.android.xtaxi.passenger.bean.modify.response

data class EstimatePickUpData(
    var estimate_id: String = "",
)
