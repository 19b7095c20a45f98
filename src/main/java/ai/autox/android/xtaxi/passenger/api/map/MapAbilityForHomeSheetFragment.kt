/*
 * Home-sheet map contract: base and parking abilities plus a marker for the previous trip's
 * drop-off point.
 */
package ai.autox.android.xtaxi.passenger.api.map

import ai.autox.android.xtaxi.passenger.bean.order.PreviousTrip

interface MapAbilityForHomeSheetFragment :
    MapAbility,MapAbilityForParking {

    // 上次行程-上次乘车-下车点
    fun showLastEndPointMarker(trip: PreviousTrip?, isIncurb: Boolean = true, text: String? = null)

}
