/*
 * Order-sheet map contract. It provides start and end icon markers and helpers that gather
 * associated points from optional start and end stations and compute default horizontal padding
 * from two longitudes.
 */
package ai.autox.android.xtaxi.passenger.api.map

import ai.autox.android.xtaxi.passenger.bean.order.StationInfo

interface MapAbilityForOrderSheetFragment : MapAbility {

    /**
     * May return null, so callers must check before drawing or removing the route.
     */
    fun getMapPathWidgetService(): MapPathWidgetService?

    fun getAssociatedPoints(start: StationInfo?, end: StationInfo?): ArrayList<StationInfo?>

    // 获取默认边界
     fun getPaddingHorizontal(startLon: Double?, endLon: Double?): Pair<Int, Int>

    // 接客 上车点
    fun startMarker(): IconPointMapWidgetService

    // 终点
    fun endMarker(): IconPointMapWidgetService

}
