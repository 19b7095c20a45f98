/*
 * Wraps a single trip_id string as a request body, with no defaults.
 */
package ai.autox.android.xtaxi.passenger.bean.map.request

data class FinishTripBody (
    val trip_id: String
)
