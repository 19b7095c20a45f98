/*
 * Supplies the home sheet's map abilities: a lazily built current marker, an operating-lines
 * polyline path, a parking widget, and a marker for the passenger's previous drop-off point. The
 * polyline path is torn down in onDestroyView after the superclass's teardown.
 * showLastEndPointMarker creates its marker the first time it is needed and reuses it afterwards.
 * It removes the marker when there is no trip or the trip's time threshold has been exceeded.
 */
package ai.autox.android.xtaxi.passenger.map.control.pagecontrol

import ai.autox.android.xtaxi.passenger.api.map.MapAbilityForHomeSheetFragment
import ai.autox.android.xtaxi.passenger.api.map.MapCurrentMarkerService
import ai.autox.android.xtaxi.passenger.api.map.OperateLinesService
import ai.autox.android.xtaxi.passenger.api.map.ParkingLotAndSpaceWidgetService
import ai.autox.android.xtaxi.passenger.bean.order.PreviousTrip
import ai.autox.android.xtaxi.passenger.map.R
import ai.autox.android.xtaxi.passenger.map.ui.mapwidget.GMapCurMarker
import ai.autox.android.xtaxi.passenger.map.ui.mapwidget.GMapHorizontalLayoutPointWidget
import ai.autox.android.xtaxi.passenger.map.ui.mapwidget.GMapParkingLotAndSpaceWidget
import ai.autox.android.xtaxi.passenger.map.ui.mapwidget.GMapPolyLinesPath

import com.google.android.gms.maps.model.LatLng

import kotlin.LazyThreadSafetyMode
import kotlin.lazy

class GMapControllerForHomeFragment(val context: GMapContext) : GMapViewController(context),
    MapAbilityForHomeSheetFragment {
    companion object {
        /**
         * The curb flag picks one of these colours together with the matching blue or gray icon
         * for the drop-off marker.
         */
        private const val COLOR_LAST_END_POINT_IN_CURB = "#0050fa"
        private const val COLOR_LAST_END_POINT_NOT_IN_CURB = "#949fb1"
    }
    private val operateLinesPath: GMapPolyLinesPath by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        GMapPolyLinesPath(context).apply {
            addZIndexService(this)
        }
    }
    //最后一次下车地点
    private var lastEndPointWidget: GMapHorizontalLayoutPointWidget? = null

    private val curMarker: GMapCurMarker by lazy() {
        GMapCurMarker(context, mapViewRect)
    }
    private val parkingLotAndSpaceWidget: GMapParkingLotAndSpaceWidget by lazy(LazyThreadSafetyMode.NONE) {
        GMapParkingLotAndSpaceWidget(mapContext)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Reading operateLinesPath here builds it, and registers it through addZIndexService, even
        // if the page never used it. A lazy property cannot be checked without triggering that
        // build.
        operateLinesPath.onDestroy()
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
    override fun showLastEndPointMarker(trip: PreviousTrip?, isIncurb: Boolean, text: String?) {
        // Removal keeps the widget object in the field, so a later call with a valid trip reuses
        // it instead of allocating another.
        if(trip == null || trip.time_threshold_exceeded){
            lastEndPointWidget?.remove()
        }else{
            if(lastEndPointWidget == null){
                lastEndPointWidget = GMapHorizontalLayoutPointWidget(context, "last_end_marker")
            }
            // For example, isIncurb = true gives the text with "#0050fa" and ic_lastendpoint.
            // isIncurb = false gives "#949fb1" and ic_lastendpoint_gray.
            lastEndPointWidget?.let {
                it.setInfo(
                    text,
                    if (isIncurb) COLOR_LAST_END_POINT_IN_CURB else COLOR_LAST_END_POINT_NOT_IN_CURB,
                    if (isIncurb) R.mipmap.ic_lastendpoint else R.mipmap.ic_lastendpoint_gray
                )
                // The position is refreshed from trip.location on every call, so a different
                // previous trip moves the existing marker.
                it.updatePosition(LatLng(trip.location.lat, trip.location.lon))
                it.show(false)
            }
        }
    }
}
