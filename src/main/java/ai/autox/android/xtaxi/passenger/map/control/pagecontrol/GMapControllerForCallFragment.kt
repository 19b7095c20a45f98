/*
 * Serves the call page's map on a Google map. It keeps lazily created start and end marker widgets
 * and a path widget that is registered for z-index ordering. The padding and associated-point
 * helpers both read the markers' pixel widths, so calling either one creates both markers if they
 * do not exist yet. getAssociatedPoints projects each station to screen pixels, offsets it by half
 * the marker width, and converts the result back to map coordinates.
 */
package ai.autox.android.xtaxi.passenger.map.control.pagecontrol

import ai.autox.android.xtaxi.core.utils.ResUtils
import ai.autox.android.xtaxi.passenger.api.map.IconPointMapWidgetService
import ai.autox.android.xtaxi.passenger.api.map.InfoMapWidgetService
import ai.autox.android.xtaxi.passenger.api.map.MapAbilityForCallFragment
import ai.autox.android.xtaxi.passenger.api.map.MapPathWidgetService
import ai.autox.android.xtaxi.passenger.bean.order.StationInfo
import ai.autox.android.xtaxi.passenger.map.ui.mapwidget.GMapBottomIconPointMapWidget
import ai.autox.android.xtaxi.passenger.map.ui.mapwidget.GMapInfoMapWidget
import ai.autox.android.xtaxi.passenger.map.ui.mapwidget.GMapPathWidget
import ai.autox.android.xtaxi.passenger.map.utils.toGoogleLatlng
import ai.autox.android.xtaxi.passenger.map.utils.toStationInfo

import android.graphics.Point

class GMapControllerForCallFragment(mapContext: GMapContext) : GMapViewController(mapContext),
    MapAbilityForCallFragment {

    private val startMarker by lazy(LazyThreadSafetyMode.NONE) {
        GMapBottomIconPointMapWidget(mapContext, "start_marker")
    }

    private val endMarker by lazy(LazyThreadSafetyMode.NONE) {
        GMapInfoMapWidget(mapContext, "end_marker")
    }

    /**
     * The lazy block runs only once, so the path widget is registered with addZIndexService a
     * single time, on first access.
     */
    private val aMapPathWidgetService by lazy(LazyThreadSafetyMode.NONE) {
        GMapPathWidget(mapContext).also {
            addZIndexService(it)
        }
    }

    override fun startMarker(): IconPointMapWidgetService {
        return startMarker
    }

    override fun endMarker(): InfoMapWidgetService {
        return endMarker
    }

    /**
     * Each side's padding is 20dp plus half that marker's width. For example, at 3x density a
     * 100px start marker gives 60 + 50 = 110. If the start has a greater longitude than the end,
     * the pair is swapped so the end marker's padding comes first. If either longitude is null,
     * the start padding stays first.
     */
    override fun getPaddingHorizontal(startLon: Double?, endLon: Double?): Pair<Int, Int> {
        val margin = ResUtils.dp2px(20f)
        val afterPadding = margin + (endMarker.getWidgetWidth() / 2)
        val pointPadding = margin + (startMarker.getWidgetWidth() / 2)

        return if (startLon != null && endLon != null && startLon > endLon) {
            Pair(afterPadding, pointPadding)
        } else {
            Pair(pointPadding, afterPadding)
        }
    }

    override fun getMapPathWidgetService(): MapPathWidgetService {
        return aMapPathWidgetService
    }

    override fun getAssociatedPoints(
        start: StationInfo?,
        end: StationInfo?
    ): ArrayList<StationInfo?> {
        // The list always has six slots: start, end, the left and right edges of the start marker,
        // then the left and right edges of the end marker. The edge slots stay null when a station
        // is missing or a projection returns null.
        val points: ArrayList<StationInfo?> = arrayListOf(start, end, null, null, null, null)
        if (start == null) return points

        if (end == null) return points
        val startPointGoogle = mapContext.googleMap.projection.toScreenLocation(start.toGoogleLatlng())
            ?: return points

        val endPointGoogle = mapContext.googleMap.projection.toScreenLocation(end.toGoogleLatlng())
            ?: return points

        val startPointMarkerWidth = startMarker.getWidgetWidth()
        val endPointMarkerWidth = endMarker.getWidgetWidth()

        // Each edge is the marker centre moved half its width sideways on the same pixel row,
        // using integer division. For example, x=500 with width 81 gives 460 and 540.
        points[2] = mapContext.googleMap.projection.fromScreenLocation(Point(startPointGoogle.x - startPointMarkerWidth / 2, startPointGoogle.y))?.toStationInfo()
        points[3] = mapContext.googleMap.projection.fromScreenLocation(Point(startPointGoogle.x + startPointMarkerWidth / 2, startPointGoogle.y))?.toStationInfo()
        points[4] = mapContext.googleMap.projection.fromScreenLocation(Point(endPointGoogle.x - endPointMarkerWidth / 2, endPointGoogle.y))?.toStationInfo()
        points[5] = mapContext.googleMap.projection.fromScreenLocation(Point(endPointGoogle.x + endPointMarkerWidth / 2, endPointGoogle.y))?.toStationInfo()

        return points
    }
}
