/*
 * Supplies an end-point info marker and a car marker for the modify-confirm step-two page and caps
 * the map's maximum zoom at 19 through ensureGoogleMap when constructed. Each widget is created on
 * first request and the same instance is returned afterwards.
 */
package ai.autox.android.xtaxi.passenger.map.control.pagecontrol

import ai.autox.android.xtaxi.passenger.api.map.CarMarkerWidgetService
import ai.autox.android.xtaxi.passenger.api.map.InfoMapWidgetService
import ai.autox.android.xtaxi.passenger.api.map.MapAbilityForModifyConfirmStepTwo
import ai.autox.android.xtaxi.passenger.map.domian.controller.MapConfig
import ai.autox.android.xtaxi.passenger.map.ui.mapwidget.GMapCarMarker
import ai.autox.android.xtaxi.passenger.map.ui.mapwidget.GMapInfoMapWidget

class GMapControllerModifyConfirmStepTwo(mapContext: GMapContext) : GMapViewController(mapContext),
    MapAbilityForModifyConfirmStepTwo {

    /**
     * LazyThreadSafetyMode.NONE skips locking, so the first access is expected from a single
     * thread.
     */
    private val endMarkerWidget: InfoMapWidgetService by lazy(LazyThreadSafetyMode.NONE) {
        GMapInfoMapWidget(mapContext, MapConfig.MARKER_TYPE_END)
    }

    override fun endMarker(): InfoMapWidgetService {
        return endMarkerWidget
    }

    private val mapCarMarkerWidget by lazy(LazyThreadSafetyMode.NONE) {
        GMapCarMarker(mapContext)
    }

    override fun carMarker(): CarMarkerWidgetService {
        return mapCarMarkerWidget
    }

    init {
        mapContext.ensureGoogleMap {
            it.setMaxZoomPreference(19F)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()

        // Reading the lazy here creates the car marker if it was never requested, just so it can
        // be destroyed.
        mapCarMarkerWidget.onDestroy()
    }
}
