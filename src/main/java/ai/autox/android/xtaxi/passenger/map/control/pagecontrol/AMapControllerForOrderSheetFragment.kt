/*
 * Supplies the order-sheet map screen with start and end marker widgets, a path widget and two
 * helpers that work in screen pixels. Each marker is built on first access with its icon, the
 * shared z-index manager and the info window. The path widget registers itself as a z-index
 * service when it is first built. Both helpers read the marker widths, so calling either one
 * creates both markers. getAssociatedPoints converts each station to a screen pixel, steps half a
 * marker width left and right, and converts those points back to coordinates for the current
 * camera.
 */
package ai.autox.android.xtaxi.passenger.map.control.pagecontrol

import ai.autox.android.xtaxi.core.utils.ResUtils
import ai.autox.android.xtaxi.passenger.api.map.IconPointMapWidgetService
import ai.autox.android.xtaxi.passenger.api.map.MapAbilityForOrderSheetFragment
import ai.autox.android.xtaxi.passenger.api.map.MapPathWidgetService
import ai.autox.android.xtaxi.passenger.api.map.ZIndexService
import ai.autox.android.xtaxi.passenger.bean.order.StationInfo
import ai.autox.android.xtaxi.passenger.map.R
import ai.autox.android.xtaxi.passenger.map.ui.mapwidget.AMapPathWidget
import ai.autox.android.xtaxi.passenger.map.ui.mapwidget.TopIconPointMapWidget
import ai.autox.android.xtaxi.passenger.map.utils.toLatLang
import ai.autox.android.xtaxi.passenger.map.utils.toStationInfo

import android.graphics.Point

import androidx.fragment.app.FragmentActivity

import com.amap.api.maps.AMap
import com.autonavi.amap.mapcore.interfaces.IMapFragmentDelegate

import kotlin.LazyThreadSafetyMode

class AMapControllerForOrderSheetFragment(
    activity: FragmentActivity,
    aMap: AMap,
    mapFragmentDelegate: IMapFragmentDelegate
) : AMapViewController(activity, aMap, mapFragmentDelegate),
    MapAbilityForOrderSheetFragment {

    /**
     * The lazy value is not synchronized, so its first access must not race between threads.
     */
    private val startPointWidget by lazy(LazyThreadSafetyMode.NONE) {
        TopIconPointMapWidget(
            activity,
            aMap,
            mapZIndexManager,
            customInfoWindow,
            "start_marker"
        ).apply {
            update(R.mipmap.ic_pick_start)
        }
    }

    /**
     * This uses the default synchronized lazy, and the z-index registration runs once, when
     * getMapPathWidgetService is first called.
     */
    private val aMapPathWidgetService: AMapPathWidget by lazy {
        AMapPathWidget(this.aMap).also { addZIndexService(it as ZIndexService) }
    }

    override fun getMapPathWidgetService(): MapPathWidgetService =
        aMapPathWidgetService

    private val endPointWidget by lazy(LazyThreadSafetyMode.NONE) {
        TopIconPointMapWidget(
            activity,
            aMap,
            mapZIndexManager,
            customInfoWindow,
            "end_marker"
        ).apply {
            update(R.mipmap.ic_dstn_end)
        }
    }

    override fun endMarker(): IconPointMapWidgetService {
        return endPointWidget
    }

    override fun startMarker(): IconPointMapWidgetService {
        return startPointWidget
    }


    override fun getPaddingHorizontal(startLon: Double?, endLon: Double?): Pair<Int, Int> {

        val defaultHorizontal = ResUtils.dp2px(100F)
        val pointInterval = ResUtils.dp2px(20F)

        // The padding is half the marker width plus a 20dp gap. For example, a width of 120px and
        // a gap of 40px give 100px. The 100dp default is used only when no width comes back.
        val startPadding = startPointWidget?.getWidgetWidth()?.div(2)?.plus(pointInterval)
            ?: defaultHorizontal

        val endPadding = endPointWidget?.getWidgetWidth()?.div(2)?.plus(pointInterval) ?: defaultHorizontal
        // If the start longitude is larger than the end longitude, the pair is swapped so the end
        // marker's padding comes first. When either longitude is null, start stays first.
        return if (startLon != null && endLon != null && startLon > endLon) {
            endPadding to startPadding
        } else {
            startPadding to endPadding
        }
    }

    override fun getAssociatedPoints(start: StationInfo?, end: StationInfo?): ArrayList<StationInfo?> {
        // The list has six fixed slots: start, end, startLeft, startRight, endLeft and endRight.
        // Slots 2 to 5 stay null on every early return.
        val result = arrayListOf(
            start,
            end,
            null,
            null,
            null,
            null
        )
        if (start == null) {
            return result
        }
        if (end == null) {
            return result
        }
        // The projection depends on the current camera, so the points computed below are valid
        // only for the present zoom and position.
        val startPoint = aMap.projection.toScreenLocation(
            start.toLatLang()
        ) ?: return result

        val endPoint = aMap.projection.toScreenLocation(
            end.toLatLang()
        ) ?: return result
        val startWidth = startPointWidget?.getWidgetWidth() ?: return result
        val endWidth = endPointWidget?.getWidgetWidth() ?: return result
        // For example, a start marker at screen x=500 with a width of 80 gives edge points at
        // x=460 and x=540, on the same y.
        val startLeftLatLng = aMap.projection.fromScreenLocation(
            Point(
                startPoint.x - startWidth / 2,
                startPoint.y

            )
        )
        val startLeft = startLeftLatLng?.toStationInfo()
        val startRightLatLng =
            aMap.projection.fromScreenLocation(
                Point(
                    startPoint.x + startWidth / 2,
                    startPoint.y
                )
            )
        val startRight = startRightLatLng?.toStationInfo()
        val endLeftLatLng = aMap.projection.fromScreenLocation(
            Point(
                endPoint.x - endWidth / 2,
                endPoint.y
            )
        )
        val endLeft = endLeftLatLng?.toStationInfo()

        val endRightLatLng =
            aMap.projection.fromScreenLocation(
                Point(
                    endPoint.x + endWidth / 2,
                    endPoint.y
                )
            )
        val endRight = endRightLatLng?.toStationInfo()

        // Any edge that cannot be projected back is stored as null, while the other slots are
        // still filled.
        result[2] = startLeft
        result[3] = startRight
        result[4] = endLeft
        result[5] = endRight
        return result
    }
}
