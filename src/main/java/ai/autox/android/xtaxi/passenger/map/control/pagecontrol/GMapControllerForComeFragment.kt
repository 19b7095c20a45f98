/*
 * Provides the come page's map widgets: two breathing circles (call and parking), the car marker,
 * start and end markers, walk navigation, and the modify-route and temporary-stop icons. Each
 * widget is built lazily the first time its accessor asks for it. Construction caps the map's zoom
 * at 19 through ensureGoogleMap. onDestroyView tears down the circles and the car marker after the
 * parent's teardown.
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
import ai.autox.android.xtaxi.passenger.map.ui.mapwidget.GMapBreatheCircle
import ai.autox.android.xtaxi.passenger.map.ui.mapwidget.GMapCarMarker
import ai.autox.android.xtaxi.passenger.map.ui.mapwidget.GMapEndMarkerHelper
import ai.autox.android.xtaxi.passenger.map.ui.mapwidget.GMapIconWidget
import ai.autox.android.xtaxi.passenger.map.ui.mapwidget.GMapTopIconPointMapWidget
import ai.autox.android.xtaxi.passenger.map.ui.mapwidget.GMapWalkNavWidget

class GMapControllerForComeFragment(context: GMapContext) : GMapViewController(context),
    MapAbilityForComeContainerFragment {
    private val mapBreatheCircle by lazy(LazyThreadSafetyMode.NONE) {
        GMapBreatheCircle(mapContext)
    }

    private val parkingBreatheCircle by lazy(LazyThreadSafetyMode.NONE) {
        // This second circle uses the parking drawable and its own tag, so it can exist at the
        // same time as the call circle.
        GMapBreatheCircle(mapContext, R.drawable.ic_breathe_circle_parking, "breathe_parking")
    }

    private val mapCarMarker by lazy(LazyThreadSafetyMode.NONE) {
        GMapCarMarker(mapContext)
    }

    private val endPointWidget by lazy(LazyThreadSafetyMode.NONE) {
        GMapEndMarkerHelper(mapContext)
    }

    private val startPointWidget by lazy(LazyThreadSafetyMode.NONE) {
        // The pickup icon is set as soon as the widget is created, so the first caller already
        // gets a configured marker.
        GMapTopIconPointMapWidget(mapContext, "start_marker").apply {
            update(R.mipmap.ic_pick_start)
        }
    }

    private val mapWalkWidget by lazy(LazyThreadSafetyMode.NONE) {
        GMapWalkNavWidget(mapContext)
    }

    private val modifyMarker by lazy(LazyThreadSafetyMode.NONE) {
        GMapIconWidget(mapContext, "breathe_modify")
    }

    /**
     * Unlike the other widgets, this one uses the default synchronized lazy mode.
     */
    private val temporaryStopMaker by lazy {
        GMapIconWidget(mapContext, "temporary_stop_maker")
    }

    init {
        mapContext.ensureGoogleMap {
            it.setMaxZoomPreference(19f)
        }
    }

    override fun startMarker(): IconPointMapWidgetService {
        return startPointWidget
    }

    override fun callWaterRippleWidget(): WaterRippleService {
        return mapBreatheCircle
    }

    override fun parkingWaterRippleWidget(): WaterRippleService {
        return parkingBreatheCircle
    }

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
        return mapWalkWidget
    }

    override fun modifyRouteIconService(): IconMapWidgetService {
        return modifyMarker
    }

    /**
     * The parent teardown runs first. Reading these lazy properties here creates any circle or car
     * marker that was never requested before it is removed or destroyed.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        parkingBreatheCircle.removeBreatheCircle()
        mapBreatheCircle.removeBreatheCircle()
        mapCarMarker.onDestroy()
    }
}
