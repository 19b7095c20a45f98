/*
 * Extends MapAbility with start and end markers, a path widget, a point list built from optional
 * start and end stations, and a horizontal padding pair computed from two optional longitudes.
 */
package ai.autox.android.xtaxi.passenger.api.map

import ai.autox.android.xtaxi.passenger.bean.order.StationInfo

interface MapAbilityForCallFragment : MapAbility {

    fun startMarker(): IconPointMapWidgetService

    fun endMarker(): InfoMapWidgetService

    fun getMapPathWidgetService(): MapPathWidgetService

    fun getAssociatedPoints(start: StationInfo?, end: StationInfo?): ArrayList<StationInfo?>

    fun getPaddingHorizontal(startLon: Double?, endLon: Double?): Pair<Int, Int>

}
