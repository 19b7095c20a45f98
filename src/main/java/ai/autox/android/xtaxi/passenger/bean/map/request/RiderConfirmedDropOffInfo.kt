/*
 * Wraps the single non-null Boolean rider_confirmed_arrival_dropoff in its own data class.
 */
package ai.autox.android.xtaxi.passenger.bean.map.request

data class RiderConfirmedDropOffInfo(
    val rider_confirmed_arrival_dropoff: Boolean
)
