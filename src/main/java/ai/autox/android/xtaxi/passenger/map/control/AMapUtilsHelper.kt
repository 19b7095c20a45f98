/*
 * Implements the map utility service on top of the AMap SDK and holds no state. Distance comes
 * from AMapUtils' straight-line calculation between the two stations after each is converted to
 * coordinates. The longitude range and every padding step are passed unchanged to AdjustZoomUtils,
 * so any change to zoom or padding rules belongs there, not here.
 */
package ai.autox.android.xtaxi.passenger.map.control

import ai.autox.android.xtaxi.passenger.api.map.MapUtilService
import ai.autox.android.xtaxi.passenger.bean.base.Lane
import ai.autox.android.xtaxi.passenger.bean.order.StationInfo
import ai.autox.android.xtaxi.passenger.map.utils.AdjustZoomUtils
import ai.autox.android.xtaxi.passenger.map.utils.toLatLang
import com.amap.api.maps.AMapUtils

private const val TAG = "AMapUtilsHelper"

class AMapUtilsHelper : MapUtilService {
    /**
     * Measures the direct line between the two points in meters, not a driving route. Both
     * StationInfo values go through toLatLang before the call.
     */
    override fun calculateDistance(point1: StationInfo, point2: StationInfo): Float {
        return AMapUtils.calculateLineDistance(point1.toLatLang(), point2.toLatLang())
    }

    override fun getLngRange(stationInfoList: ArrayList<StationInfo?>?): Pair<Double, Double> {
        return AdjustZoomUtils.getLngRange(stationInfoList)
    }

    override fun getHorizontalPadding(
        points: ArrayList<StationInfo?>,
        start: StationInfo?,
        end: StationInfo?
    ): Pair<Int?, Int?> {
        return AdjustZoomUtils.getHorizontalPadding(points, start, end)
    }

    override fun dealPathPadding(
        finallyPadding: Pair<Int?, Int?>,
        list: List<Lane>?,
        points: ArrayList<StationInfo?>
    ): Pair<Int?, Int?> {
        return AdjustZoomUtils.dealPathPadding(finallyPadding, list, points)
    }

    /**
     * All five arguments, including the nullable lane list and longitudes, are forwarded as given;
     * this class does no null checks of its own.
     */
    override fun enhancePadding(
        finallyPadding: Pair<Int?, Int?>,
        list: List<Lane>?,
        startLon: Double?,
        endLon: Double?,
        paddingHorizontal: Pair<Int, Int>
    ): Pair<Int?, Int?> {
        return AdjustZoomUtils.enhancePadding(
            finallyPadding,
            list,
            startLon,
            endLon,
            paddingHorizontal
        )
    }
}
