/*
 * Map controller for the page shown while the car is coming, built on AMapViewController, that
 * caps the zoom and lazily builds the widgets that page exposes: car marker, start and end
 * markers, two water-ripple circles, a walking route, a modify-route icon and a temporary-stop
 * icon. Every widget shares the parent's mapZIndexManager and customInfoWindow, and each accessor
 * hands out the same instance each time. onDestroyView removes both ripple circles and tears down
 * the car marker after the parent's cleanup.
 */
package ai.autox.android.xtaxi.passenger.map.control.pagecontrol

import ai.autox.android.xtaxi.passenger.api.map.BaseMapWidgetService
import ai.autox.android.xtaxi.passenger.api.map.CarMarkerWidgetService
import ai.autox.android.xtaxi.passenger.api.map.IconMapWidgetService
import ai.autox.android.xtaxi.passenger.api.map.IconPointMapWidgetService
import ai.autox.android.xtaxi.passenger.api.map.MapAbilityForComeContainerFragment
import ai.autox.android.xtaxi.passenger.api.map.MapWalkNavService
import ai.autox.android.xtaxi.passenger.api.map.WaterRippleService
import ai.autox.android.xtaxi.passenger.map.R
import ai.autox.android.xtaxi.passenger.map.ui.mapwidget.EndMarkerHelper
import ai.autox.android.xtaxi.passenger.map.ui.mapwidget.IconMapWidget
import ai.autox.android.xtaxi.passenger.map.ui.mapwidget.MapBreatheCircle
import ai.autox.android.xtaxi.passenger.map.ui.mapwidget.MapCarMarker
import ai.autox.android.xtaxi.passenger.map.ui.mapwidget.MapWalkNav
import ai.autox.android.xtaxi.passenger.map.ui.mapwidget.TopIconPointMapWidget

import androidx.fragment.app.FragmentActivity

import com.amap.api.maps.AMap
import com.autonavi.amap.mapcore.interfaces.IMapFragmentDelegate

class AMapControllerForComeFragment(
    activity: FragmentActivity,
    aMap: AMap,
    mapFragmentDelegate: IMapFragmentDelegate
) : AMapViewController(activity, aMap, mapFragmentDelegate), MapAbilityForComeContainerFragment {
    companion object {
        const val TAG: String = "MapControllerForComeFragment"
    }

    /**
     * Runs during construction, before any lazy widget is built, so no camera move can zoom past
     * level 19.
     */
    init {
        // 设置最大缩放范围
        aMap.setMaxZoomLevel(19f)
    }

    /**
     * 水滴效果控制器（等候车辆）
     */
    private val mapBreatheCircle by lazy(LazyThreadSafetyMode.NONE) {
        // Uses MapBreatheCircle's default drawable and arguments, unlike the parking variant
        // below, which passes its own drawable and key.
        MapBreatheCircle(activity, aMap, customInfoWindow, mapZIndexManager)
    }

    /**
     * 水滴效果控制器（等候停车）
     */
    private val mapParkingBreatheCircle by lazy(LazyThreadSafetyMode.NONE) {
        MapBreatheCircle(
            activity,
            aMap,
            customInfoWindow,
            mapZIndexManager,
            R.drawable.ic_breathe_circle_parking,
            "breathe_parking"
        )
    }

    /**
     * 路径绘制服务
     */
    private val mapWalkNav by lazy(LazyThreadSafetyMode.NONE) {
        MapWalkNav(activity, aMap, customInfoWindow, mapZIndexManager)
    }

    /**
     * 车辆动画控制器
     */
    private val mapCarMarker by lazy {
        MapCarMarker(
            activity,
            aMap,
            mapZIndexManager,
            customInfoWindow,
            this,
            "AMapControllerForComeFragment"
        )
    }

    /**
     * 起点图标控制器
     */
    private val startPointWidget by lazy(LazyThreadSafetyMode.NONE) {
        TopIconPointMapWidget(
            activity,
            aMap,
            mapZIndexManager,
            customInfoWindow,
            "start_marker"
        ).apply {
            // The pick-up icon is set as soon as the widget is built, so callers get it already
            // showing that image.
            update(R.mipmap.ic_pick_start)
        }
    }

    /**
     * 目的地图标控制器
     */
    private val endPointWidget by lazy(LazyThreadSafetyMode.NONE) {
        EndMarkerHelper(activity, aMap, mapZIndexManager, customInfoWindow)
    }

    /**
     *修改路线时，起终点的ico
     */
    private val modifyMarker by lazy {
        IconMapWidget(
            activity,
            aMap,
            mapZIndexManager,
            customInfoWindow,
            "breathe_modify"
        )
    }

    /**
     * 临停点马克
     */
    private val temporaryStopMaker by lazy {
        // Same widget type as modifyMarker but with its own key and an extra pair of floats, which
        // modifyMarker leaves to IconMapWidget's default.
        IconMapWidget(
            activity,
            aMap,
            mapZIndexManager,
            customInfoWindow,
            "temporary_stop_maker",
            0.5f to 1.0f
        )
    }

    /**
     * 车辆动画控制器
     */
    override fun carMarker(): CarMarkerWidgetService {
        return mapCarMarker
    }

    override fun endMarker(): BaseMapWidgetService {
        return endPointWidget
    }

    override fun temporaryStopIconService(): IconMapWidgetService {
        return temporaryStopMaker
    }

    override fun mapWalkService(): MapWalkNavService {
        return mapWalkNav
    }

    override fun modifyRouteIconService(): IconMapWidgetService {
        return modifyMarker
    }

    override fun startMarker(): IconPointMapWidgetService {
        return startPointWidget
    }

    override fun callWaterRippleWidget(): WaterRippleService {
        return mapBreatheCircle
    }

    override fun parkingWaterRippleWidget(): WaterRippleService {
        return mapParkingBreatheCircle
    }

    /**
     * Reading these lazy properties builds the ripple circles and car marker if they were never
     * used, so each is created and then cleaned up at once.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        // 清除水滴
        mapBreatheCircle.removeBreatheCircle()
        mapParkingBreatheCircle.removeBreatheCircle()

        mapCarMarker.onDestroy()
    }

}
