/*
 * Supplies the start and end icon markers and the path widget for the order sheet. It also turns
 * marker widths into the space the camera keeps free on each side. Marker widgets are created
 * lazily with their icons already set. The path widget joins the z-index service on first use.
 */
package ai.autox.android.xtaxi.passenger.map.control.pagecontrol

import ai.autox.android.xtaxi.core.utils.ResUtils
import ai.autox.android.xtaxi.passenger.api.map.IconPointMapWidgetService
import ai.autox.android.xtaxi.passenger.api.map.MapAbilityForOrderSheetFragment
import ai.autox.android.xtaxi.passenger.api.map.MapPathWidgetService
import ai.autox.android.xtaxi.passenger.bean.order.StationInfo
import ai.autox.android.xtaxi.passenger.map.R
import ai.autox.android.xtaxi.passenger.map.ui.mapwidget.GMapPathWidget
import ai.autox.android.xtaxi.passenger.map.ui.mapwidget.GMapTopIconPointMapWidget
import ai.autox.android.xtaxi.passenger.map.utils.toGoogleLatlng
import ai.autox.android.xtaxi.passenger.map.utils.toStationInfo

import android.graphics.Point

import kotlin.LazyThreadSafetyMode
import kotlin.collections.arrayListOf
import kotlin.lazy

class GMapControllerForOrderSheetFragment(mapContext: GMapContext) : GMapViewController(mapContext),
    MapAbilityForOrderSheetFragment {
    private val aMapPathWidgetService by lazy(LazyThreadSafetyMode.NONE) {
        GMapPathWidget(mapContext).also { addZIndexService(it) }
    }
    private val endPointWidget by lazy(LazyThreadSafetyMode.NONE) {
        GMapTopIconPointMapWidget(mapContext, "end_marker").apply {
            update(R.mipmap.ic_dstn_end)
        }
    }
    private val startPointWidget by lazy(LazyThreadSafetyMode.NONE) {
        GMapTopIconPointMapWidget(mapContext, "start_marker").apply {
            update(R.mipmap.ic_pick_start)
        }
    }

    override fun endMarker(): IconPointMapWidgetService {
        return endPointWidget
    }

    override fun startMarker(): IconPointMapWidgetService {
        return startPointWidget
    }

    override fun getPaddingHorizontal(startLon: Double?, endLon: Double?): Pair<Int, Int> {
        val margin = ResUtils.dp2px(20f)
        // Each side keeps half its marker's pixel width plus a 20 dp margin.
        val startPointWidgetPadding = startPointWidget.getWidgetWidth() /2 + margin
        val endPointWidgetPadding = endPointWidget.getWidgetWidth() /2+ margin
        // If the start lies east of the end, the paddings swap so the first value belongs to the
        // western marker. Example: start 60 px and end 40 px wide with a 50 px margin give 80 and
        // 70; with startLon 10 and endLon 5 the result is (70, 80).
        if (startLon != null && endLon != null) {
            if (startLon > endLon) {
                return endPointWidgetPadding to startPointWidgetPadding
            }
        }
        return startPointWidgetPadding to endPointWidgetPadding
    }

    override fun getAssociatedPoints(start: StationInfo?, end: StationInfo?): ArrayList<StationInfo?> {
        // Slots 2–5 hold the left and right edges of the start marker, then of the end marker.
        // They stay null unless both stations are given.
        val arrayList = arrayListOf<StationInfo?>(start, end, null, null, null, null)
        arrayList.let {
            start?.let { s ->
                end?.let { e ->
                    val startPointLeftPoint = mapContext.googleMap.projection
                        .toScreenLocation(s.toGoogleLatlng())
                    val endPointRightPoint = mapContext.googleMap.projection
                        .toScreenLocation(e.toGoogleLatlng())
                    val startWidth = startPointWidget.getWidgetWidth()
                    val endWidth = endPointWidget.getWidgetWidth()
                    // Edges sit half the marker width from the anchor at the same screen row.
                    // Example: a start at x=300 with width 60 maps back from x=270 and x=330.
                    it[2] = mapContext.googleMap.projection.
                    fromScreenLocation(Point(startPointLeftPoint.x - startWidth / 2, startPointLeftPoint.y)).toStationInfo()
                    it[3] = mapContext.googleMap.projection.
                    fromScreenLocation(Point(startPointLeftPoint.x + startWidth / 2, startPointLeftPoint.y)).toStationInfo()
                    it[4] = mapContext.googleMap.projection.
                    fromScreenLocation(Point(endPointRightPoint.x - endWidth / 2, endPointRightPoint.y)).toStationInfo()
                    it[5] = mapContext.googleMap.projection.
                    fromScreenLocation(Point(endPointRightPoint.x + endWidth / 2, endPointRightPoint.y)).toStationInfo()
                }
            }
        }
        return arrayList
    }

    override fun getMapPathWidgetService(): MapPathWidgetService {
        return aMapPathWidgetService
    }
}
