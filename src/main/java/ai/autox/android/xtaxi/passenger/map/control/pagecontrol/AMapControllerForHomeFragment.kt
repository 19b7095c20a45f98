/*
 * Builds the home sheet's map controller on top of the shared AMap view controller, lazily
 * creating the current marker, parking widget and operating-lines path, and drawing a marker at
 * the previous trip's end point. The end-point widget is built on the first call that has a usable
 * trip and cached, so later calls only restyle and move it. onDestroyView destroys the lines path
 * after the base controller's teardown.
 */
package ai.autox.android.xtaxi.passenger.map.control.pagecontrol

import ai.autox.android.xtaxi.passenger.api.map.MapAbilityForHomeSheetFragment
import ai.autox.android.xtaxi.passenger.api.map.MapCurrentMarkerService
import ai.autox.android.xtaxi.passenger.api.map.OperateLinesService
import ai.autox.android.xtaxi.passenger.api.map.ParkingLotAndSpaceWidgetService
import ai.autox.android.xtaxi.passenger.bean.order.PreviousTrip
import ai.autox.android.xtaxi.passenger.map.R
import ai.autox.android.xtaxi.passenger.map.ui.mapwidget.HorizontalLayoutPointWidget
import ai.autox.android.xtaxi.passenger.map.ui.mapwidget.MapCurMarker
import ai.autox.android.xtaxi.passenger.map.ui.mapwidget.ParkingLotAndSpaceWidget
import ai.autox.android.xtaxi.passenger.map.ui.mapwidget.PolyLinesPath

import androidx.fragment.app.FragmentActivity

import com.amap.api.maps.AMap
import com.amap.api.maps.model.LatLng
import com.autonavi.amap.mapcore.interfaces.IMapFragmentDelegate

import kotlin.LazyThreadSafetyMode

private const val TAG = "MapControllerForHomeFragment"

class AMapControllerForHomeFragment(
    activity: FragmentActivity,
    aMap: AMap,
    mapFragmentDelegate: IMapFragmentDelegate
) : AMapViewController(activity, aMap, mapFragmentDelegate), MapAbilityForHomeSheetFragment {
    /**
     * Null until showLastEndPointMarker first gets a usable trip; it is not cleared by remove(),
     * so that same widget is reused when a later trip arrives.
     */
    private var lastEndPointWidget: HorizontalLayoutPointWidget? = null

    private val curMarker by lazy {
        MapCurMarker(activity, aMap, mapFragmentDelegate, customInfoWindow, mapZIndexManager)
    }

    private val parkingLotAndSpaceWidget by lazy(mode = LazyThreadSafetyMode.NONE) {
        ParkingLotAndSpaceWidget(mapContext)
    }

    private val operateLines by lazy {
        PolyLinesPath(aMap).apply {
            addZIndexService(this)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Reading operateLines here builds the path if nothing used it before, so onDestroy always
        // runs on some instance.
        operateLines.onDestroy()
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


    companion object {
        /**
         * Label color used when the previous end point is in the curb; the second color is used in
         * every other case.
         */
        private const val COLOR_LAST_END_POINT_IN_CURB = "#0050fa"
        private const val COLOR_LAST_END_POINT_NOT_IN_CURB = "#949fb1"
    }


    override fun showLastEndPointMarker(info: PreviousTrip?, isInCurb: Boolean, text: String?) {
        // A null trip or an exceeded time threshold removes any existing marker and returns; with
        // no widget yet, nothing happens.
        if (info == null || info.time_threshold_exceeded) {
            lastEndPointWidget?.remove()
            return
        }
        // Reuses the cached widget or builds and stores a new one, so repeated calls move one
        // marker instead of adding more.
        val widget = lastEndPointWidget ?: HorizontalLayoutPointWidget(activity, aMap, mapZIndexManager, customInfoWindow, "last_end_marker").also {
            lastEndPointWidget = it
        }

        // isInCurb selects color and icon together: true gives COLOR_LAST_END_POINT_IN_CURB with
        // ic_lastendpoint, false gives COLOR_LAST_END_POINT_NOT_IN_CURB with ic_lastendpoint_gray;
        // text is passed on even when null.
        widget.setInfo(
            text, if (isInCurb) COLOR_LAST_END_POINT_IN_CURB else COLOR_LAST_END_POINT_NOT_IN_CURB,
            if (isInCurb) R.mipmap.ic_lastendpoint else R.mipmap.ic_lastendpoint_gray
        )
        // The trip's lat and lon are turned into a new AMap LatLng on each call, so the marker
        // follows the latest trip passed in.
        widget.updatePosition(LatLng(info.location.lat, info.location.lon))
        widget.show(false)
    }
}
