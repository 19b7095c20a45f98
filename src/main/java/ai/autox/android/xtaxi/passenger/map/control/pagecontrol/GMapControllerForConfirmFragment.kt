/*
 * Supplies the confirm page's map abilities by building four map widgets lazily and handing each
 * one out through a MapAbilityForConfirmFragment getter or method. A widget is constructed only
 * when its getter is first called, so a widget the page never asks for is never built, and later
 * calls return that same instance.
 */
package ai.autox.android.xtaxi.passenger.map.control.pagecontrol

import ai.autox.android.xtaxi.passenger.api.map.IconPointMapWidgetService
import ai.autox.android.xtaxi.passenger.api.map.MapAbilityForConfirmFragment
import ai.autox.android.xtaxi.passenger.api.map.MapCurrentMarkerService
import ai.autox.android.xtaxi.passenger.api.map.OperateLinesService
import ai.autox.android.xtaxi.passenger.api.map.ParkingLotAndSpaceWidgetService
import ai.autox.android.xtaxi.passenger.map.ui.mapwidget.GMapCurMarker
import ai.autox.android.xtaxi.passenger.map.ui.mapwidget.GMapParkingLotAndSpaceWidget
import ai.autox.android.xtaxi.passenger.map.ui.mapwidget.GMapPolyLinesPath
import ai.autox.android.xtaxi.passenger.map.ui.mapwidget.GMapTopIconPointMapWidget

import kotlin.LazyThreadSafetyMode
import kotlin.lazy

class GMapControllerForConfirmFragment(context: GMapContext) : GMapViewController(context),
    MapAbilityForConfirmFragment {

    /**
     * The polyline path registers itself through addZIndexService as soon as it is built, which
     * happens only the first time operateLinesService is read.
     */
    private val operateLinesPath: GMapPolyLinesPath by lazy(LazyThreadSafetyMode.NONE) {
        GMapPolyLinesPath(context).apply {
            addZIndexService(this)
        }
    }
    /**
     * A plain lazy() synchronizes the first build. The NONE delegates around it do no locking, so
     * their first access is expected to come from one thread.
     */
    private val curMarker: GMapCurMarker by lazy() {
        GMapCurMarker(context, mapViewRect)
    }
    private val parkingLotAndSpaceWidget: GMapParkingLotAndSpaceWidget by lazy(LazyThreadSafetyMode.NONE) {
        GMapParkingLotAndSpaceWidget(mapContext)
    }
    private val poiMarkerWidget: IconPointMapWidgetService by lazy(LazyThreadSafetyMode.NONE) {
        // Each call to poiMarker() returns this one widget, created under the "poi_marker" key.
        GMapTopIconPointMapWidget(context, "poi_marker")
    }

    override val currentMarker: MapCurrentMarkerService get() {
        return curMarker
    }

    override val operateLinesService: OperateLinesService get() {
        return operateLinesPath
    }

    override fun parkingLotAndSpaceWidgetService(): ParkingLotAndSpaceWidgetService {
        return parkingLotAndSpaceWidget
    }

    override fun poiMarker(): IconPointMapWidgetService {
        return poiMarkerWidget
    }
}
