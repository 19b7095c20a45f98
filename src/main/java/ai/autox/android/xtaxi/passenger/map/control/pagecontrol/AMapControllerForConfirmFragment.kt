/*
 * Builds the confirm page's map controller on top of the shared AMap view controller and serves
 * four map widgets through MapAbilityForConfirmFragment. Each widget is built lazily on first
 * access from the inherited activity, map, z-index manager, info window or map context. Later
 * accesses return that same instance, so every caller shares its state.
 */
package ai.autox.android.xtaxi.passenger.map.control.pagecontrol

import ai.autox.android.xtaxi.passenger.api.map.IconPointMapWidgetService
import ai.autox.android.xtaxi.passenger.api.map.MapAbilityForConfirmFragment
import ai.autox.android.xtaxi.passenger.api.map.MapCurrentMarkerService
import ai.autox.android.xtaxi.passenger.api.map.OperateLinesService
import ai.autox.android.xtaxi.passenger.api.map.ParkingLotAndSpaceWidgetService
import ai.autox.android.xtaxi.passenger.map.ui.mapwidget.MapCurMarker
import ai.autox.android.xtaxi.passenger.map.ui.mapwidget.ParkingLotAndSpaceWidget
import ai.autox.android.xtaxi.passenger.map.ui.mapwidget.PolyLinesPath
import ai.autox.android.xtaxi.passenger.map.ui.mapwidget.TopIconPointMapWidget

import androidx.fragment.app.FragmentActivity

import com.amap.api.maps.AMap
import com.autonavi.amap.mapcore.interfaces.IMapFragmentDelegate

import kotlin.LazyThreadSafetyMode

private const val TAG = "MapControllerForConfirmFragment"

open class AMapControllerForConfirmFragment(activity: FragmentActivity, aMap: AMap, mapFragmentDelegate: IMapFragmentDelegate) :
        AMapViewController(activity, aMap, mapFragmentDelegate),
        MapAbilityForConfirmFragment {
    /**
     * Default lazy is synchronized, so the first read of the marker may come from any thread and
     * still builds one instance.
     */
    private val curMarker by lazy {
        MapCurMarker(activity, aMap, mapFragmentDelegate, customInfoWindow, mapZIndexManager)
    }

    /**
     * The path is registered with addZIndexService inside apply, so it is already registered when
     * any caller first receives it.
     */
    private val operateLines by lazy {
        PolyLinesPath(aMap).apply {
            addZIndexService(this)
        }
    }

    /**
     * LazyThreadSafetyMode.NONE takes no lock, so the first read must come from one thread only,
     * or two widgets could be built.
     */
    private val parkingLotAndSpaceWidget by lazy(mode = LazyThreadSafetyMode.NONE){
        ParkingLotAndSpaceWidget(mapContext)
    }

    private val poiMarkerWidget by lazy(mode = LazyThreadSafetyMode.NONE){
        // Shares the z-index manager and info window used by curMarker, so both widgets draw
        // against the same layering.
        TopIconPointMapWidget(activity, aMap, mapZIndexManager, customInfoWindow, "poi_marker")
    }

    override val currentMarker: MapCurrentMarkerService get() {
        return curMarker
    }

    override val operateLinesService: OperateLinesService get() {
        return operateLines
    }

    override fun parkingLotAndSpaceWidgetService(): ParkingLotAndSpaceWidgetService {
        return parkingLotAndSpaceWidget
    }

    override fun poiMarker(): IconPointMapWidgetService {
        return poiMarkerWidget
    }

}
