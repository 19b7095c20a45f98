/*
 * Provides the map widgets and camera math for the first step of confirming a modification. Each
 * widget is built lazily from the shared map context the first time an interface accessor asks for
 * it. Creating the controller caps map zoom at 19 once the Google map is ready. Tearing down the
 * view releases the current and car markers after the base class cleans up.
 */
package ai.autox.android.xtaxi.passenger.map.control.pagecontrol

import ai.autox.android.xtaxi.passenger.api.map.CarMarkerWidgetService
import ai.autox.android.xtaxi.passenger.api.map.IconPointMapWidgetService
import ai.autox.android.xtaxi.passenger.api.map.MapAbilityForModifyConfirmStepOne
import ai.autox.android.xtaxi.passenger.api.map.MapCurrentMarkerService
import ai.autox.android.xtaxi.passenger.api.map.OperateLinesService
import ai.autox.android.xtaxi.passenger.api.map.ParkingLotAndSpaceWidgetService
import ai.autox.android.xtaxi.passenger.bean.order.StationInfo
import ai.autox.android.xtaxi.passenger.map.ui.mapwidget.GMapCarMarker
import ai.autox.android.xtaxi.passenger.map.ui.mapwidget.GMapCurMarker
import ai.autox.android.xtaxi.passenger.map.ui.mapwidget.GMapParkingLotAndSpaceWidget
import ai.autox.android.xtaxi.passenger.map.ui.mapwidget.GMapPolyLinesPath
import ai.autox.android.xtaxi.passenger.map.ui.mapwidget.GMapTopIconPointMapWidget
import ai.autox.android.xtaxi.passenger.map.utils.toGoogleLatlng
import ai.autox.android.xtaxi.passenger.map.utils.toStationInfo

import com.google.android.gms.maps.model.LatLngBounds

import kotlin.LazyThreadSafetyMode
import kotlin.collections.arrayListOf
import kotlin.lazy

class GMapControllerForModifyConfirmStepOne(mapContext: GMapContext) : GMapViewController(mapContext),
    MapAbilityForModifyConfirmStepOne {
    /**
     * The line widget is registered with the z-index service only when first accessed, so its
     * layering is set up on first use.
     */
    private val operateLines: GMapPolyLinesPath by lazy(LazyThreadSafetyMode.NONE) {
        GMapPolyLinesPath(mapContext).also { addZIndexService(it) }
    }
    private val curMarker by lazy {
        GMapCurMarker(mapContext, mapViewRect)
    }
    private val mapCarMarker by lazy(LazyThreadSafetyMode.NONE) {
        GMapCarMarker(mapContext)
    }
    private val parkingLotAndSpaceWidget by lazy(LazyThreadSafetyMode.NONE) {
        GMapParkingLotAndSpaceWidget(mapContext)
    }
    private val poiMarkerWidget by lazy(LazyThreadSafetyMode.NONE) {
        GMapTopIconPointMapWidget(mapContext, "poi_marker")
    }

    init {
        mapContext.ensureGoogleMap { googleMap->
            googleMap.setMaxZoomPreference(19f)
        }
    }

    /**
     * The same car marker instance serves this accessor and the route-path visibility query below.
     */
    override fun carMarker(): CarMarkerWidgetService = mapCarMarker
    override fun isVisibleOfRoutePath(): Boolean {
        return mapCarMarker.isVisibleOfRoutePath()
    }

    // Extends the bounds of all points so that endStationInfo lies at the center of the rectangle
    override fun getZoomRectangle(
        endStationInfo: StationInfo,
        points: List<StationInfo>
    ): ArrayList<StationInfo> {
        // The bounds grow to cover the end station and every point, so an empty list gives a box
        // around the end station alone.
        val builder = LatLngBounds.builder().apply {
            include(endStationInfo.toGoogleLatlng())
            points.forEach {
                include(it.toGoogleLatlng())
            }
        }.build()
        val leftBottom = builder.southwest.toStationInfo()
        val rightTop = builder.northeast.toStationInfo()
        // The other two corners reuse one latitude and one longitude from the built corners, so
        // all four describe one axis-aligned box.
        val leftTop = StationInfo(rightTop.lat, leftBottom.lon)
        val rightBottom = StationInfo(leftBottom.lat, rightTop.lon)
        val centerLat = (leftBottom.lat + rightTop.lat) / 2
        val centerLon = (leftBottom.lon + rightTop.lon) / 2
        // Doubling the offset moves only one edge, which shifts the centre by the full offset.
        // Example: bottom 0, top 10, end 2 gives centre 5 and delta 6; the bottom becomes -6, so
        // the new centre is (-6+10)/2 = 2.
        val deltaLat = (centerLat - endStationInfo.lat) * 2
        val deltaLon = (centerLon - endStationInfo.lon) * 2
        // A positive delta means the end lies south of centre, so the south edge moves down.
        // Otherwise the north edge moves up; a zero delta leaves both unchanged.
        if (deltaLat > 0) {
            leftBottom.lat -= deltaLat
            rightBottom.lat -= deltaLat
        } else {
            leftTop.lat -= deltaLat
            rightTop.lat -= deltaLat
        }
        if (deltaLon > 0) {
            leftTop.lon -= deltaLon
            leftBottom.lon -= deltaLon
        } else {
            rightTop.lon -= deltaLon
            rightBottom.lon -= deltaLon
        }
        // Corners are returned in the order top-left, bottom-left, top-right, bottom-right.
        return arrayListOf(leftTop, leftBottom, rightTop, rightBottom)
    }

    override val currentMarker: MapCurrentMarkerService get() = curMarker

    override val operateLinesService: OperateLinesService get() {
        return operateLines
    }

    override fun parkingLotAndSpaceWidgetService(): ParkingLotAndSpaceWidgetService = parkingLotAndSpaceWidget

    override fun poiMarker(): IconPointMapWidgetService {
        return poiMarkerWidget
    }

    override fun onDestroyView() {
        super.onDestroyView()
        curMarker.destroy()
        mapCarMarker.onDestroy()
    }
}
