/*
 * Works out horizontal map padding, in pixels, for framing a trip between two stations and its
 * route. getHorizontalPadding reads the station list at slots 2 to 5, sets 20dp padding per side
 * and nulls any slot pair that lacks usable coordinates. dealPathPadding reads those nulls, adds
 * padding where route points pass the stations' longitude range, and appends the route to the same
 * list. enhancePadding can then replace one side with paddingHorizontal's value less 20dp when the
 * route swings far out to one side. Each returns a Pair of start and end padding, with null
 * meaning unset.
 */
package ai.autox.android.xtaxi.passenger.map.utils

import ai.autox.android.xtaxi.core.utils.ResUtils
import ai.autox.android.xtaxi.passenger.bean.base.Lane
import ai.autox.android.xtaxi.passenger.bean.order.StationInfo
import ai.autox.android.xtaxi.passenger.utils.ALog
import kotlin.math.abs
import kotlin.math.max
import kotlin.math.min

object AdjustZoomUtils {
    /**
     * Returns the smallest and largest longitude over the non-null stations, e.g. lons 113.1,
     * null, 113.5 give (113.1, 113.5). A null or empty list gives (0.0, 0.0), while a list of only
     * nulls returns the untouched sentinels (Double.MAX_VALUE, -Double.MAX_VALUE).
     */
    fun getLngRange(stationInfoList: ArrayList<StationInfo?>?): Pair<Double, Double> {
        if (stationInfoList.isNullOrEmpty()) {
            return Pair(0.0, 0.0)
        }
        var minLng = Double.MAX_VALUE
        var maxLng = -Double.MAX_VALUE
        stationInfoList.forEach {
            if (it == null) {
                return@forEach
            }
            if (it.lon < minLng) {
                minLng = it.lon
            }
            if (it.lon > maxLng) {
                maxLng = it.lon
            }
        }
        return Pair(minLng, maxLng)
    }

    fun getHorizontalPadding(
        points: ArrayList<StationInfo?>,
        start: StationInfo?,
        end: StationInfo?
    ): Pair<Int?, Int?> {
        var paddingStart: Int? = null
        var paddingEnd: Int? = null

        // points must hold at least six entries, or these reads throw IndexOutOfBoundsException;
        // slots 0 and 1 are not read here.
        val startLeftStation = points[2]
        val startRightStation = points[3]
        val endLeftStation = points[4]
        val endRightStation = points[5]

        val realPadding = ResUtils.dp2px(20F)

        // False when either endpoint is null, so both pairs then take the else side.
        val isSlopingLeft = start != null && end != null && start.lon < end.lon

        // A pair counts only if both stations exist and neither has a zero latitude or longitude;
        // a valid pair pads the start side when isSlopingLeft, else the end side.
        if (startLeftStation != null && startLeftStation.lat != 0.0 && startLeftStation.lon != 0.0 && startRightStation != null && startRightStation.lat != 0.0 && startRightStation.lon != 0.0) {
            if (isSlopingLeft) {
                paddingStart = realPadding
            } else {
                paddingEnd = realPadding
            }
        } else {
            // Clearing the pair in the caller's list marks it missing for dealPathPadding, which
            // checks these slots for null.
            points[2] = null
            points[3] = null
            ALog.i(TAG, "start points is null")
        }

        if (endLeftStation != null && endLeftStation.lat != 0.0 && endLeftStation.lon != 0.0 && endRightStation != null && endRightStation.lat != 0.0 && endRightStation.lon != 0.0) {
            if (isSlopingLeft) {
                paddingEnd = realPadding
            } else {
                paddingStart = realPadding
            }
        } else {
            points[4] = null
            points[5] = null
            ALog.i(TAG, "end points is null")
        }


        return Pair(paddingStart, paddingEnd)
    }

    fun dealPathPadding(
        finallyPadding: Pair<Int?, Int?>,
        list: List<Lane>?,
        points: ArrayList<StationInfo?>
    ): Pair<Int?, Int?> {
        var paddingStart: Int? = finallyPadding.first
        var paddingEnd: Int? = finallyPadding.second

        // The range is taken before route points are appended below, so it covers the stations
        // only.
        val lngRange = getLngRange(points)
        // True when getHorizontalPadding cleared any pair; then no path padding is added, though
        // the route is still appended.
        val isNeedPadding =
            points[2] == null || points[3] == null || points[4] == null || points[5] == null

        list?.forEach {

            // The tolerance is 0.0001 degrees, e.g. a route point at 112.9995 against a station
            // minimum of 113.0 sets 20dp start padding.
            if (!isNeedPadding && lngRange.first - it.lon > 0.0001) {
                // 路线左边超出，增加左侧 padding
                paddingStart = ResUtils.dp2px(20f)
            }
            if (!isNeedPadding && it.lon - lngRange.second > 0.0001) {
                // 路线右边超出，增加右侧 padding
                paddingEnd = ResUtils.dp2px(20f)
            }

            // Mutates the caller's list, so later reads of points include the route.
            points.add(it.toStationInfo())
        }

        return Pair(paddingStart, paddingEnd)
    }

    fun enhancePadding(
        finallyPadding: Pair<Int?, Int?>,
        list: List<Lane>?,
        startLon: Double?,
        endLon: Double?,
        paddingHorizontal: Pair<Int?, Int?>
    ): Pair<Int?, Int?> {

        // A null startLon, endLon or list returns the padding unchanged.
        if (startLon == null) {
            return finallyPadding
        }

        if (endLon == null) {
            return finallyPadding
        }

        // 依据路线轨迹的经度差值与上下车点的经度差值比较进行额外 padding
        if (list == null) {
            return finallyPadding
        }

        val minPointLon = min(startLon, endLon)
        val maxPointLon = max(startLon, endLon)
        // 上下车点经度差
        val dLon = abs(startLon - endLon)

        var minPathLon = Double.MAX_VALUE
        var maxPathLon = -Double.MAX_VALUE
        list.forEach {
            if (it.lon < minPathLon) {
                minPathLon = it.lon
            }
            if (it.lon > maxPathLon) {
                maxPathLon = it.lon
            }
        }

        // 最大路径点与上下车点的经度差值
        val maxPathDLon = max(
            abs(minPointLon - minPathLon),
            abs(maxPointLon - maxPathLon)
        )
        // 最小路径点与上下车点的经度差值
        val minPathDLon = min(
            abs(minPointLon - minPathLon),
            abs(maxPointLon - maxPathLon)
        )

        var paddingStart: Int? = finallyPadding.first
        var paddingEnd: Int? = finallyPadding.second

        // A null in paddingHorizontal makes !! throw; the catch logs it and returns the padding as
        // it stood. Division by a zero dLon gives Infinity or NaN rather than throwing.
        try {

            ALog.i(TAG, "enhancePadding: ${maxPathDLon / dLon} , ${maxPathDLon / minPathDLon}")

            // Example: start 113.0, end 113.1, path spanning 112.7 to 113.12 gives deviations 0.3
            // and 0.02, so 0.3/0.1 = 3 > 2 and 0.3/0.02 = 15 > 3. The left deviation is larger, so
            // paddingEnd changes.
            if (maxPathDLon / dLon > 2 && maxPathDLon / minPathDLon > 3) {
                if (abs(minPointLon - minPathLon) > abs(maxPointLon - maxPathLon)) {
                    // 最大点偏向经度比上下车点差值大，额外增加右侧 padding
                    paddingEnd =
                        paddingHorizontal.second!! - ResUtils.dp2px(20f)
                } else {
                    paddingStart =
                        paddingHorizontal.first!! - ResUtils.dp2px(20f)
                }
            }

        } catch (e: Exception) {
            ALog.e(TAG, "enhancePadding:$e", )
        }


        return Pair(paddingStart, paddingEnd)
    }
}
