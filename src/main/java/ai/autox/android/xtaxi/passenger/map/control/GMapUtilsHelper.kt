/*
 * Implements MapUtilService. calculateDistance uses the platform's Location.distanceBetween, and
 * the range and padding methods pass their arguments unchanged to AdjustZoomUtils and return its
 * result.
 */
package ai.autox.android.xtaxi.passenger.map.control

import ai.autox.android.xtaxi.passenger.api.map.MapUtilService
import ai.autox.android.xtaxi.passenger.bean.base.Lane
import ai.autox.android.xtaxi.passenger.bean.order.StationInfo
import ai.autox.android.xtaxi.passenger.map.utils.AdjustZoomUtils

import android.location.Location

import java.util.ArrayList

class GMapUtilsHelper : MapUtilService {

    /**
     * Location.distanceBetween writes the distance in metres into result[0]. Bearings are written
     * only when the array is longer, so one slot is enough. Two identical points give 0.
     */
    override fun calculateDistance(point1: StationInfo, point2: StationInfo): Float {
        val result = FloatArray(1)
        Location.distanceBetween(point1.lat, point1.lon, point2.lat, point2.lon, result)
        return result[0]
    }

    /**
     * Null handling of the list and its entries is left to AdjustZoomUtils.
     */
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

    /**
     * The starting padding pair, the lanes and the points are forwarded as given, and
     * AdjustZoomUtils decides the adjusted left and right padding.
     */
    override fun dealPathPadding(
        finallyPadding: Pair<Int?, Int?>,
        list: List<Lane>?,
        points: ArrayList<StationInfo?>
    ): Pair<Int?, Int?> {
        return AdjustZoomUtils.dealPathPadding(finallyPadding, list, points)
    }

    /**
     * startLon and endLon may be null and go through unchecked together with the base horizontal
     * padding.
     */
    override fun enhancePadding(
        finallyPadding: Pair<Int?, Int?>,
        list: List<Lane>?,
        startLon: Double?,
        endLon: Double?,
        paddingHorizontal: Pair<Int, Int>
    ): Pair<Int?, Int?> {
        return AdjustZoomUtils.enhancePadding(finallyPadding, list, startLon, endLon, paddingHorizontal)
    }
}
