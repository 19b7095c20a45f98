/*
 * Draws a dotted walking route from a WalkNav result and places a direction icon at the route's
 * halfway point by distance. drawWalkNavigationLine flattens every step's polyline into walks,
 * draws the new dotted line and only then removes the previous one, then calls showNavIcon.
 * showNavIcon shows the icon only when the route's bounding box spans at least radius pixels on
 * both screen axes, and getMiddleLatLng finds the point at half the summed segment length. The
 * methods share walks, the two line lists and a lazily built marker; removeAllDottedLines clears
 * all of them.
 */
package ai.autox.android.xtaxi.passenger.map.ui.mapwidget

import ai.autox.android.xtaxi.core.utils.ResUtils
import ai.autox.android.xtaxi.passenger.api.map.MapWalkNavService
import ai.autox.android.xtaxi.passenger.api.map.ZIndexService
import ai.autox.android.xtaxi.passenger.bean.map.response.WalkNav
import ai.autox.android.xtaxi.passenger.map.R
import ai.autox.android.xtaxi.passenger.map.domian.controller.MapZIndexManager
import ai.autox.android.xtaxi.passenger.map.utils.MapHelper
import ai.autox.android.xtaxi.passenger.utils.ALog

import androidx.fragment.app.FragmentActivity

import com.amap.api.maps.AMap
import com.amap.api.maps.AMapUtils
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.LatLngBounds
import com.amap.api.maps.model.Polyline

import java.util.LinkedList

import kotlin.math.abs

private const val TAG = "MapWalkNav"

class MapWalkNav(
    private val activity: FragmentActivity,
    val aMap: AMap,
    val customInfoWindow: CustomInfoWindow,
    val mapZIndexManager: MapZIndexManager
) : ZIndexService, MapWalkNavService {
    /**
     * Recomputed on every getMiddleLatLng call; it holds the route length in meters.
     */
    private var totalDistance: Double = 0.0
    /**
     * Holds the lines of the previous draw until the new line is on the map.
     */
    private var oldDottedLines = arrayListOf<Polyline>()
    private var dottedLines = arrayListOf<Polyline>()
    private val walks = arrayListOf<LatLng>()
    private val navMarker: IconMapWidget by lazy {
        IconMapWidget(
            activity,
            aMap,
            mapZIndexManager,
            customInfoWindow,
            "walk_nav_marker"
        )
    }

    /**
     * The smallest screen span, 24dp in pixels, that the route must cover on each axis before the
     * icon is shown.
     */
    private val radius = ResUtils.dp2px(24f)

    override fun getZIndexName(): String {
        return "walk_path"
    }

    override fun setZIndex(zIndex: Float) {
        // Only the current lines get the new z-index; lines in oldDottedLines are about to be
        // removed.
        for (line in dottedLines) {
            line.zIndex = zIndex
        }
    }

    /**
     * 保存当前所有虚线
     */
    private fun saveDottedLines() {
        // A copy is taken, so clearing dottedLines on the next line does not empty the saved list.
        oldDottedLines = ArrayList(dottedLines)
        dottedLines.clear()
    }

    /**
     * 删除存储于列表内的虚线
     */
    private fun removeOldDottedLines() {
        oldDottedLines.forEach {
            it.remove()
        }
        oldDottedLines.clear()
    }

    /**
     * 绘制步行路线并显示行走方向
     */
    override fun drawWalkNavigationLine(walkNav: WalkNav?) {
        // The old lines are parked and only removed at the end, after the new line is added, so
        // the map never shows neither route in between.
        saveDottedLines()
        walks.clear()
        // A null walkNav, or steps with no points, leaves walks empty: the old lines are still
        // removed and the icon is hidden below.
        walkNav?.also {
            it.steps?.forEach {
                it.polyline?.forEach { location ->
                    walks.add(LatLng(location.lat, location.lon))
                }
            }
            if (walks.isNotEmpty()) {
                dottedLines.add(
                    MapHelper.drawSingleOperationLane(
                        aMap,
                        list = walks,
                        width = ResUtils.dp2pxf(8f),
                        color = ResUtils.getColor(R.color.grey_949fb1),
                        isDottedLine = true,
                        zIndex = ZIndexService.getZIndex(getZIndexName())
                    )
                )
                // A failure while placing the icon is only logged; the dotted line stays drawn.
                try {
                    showNavIcon()
                } catch (e: Exception) {
                    ALog.e(TAG, "showNavIcon:$e")
                }
            }
        }
        removeOldDottedLines()
        if (walks.isEmpty()) {
            navMarker.updateVisible(false)
        }
    }

    override fun showNavIcon() {
        if (walks.isEmpty()) {
            navMarker.updateVisible(false)
            return
        }
        // The southwest and northeast corners of the box around all points are compared in screen
        // pixels.
        val bounds: LatLngBounds? = walks.let {
            val pathBuilder = LatLngBounds.Builder()
            for (latLng in it) {
                pathBuilder.include(latLng)
            }
            pathBuilder.build()
        }

        val southLatLng = bounds?.southwest
        val northLatLng: LatLng? = bounds?.northeast

        if (southLatLng == null || northLatLng == null) {
            navMarker.updateVisible(false)
            return
        }

        val southPoint = aMap.projection.toScreenLocation(southLatLng)
        val northPoint = aMap.projection.toScreenLocation(northLatLng)
        // Both axes must pass. With radius 72 px (24dp at density 3), a route 200 px wide but 50
        // px tall fails, so a nearly straight east-west route hides the icon.
        if (abs(southPoint.x - northPoint.x) >= radius && abs(
                southPoint.y - northPoint.y
            ) >= radius
        ) {
            val midPoint = getMiddleLatLng()
            updateNavMarker(midPoint)
        } else {
            navMarker.updateVisible(false)
        }
    }

    private val eachDistance = LinkedList<Double>()

    private fun getMiddleLatLng(): LatLng? {
        try {
            if (walks.isEmpty()) {
                return null
            }

            if (walks.size < 2) return walks[0]

            totalDistance = 0.0
            eachDistance.clear()
            // n points give n−1 segment lengths in meters, stored in order in eachDistance.
            for (i in 0 until walks.size - 1) {
                val distance =
                    AMapUtils.calculateLineDistance(walks[i], walks[i + 1])
                eachDistance.add(distance.toDouble())
                totalDistance += distance
            }
            var temp = 0.0
            var index = 0
            var radio = 0.0
            val mid = totalDistance / 2
            // Finds the first segment whose running total passes the midpoint. With segments 30,
            // 50 and 20 m, mid is 50; the total reaches 80 at index 1, so radio = 1 − 30/50 = 0.4,
            // a point 20 m into that segment. If all points coincide, nothing passes 0, and
            // walks[0] is returned.
            for (i in 0 until eachDistance.size) {
                temp += eachDistance[i]
                if (temp > mid) {
                    radio = 1 - (temp - mid) / eachDistance[i]
                    index = i
                    break
                }
            }
            val temp1 = walks[index]
            val temp2 = walks[index + 1]
            // The point is interpolated linearly in latitude and longitude between the two ends of
            // the chosen segment.
            val x = (temp2.latitude - temp1.latitude) * radio
            val y = (temp2.longitude - temp1.longitude) * radio

            return LatLng(temp1.latitude + x, temp1.longitude + y)
        } catch (e: Exception) {
            ALog.e(TAG, "getMiddleLatLng:$e")
            return null
        }
    }

    private fun updateNavMarker(latLng: LatLng?) {
        // A null midpoint hides the marker and returns without moving it.
        if (latLng == null) {
            navMarker.run {
                updateVisible(false)
                return
            }
        }
        navMarker.apply {
            updatePosition(latLng)
            update(R.mipmap.ic_walkline)
            updateVisible(true)
            show(false)
        }
    }

    /** 删除所有虚线 */
    override fun removeAllDottedLines() {
        // Clears the points and both line lists, then removes the marker, so the next draw starts
        // from empty.
        walks.clear()
        removeOldDottedLines()
        dottedLines.forEach {
            it.remove()
        }
        dottedLines.clear()
        navMarker.remove()
    }
}
