/*
 * Supplies the map for the first step of the modify-confirm page. It extends AMapViewController
 * and, through MapAbilityForModifyConfirmStepOne, hands out a current-location marker, a polyline
 * path, a car marker, a parking lot and space widget and a POI marker. Each of these widgets is
 * built lazily on first request from the shared activity, map, z-index manager and custom info
 * window. getZoomRectangle turns the end station and a list of points into a four-corner rectangle
 * centred on the end station. onDestroyView runs the base teardown first and then destroys the car
 * marker.
 */
package ai.autox.android.xtaxi.passenger.map.control.pagecontrol

import ai.autox.android.xtaxi.passenger.api.map.CarMarkerWidgetService
import ai.autox.android.xtaxi.passenger.api.map.IconPointMapWidgetService
import ai.autox.android.xtaxi.passenger.api.map.MapAbilityForModifyConfirmStepOne
import ai.autox.android.xtaxi.passenger.api.map.MapCurrentMarkerService
import ai.autox.android.xtaxi.passenger.api.map.OperateLinesService
import ai.autox.android.xtaxi.passenger.api.map.ParkingLotAndSpaceWidgetService
import ai.autox.android.xtaxi.passenger.bean.order.StationInfo
import ai.autox.android.xtaxi.passenger.map.ui.mapwidget.MapCarMarker
import ai.autox.android.xtaxi.passenger.map.ui.mapwidget.MapCurMarker
import ai.autox.android.xtaxi.passenger.map.ui.mapwidget.ParkingLotAndSpaceWidget
import ai.autox.android.xtaxi.passenger.map.ui.mapwidget.PolyLinesPath
import ai.autox.android.xtaxi.passenger.map.ui.mapwidget.TopIconPointMapWidget
import ai.autox.android.xtaxi.passenger.map.utils.toLatLang
import ai.autox.android.xtaxi.passenger.map.utils.toStationInfo
import ai.autox.android.xtaxi.passenger.utils.ALog

import androidx.fragment.app.FragmentActivity

import com.amap.api.maps.AMap
import com.amap.api.maps.model.LatLngBounds
import com.autonavi.amap.mapcore.interfaces.IMapFragmentDelegate

/**
 * Log tag used only by the failure branches of getZoomRectangle.
 */
private const val TAG = "AMapControllerForModifyConfirmFragment"

/**
 * 目标变更确认页地图控制 (第一步)
 */
class AMapControllerForModifyConfirmStepOne(
    activity: FragmentActivity,
    aMap: AMap,
    mapFragmentDelegate: IMapFragmentDelegate,
    val pointType: Int
) :
    AMapViewController(activity, aMap, mapFragmentDelegate), MapAbilityForModifyConfirmStepOne {

    private val curMarker: MapCurMarker by lazy {
        MapCurMarker(activity, aMap, mapFragmentDelegate, customInfoWindow, mapZIndexManager)
    }

    /**
     * The polyline path is registered with addZIndexService as soon as it is built, which happens
     * on the first read of operateLinesService.
     */
    private val polyLinesPath: PolyLinesPath by lazy {
        PolyLinesPath(aMap).also {
            addZIndexService(it)
        }
    }

    /**
     * Caps zoom-in at level 19 for this page, for both user gestures and camera moves.
     */
    init {
        val maxZoomLevel = 19f
        aMap.setMaxZoomLevel(maxZoomLevel)
    }

    /**
     * The car marker receives this controller and its own class name as a label string.
     */
    private val mapCarMarker by lazy {
        MapCarMarker(
            activity, aMap, mapZIndexManager,
            customInfoWindow, this, "AMapControllerForModifyConfirmStepOne"
        )
    }

    /**
     * LazyThreadSafetyMode.NONE skips locking, so the first access must not race across threads.
     */
    private val parkingLotAndSpaceWidget by lazy(LazyThreadSafetyMode.NONE) {
        ParkingLotAndSpaceWidget(mapContext)
    }

    private val poiMarker by lazy(LazyThreadSafetyMode.NONE) {
        TopIconPointMapWidget(
            activity, aMap, mapZIndexManager,
            customInfoWindow, "poi_marker"
        )
    }

    override val currentMarker: MapCurrentMarkerService get() {
        return curMarker
    }


    override val operateLinesService: OperateLinesService get() {
        return polyLinesPath
    }

    override fun parkingLotAndSpaceWidgetService(): ParkingLotAndSpaceWidgetService {
        return parkingLotAndSpaceWidget
    }

    override fun poiMarker(): IconPointMapWidgetService {
        return poiMarker
    }

    override fun carMarker(): CarMarkerWidgetService = mapCarMarker

    /**
     * Returns false while the car marker has no animation object.
     */
    override fun isVisibleOfRoutePath(): Boolean =
        mapCarMarker.mapCarAnimation?.isVisibleOfRoutePath() ?: false

    override fun getZoomRectangle(
        endStationInfo: StationInfo,
        points: List<StationInfo>
    ): ArrayList<StationInfo>? {
        // The bounds are the smallest box holding the end station and every point, so an empty
        // list gives a box around the end station alone.
        val boundBuilder = LatLngBounds.Builder()
        boundBuilder.include(endStationInfo.toLatLang())
        points.forEach {
            boundBuilder.include(it.toLatLang())
        }
        val bounds = boundBuilder.build()
        // If the bounds or either corner cannot be produced, the error is logged and null is
        // returned.
        if (bounds == null) {
            ALog.e(TAG, "getZoomRectangle exception")
            return null
        }
        val southwest = bounds.southwest?.toStationInfo()
        if (southwest == null) {
            ALog.e(TAG, "southwest exception")
            return null
        }
        val northeast = bounds.northeast?.toStationInfo()
        if (northeast == null) {
            ALog.e(TAG, "northeast exception")
            return null
        }
        // Builds the two missing corners: p1 is top-left (north latitude, west longitude) and p2
        // is bottom-right.
        val p1 = StationInfo(northeast.lat, southwest.lon)
        val p2 = StationInfo(southwest.lat, northeast.lon)
        // 左下
        val bottomLeft = southwest
        // These names alias existing objects: bottomLeft is southwest, topRight is northeast,
        // topLeft is p1 and bottomRight is p2. The edits below therefore change the very objects
        // that are returned.
        val bottomRight = p2
        val topLeft = p1
        // 右上
        val topRight = northeast

        // 中心点
        val middleLatitude = (bottomLeft.lat + topRight.lat) / 2// 中纬度
        val middleLongitude = (bottomLeft.lon + topRight.lon) / 2// 中经度

        // 计算偏移量
        val offsetLatitude = (middleLatitude - endStationInfo.lat) * 2
        val offsetLongitude = (middleLongitude - endStationInfo.lon) * 2

        // Moving one edge by twice the gap recentres the box on the end station. Example: south 0,
        // north 10, end 2 gives centre 5 and offset 6, so south becomes -6 and the new centre is
        // (-6+10)/2 = 2. The box only ever grows.
        if (offsetLatitude > 0) {
            bottomLeft.lat = bottomLeft.lat - offsetLatitude
            bottomRight.lat = bottomRight.lat - offsetLatitude
        } else {
            topLeft.lat = topLeft.lat - offsetLatitude
            topRight.lat = topRight.lat - offsetLatitude
        }

        // The same recentring is applied to longitude. A positive offset means the end station
        // lies west of the centre, so the west edge moves further west.
        if (offsetLongitude > 0) {
            topLeft.lon = topLeft.lon - offsetLongitude
            bottomLeft.lon = bottomLeft.lon - offsetLongitude
        } else {
            topRight.lon = topRight.lon - offsetLongitude
            bottomRight.lon = bottomRight.lon - offsetLongitude
        }

        // The corners are returned in the order top-left, bottom-left, top-right, bottom-right.
        return arrayListOf(p1, southwest, northeast, p2)
    }

    /**
     * The base controller is torn down before the car marker is destroyed.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        mapCarMarker.onDestroy()
    }
}
