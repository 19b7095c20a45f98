/*
 * Map controller for the call page, built on AMapViewController, that supplies a route path widget
 * and start and end marker widgets, and uses the sizes of those markers to compute screen padding
 * and marker-edge map points. The path widget registers itself with the z-index service on first
 * use, and both marker widgets share the parent's mapZIndexManager and customInfoWindow.
 * getPaddingHorizontal and getAssociatedPoints read marker widths, so reading them creates both
 * marker widgets if they do not exist yet.
 */
package ai.autox.android.xtaxi.passenger.map.control.pagecontrol

import ai.autox.android.xtaxi.core.utils.ResUtils
import ai.autox.android.xtaxi.passenger.api.map.IconPointMapWidgetService
import ai.autox.android.xtaxi.passenger.api.map.InfoMapWidgetService
import ai.autox.android.xtaxi.passenger.api.map.MapAbilityForCallFragment
import ai.autox.android.xtaxi.passenger.api.map.MapPathWidgetService
import ai.autox.android.xtaxi.passenger.bean.order.StationInfo
import ai.autox.android.xtaxi.passenger.map.ui.mapwidget.AMapPathWidget
import ai.autox.android.xtaxi.passenger.map.ui.mapwidget.BottomIconPointMapWidget
import ai.autox.android.xtaxi.passenger.map.ui.mapwidget.InfoMapWidget
import ai.autox.android.xtaxi.passenger.map.utils.toLatLang
import ai.autox.android.xtaxi.passenger.map.utils.toStationInfo

import android.graphics.Point

import androidx.fragment.app.FragmentActivity

import com.amap.api.maps.AMap
import com.autonavi.amap.mapcore.interfaces.IMapFragmentDelegate

private const val TAG = "AMapControllerForCallFragment"

class AMapControllerForCallFragment(
    activity: FragmentActivity,
    aMap: AMap,
    mapFragmentDelegate: IMapFragmentDelegate
) : AMapViewController(activity, aMap, mapFragmentDelegate), MapAbilityForCallFragment {

    /**
     * Default lazy mode is synchronized; addZIndexService runs once, when the widget is first
     * read, so the z-index service only knows about it after getMapPathWidgetService or another
     * access.
     */
    private val aMapPathWidgetService: AMapPathWidget by lazy {
        AMapPathWidget(aMap).apply {
            addZIndexService(this)
        }
    }

    /**
     * 返回路径视图服务
     */
    override fun getMapPathWidgetService(): MapPathWidgetService {
        return aMapPathWidgetService
    }

    /**
     * LazyThreadSafetyMode.NONE skips locking, so two threads reading this at the same time for
     * the first time could each build a widget.
     */
    private val startMarkerWidget: BottomIconPointMapWidget by lazy(LazyThreadSafetyMode.NONE) {
        BottomIconPointMapWidget(
            activity,
            aMap,
            mapZIndexManager,
            customInfoWindow,
            "start_marker"
        )
    }

    private val endMarkerWidget: InfoMapWidget by lazy(LazyThreadSafetyMode.NONE) {
        InfoMapWidget(
            activity,
            aMap,
            mapZIndexManager,
            customInfoWindow,
            "end_marker"
        )
    }

    override fun startMarker(): IconPointMapWidgetService {
        return startMarkerWidget
    }

    override fun endMarker(): InfoMapWidgetService {
        return endMarkerWidget
    }


    /**
     * Each side gets 20dp plus half of that marker's width; when the start lies east of the end
     * (larger longitude), the two values swap so the first one always belongs to the western
     * marker. Example: if dp2px(20f) is 60, the start width is 100 and the end width is 80, then
     * paddingStart is 110 and paddingEnd is 100, and startLon 121.5 with endLon 121.4 returns
     * (100, 110).
     */
    override fun getPaddingHorizontal(startLon: Double?, endLon: Double?): Pair<Int, Int> {
        val paddingInterval = ResUtils.dp2px(20f)

        val paddingEnd = paddingInterval + endMarkerWidget.getWidgetWidth() / 2

        val paddingStart = paddingInterval + startMarkerWidget.getWidgetWidth() / 2
        return if (startLon != null && endLon != null && startLon > endLon)
            Pair(paddingEnd, paddingStart)
        else
            Pair(paddingStart, paddingEnd)
    }

    /**
     * Returns six slots: start, end, then the map points under the left and right edges of the
     * start marker, then those of the end marker; slots 2 to 5 stay null when either station is
     * null or a projection returns null.
     */
    override fun getAssociatedPoints(
        start: StationInfo?,
        end: StationInfo?
    ): ArrayList<StationInfo?> {
        val result = arrayListOf<StationInfo?>(start, end, null, null, null, null)
        if (start === null) return result
        if (end === null) return result
        // Screen coordinates depend on the current camera, so the result changes whenever the map
        // moves or zooms.
        val startPoint = aMap.projection.toScreenLocation(start.toLatLang()) ?: return result
        val endPoint = aMap.projection.toScreenLocation(end.toLatLang()) ?: return result

        // Widths are in screen pixels; for a start point at x = 500 with width 100, the edges are
        // at x = 450 and x = 550 on the same y.
        val startWidth = startMarkerWidget.getWidgetWidth()
        val endWidth = endMarkerWidget.getWidgetWidth()

        // Map positions of the left and right edges of both markers
        val startLeft =
            aMap.projection.fromScreenLocation(Point(startPoint.x - startWidth / 2, startPoint.y))
                ?.toStationInfo()

        val startRight =
            aMap.projection.fromScreenLocation(Point(startPoint.x + startWidth / 2, startPoint.y))
                ?.toStationInfo()


        val endLeft =
            aMap.projection.fromScreenLocation(Point(endPoint.x - endWidth / 2, endPoint.y))
                ?.toStationInfo()

        val endRight =
            aMap.projection.fromScreenLocation(Point(endPoint.x + endWidth / 2, endPoint.y))
                ?.toStationInfo()

        // Overwrites only slots 2 to 5; slots 0 and 1 keep the stations that were passed in.
        return result.apply {
            this[2] = startLeft
            this[3] = startRight
            this[4] = endLeft
            this[5] = endRight
        }

    }

}
