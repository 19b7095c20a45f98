/*
 * Holds four non-null corner stations, named clockwise starting from the top left.
 */
package ai.autox.android.xtaxi.passenger.bean.map.data

import ai.autox.android.xtaxi.passenger.bean.order.StationInfo

data class RectangularArea(
    val topLeft: StationInfo,
    val topRight: StationInfo,
    val bottomRight: StationInfo,
    val bottomLeft: StationInfo,
)
