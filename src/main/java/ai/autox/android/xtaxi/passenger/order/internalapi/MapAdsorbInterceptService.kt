package ai.autox.android.xtaxi.passenger.order.internalapi

import ai.autox.android.xtaxi.passenger.bean.map.response.OperationLaneCollection
import ai.autox.android.xtaxi.passenger.bean.order.StationInfo

/**
 * Every member has a default body, so implementers override only what they need.
 */
interface MapAdsorbInterceptService {
    // The default implementation leaves the curb lists unhandled and returns null
    fun processCurbLists(currentPoint: StationInfo?, data: List<OperationLaneCollection>?, isNeedMove: Boolean = true) : Boolean? {
        return null
    }
}
