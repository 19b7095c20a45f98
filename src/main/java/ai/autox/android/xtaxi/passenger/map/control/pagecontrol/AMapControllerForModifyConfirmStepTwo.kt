/*
 * Supplies the map for the second step of the modify-confirm page, offering an end marker and a
 * car marker through MapAbilityForModifyConfirmStepTwo. Both widgets are built lazily from the
 * shared activity, map, z-index manager and custom info window. Zoom-in is capped at level 19, and
 * teardown runs the base controller's onDestroyView before destroying the car marker.
 */
package ai.autox.android.xtaxi.passenger.map.control.pagecontrol

import ai.autox.android.xtaxi.passenger.api.map.CarMarkerWidgetService
import ai.autox.android.xtaxi.passenger.api.map.InfoMapWidgetService
import ai.autox.android.xtaxi.passenger.api.map.MapAbilityForModifyConfirmStepTwo
import ai.autox.android.xtaxi.passenger.map.ui.mapwidget.InfoMapWidget
import ai.autox.android.xtaxi.passenger.map.ui.mapwidget.MapCarMarker

import androidx.fragment.app.FragmentActivity

import com.amap.api.maps.AMap
import com.autonavi.amap.mapcore.interfaces.IMapFragmentDelegate

/**
 * 目标变更确认页地图控制 (第二步)
 */
class AMapControllerForModifyConfirmStepTwo(
    activity: FragmentActivity,
    aMap: AMap,
    mapFragmentDelegate: IMapFragmentDelegate
) : AMapViewController(activity, aMap, mapFragmentDelegate), MapAbilityForModifyConfirmStepTwo {

    init {
        val maxZoomLevel = 19f
        aMap.maxZoomLevel = maxZoomLevel
    }

    /**
     * The end marker is labelled "end_marker"; its unsynchronised lazy means the first access must
     * come from a single thread.
     */
    private val endMarker by lazy(LazyThreadSafetyMode.NONE) {
        InfoMapWidget(activity, aMap, mapZIndexManager, customInfoWindow, "end_marker")
    }

    /**
     * The car marker receives this controller and its class name as a label string.
     */
    private val mapCarMarker by lazy(LazyThreadSafetyMode.NONE) {
        MapCarMarker(
            activity, aMap, mapZIndexManager,
            customInfoWindow, this, "AMapControllerForModifyConfirmStepTwo"
        )
    }

    override fun endMarker(): InfoMapWidgetService {
        return endMarker
    }

    override fun carMarker(): CarMarkerWidgetService = mapCarMarker

    override fun onDestroyView() {
        super.onDestroyView()
        mapCarMarker.onDestroy()
    }
}
