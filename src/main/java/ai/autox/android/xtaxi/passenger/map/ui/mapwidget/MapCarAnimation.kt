/*
 * Animates a car marker between successive position reports and keeps the car's untraveled route
 * line drawn ahead of it. startCarAnimation is the entry point: it clears its tracking state for
 * most statuses, snaps the marker on arrival or trip finish, and continues only for the two
 * statuses named in its comments. It either re-initialises the marker and path, or starts a
 * two-point smooth move whose listener keeps the line's tail on the moving marker. curNotDriven
 * and curTextureList are filled in lockstep, one texture index per point, then reversed so that
 * the marker end is their last element. runningFlag gates the listener so callbacks arriving after
 * stopAnim change nothing.
 */
package ai.autox.android.xtaxi.passenger.map.ui.mapwidget

import ai.autox.android.xtaxi.core.utils.ResUtils
import ai.autox.android.xtaxi.passenger.api.map.TextureListType
import ai.autox.android.xtaxi.passenger.bean.map.response.OrderRoute
import ai.autox.android.xtaxi.passenger.bean.map.response.UnreachedRoutePath
import ai.autox.android.xtaxi.passenger.bean.order.OrderStatus
import ai.autox.android.xtaxi.passenger.bean.order.StationInfo
import ai.autox.android.xtaxi.passenger.map.domian.controller.getLegalLatLon
import ai.autox.android.xtaxi.passenger.map.utils.RouteLineUtils
import ai.autox.android.xtaxi.passenger.utils.ALog
import com.amap.api.maps.AMap
import com.amap.api.maps.AMapUtils
import com.amap.api.maps.model.BasePointOverlay
import com.amap.api.maps.model.LatLng
import com.autonavi.amap.mapcore.IPoint
import com.autonavi.amap.mapcore.MapProjection
import java.util.LinkedList
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.math.atan2
import kotlin.math.max
import kotlin.math.min

private const val TAG = "MapCarAnimation"

class MapCarAnimation(
    val aMap: AMap,
    var smoothCarMarker: MovingPointOverlay2,
    var carWidget: MapCarMarker,
    var aMapCarPathWidgetService: AMapPathWidget
) {

    /**
     * Position the marker was last sent towards; null forces the re-initialisation branch on the
     * next update.
     */
    private var oldLatLng: LatLng? = null
    private var oldTime: Long? = null
    /**
     * Time of the previous accepted report, used to detect gaps longer than 3000.
     */
    private var oldSuccessTime: Long? = null
    private var oldDirection: Float? = null
    /**
     * The two endpoints of the smooth move in progress; its first element is compared with the
     * marker position to tell whether that move is stale.
     */
    private var latLngList = ArrayList<LatLng>()
    private var totalDuration = 300L

    //转弯夹角阈值，若转弯夹角小于此值，才能找到未行驶道路起始点
    private val angelThreshold = 60

    private var curTextureList = LinkedList<Int>() //纹理索引

    private var curNotDriven = LinkedList<LatLng>() //车辆当前未行驶路径

    /**
     * Last point of the previous unreached path, compared with the new one to decide whether the
     * line needs redrawing.
     */
    private var lastRoutePoint: LatLng? = null

    private val runningFlag = AtomicBoolean(false) //是否正在执行平滑移动的标志

    fun startCarAnimation(orderRoute: OrderRoute) {
        val newCarLatLng = getLegalLatLon(orderRoute.position?.lat, orderRoute.position?.lon)
        val carAngle = orderRoute.position?.heading
        val newTime = orderRoute.current_time
        if (newCarLatLng == null) {
            return
        }
        if (carAngle == null) {
            return
        }

        // first stays null when the report has no position or an empty unreached path, which makes
        // updateCarPath remove the line.
        var first: UnreachedRoutePath? = null
        checkPathFirst(orderRoute, { first = it })

        // Any other status drops the tracking state, so a later 103 or 105 update starts through
        // the re-initialisation branch.
        if (orderRoute.status != OrderStatus.ORDER_STATUS_DRIVER_RECEIVE && orderRoute.status != OrderStatus.ORDER_STATUS_COST) {
            lastRoutePoint = null
            oldLatLng = null
            oldSuccessTime = null
            latLngList.clear()
        }

        // 如果车辆状态为104或106，则停止平滑移动动画
        if (orderRoute.status == OrderStatus.ORDER_STATUS_DRIVER_ARRIVAL || orderRoute.status == OrderStatus.ORDER_STATUS_TRIP_FINISH) {
            // The status reset above has already run, so only the marker and line need settling
            // here: snap to the reported position and heading.
            smoothCarMarker.stopExecute()
            stopAnim()
            smoothCarMarker.position = newCarLatLng
            setCarDirection(carAngle)
            removePathPolyline()
            return
        }

        // 这里只对 103 和 105 的情况处理
        if (orderRoute.status != OrderStatus.ORDER_STATUS_DRIVER_RECEIVE && orderRoute.status != OrderStatus.ORDER_STATUS_COST) {
            return
        }

        var refreshPath = false
        var drawPath = false

        val curUnreachedRoutePathLatLng = orderRoute.unreached_route_path?.let { route ->
            if (route.isNotEmpty()) {
                val last = route[route.size - 1]
                getLegalLatLon(last.lat, last.lon)
            } else {
                null
            }
        }

        // With no path now, redraw if a path existed before or stale points remain, so the line
        // gets removed. With a path, redraw on the first path, when its end moved, or when nothing
        // is drawn. The distance is truncated to an int, so 0.9 m becomes 0 and does not count as
        // a shift.
        if (curUnreachedRoutePathLatLng == null) {
            if (lastRoutePoint != null) {
                drawPath = true
            } else if (!curNotDriven.isEmpty()) {
                drawPath = true
            }
        } else {
            val lastPt = lastRoutePoint
            if (lastPt == null) {
                drawPath = true
            } else {
                val shiftValue = AMapUtils.calculateLineDistance(curUnreachedRoutePathLatLng, lastPt).toInt()
                if (shiftValue > 0.5) {
                    drawPath = true
                } else if (curNotDriven.isEmpty()) {
                    drawPath = true
                }
            }
        }
        lastRoutePoint = curUnreachedRoutePathLatLng

        val oldSuccessTime = oldSuccessTime
        if (oldSuccessTime != null) {
            val duration = newTime - oldSuccessTime
            if (duration > 3000) {
                ALog.i(TAG, "duration：$duration")
                refreshPath = true
            }
        }
        this.oldSuccessTime = newTime

        // A marker without a position forces the refresh branch, which returns before the later
        // non-null assertions on carCurLatLng are reached.
        val carCurLatLng = smoothCarMarker.position ?: run {
            refreshPath = true
            null
        }

        // A mismatch between line visibility and whether path data exists forces a rebuild.
        if (aMapCarPathWidgetService.isVisible() != !orderRoute.unreached_route_path.isNullOrEmpty()) {
            refreshPath = true
        }
        // 平滑移动初始化或刷新
        if (oldLatLng == null || refreshPath) {
            updateCarPath(first, carAngle, newCarLatLng, orderRoute, newCarLatLng)
            smoothCarMarker.position = newCarLatLng
            setCarDirection(carAngle)
            oldLatLng = newCarLatLng
            oldTime = newTime
            latLngList.clear()
            return
        }

        // The current marker position is passed so that the redrawn line starts at the car as it
        // is currently drawn.
        if (drawPath) {
            updateCarPath(
                first,
                carAngle,
                newCarLatLng,
                orderRoute,
                carCurLatLng!!
            )
        }

        // 计算点间距离
        val dis = AMapUtils.calculateLineDistance(oldLatLng!!, newCarLatLng)

        // A new move starts only when the car moved more than 0.5 m and no move is queued, the
        // queued move began elsewhere, or the overlay's exitFlag is set.
        if (dis > 0.5 && (latLngList.isEmpty() || latLngList[0] != carCurLatLng || smoothCarMarker.exitFlag.get())) {
            stopAnim()
            // The bearing from marker to new point, not the reported heading, filters the path
            // start.
            val carAnimDirection = getRotate(carCurLatLng!!, newCarLatLng)
            calculateCarRoutePathData(carAnimDirection, newCarLatLng, orderRoute)
            // Trace: [new, p1, p2] with textures [tA, tA, tB] becomes [marker, new, p1, p2] with
            // [tA, tA, tA, tB], then reversed so the marker is last for the listener to overwrite.
            if (curNotDriven.isNotEmpty()) {
                curNotDriven.addFirst(carCurLatLng)
                curTextureList.addFirst(curTextureList[0])
                curNotDriven.reverse()
                curTextureList.reverse()
            }
            smoothCarMarker.setMoveListener(object : MovingPointOverlay2.MoveListener {
                override fun move(pointOverlay: BasePointOverlay, iPoint: IPoint) {
                    val curLatLng = pointOverlay.position
                    // Each animation frame moves the line's tail to the marker's interpolated
                    // position and redraws the line before placing the marker.
                    if (curLatLng != null && curNotDriven.size > 0 && runningFlag.get()) {
                        curNotDriven[curNotDriven.size - 1] = curLatLng
                        drawCarUnreachedRoutePath()
                        pointOverlay.setGeoPoint(iPoint)
                    }
                }

                override fun move(v: Double) = Unit

                override fun onChangeDirection(direction: Float) {
                    if (runningFlag.get()) {
                        // Adding 720 keeps the modulo non-negative for directions down to -720, so
                        // -90 becomes 270.
                        setCarDirection((720 + direction) % 360)
                    }
                }

                // At the end of a move the heading reported with the target point replaces the
                // heading derived from interpolation.
                override fun end() {
                    if (!runningFlag.get()) return
                    oldDirection?.let {
                        setCarDirection(it)
                    }
                }
            })
            // The move lasts as long as the gap between reports: times 1000 and 1800 give 800. It
            // falls back to 300 when the times are equal or no earlier time exists.
            totalDuration = oldTime?.let { if (newTime != it) newTime - it else 300L } ?: 300L
            oldTime = newTime
            latLngList.clear()
            latLngList.add(carCurLatLng)
            latLngList.add(newCarLatLng)
            smoothCarMarker.setTotalDuration(totalDuration)
            smoothCarMarker.setPoints(latLngList)
            runningFlag.set(true)
            smoothCarMarker.startSmoothMove()
            oldLatLng = newCarLatLng
            oldDirection = carAngle
        }
    }
    /**
     * 更新车辆当前行驶路径
     * @param orderRoute 车辆轨迹数据
     */
    private fun updateCarPath(
        firstPoint: UnreachedRoutePath?,
        vehicleDir: Float,
        carLatLng: LatLng,
        orderRoute: OrderRoute,
        markerRealPosition: LatLng
    ) {
        // The animation stops first so that the listener cannot rewrite the lists while they are
        // rebuilt.
        stopAnim()
        firstPoint?.let {
            calculateCarRoutePathData(vehicleDir, carLatLng, orderRoute)
            if (markerRealPosition != carLatLng && !curNotDriven.isEmpty()) {
                curNotDriven.addFirst(markerRealPosition)
                curTextureList.addFirst(curTextureList[0])
            }
            curNotDriven.reverse()
            curTextureList.reverse()
            drawCarUnreachedRoutePath()
        } ?: removePathPolyline()
    }

    /**
     * Relies on curNotDriven and curTextureList having equal length and matching order.
     */
    private fun drawCarUnreachedRoutePath() {
        val list = curNotDriven.map { latlng ->
            StationInfo(latlng.latitude, latlng.longitude)
        }
        aMapCarPathWidgetService.drawPath(
            pathList = list,
            width = ResUtils.dp2pxf(5f),
            textureListType = TextureListType.TextureList2,
            textureList = curTextureList,
        )
    }

    fun isVisibleOfRoutePath() = aMapCarPathWidgetService.isVisible()

    /**
     * 计算车辆当前未行驶路径数据
     */
    private fun calculateCarRoutePathData(vehicleDir: Float, carLatLng: LatLng, orderRoute: OrderRoute) {
        // Leading path points whose bearing from the car differs from vehicleDir by 60 degrees or
        // more are skipped. The count goes 6 to -1 over seven checks, so the seventh point is
        // accepted regardless and at most six points are dropped. For example, heading 350 and
        // bearing 10 give 340, wrapped to 20, which is accepted.
        var angleChecked = false
        var maxAngleCheck = 6
        var preTrafficStatus = -1
        removeCurNotDriven()
        // The lambda's carLatLng is the raw report position and shadows the parameter. It seeds
        // index 0 with placeholder texture 0.
        checkPathFirst(orderRoute) { carLatLng, _ ->
            // 添加车辆位置
            curNotDriven.add(0, carLatLng)
            curTextureList.add(0)
        }
        orderRoute.unreached_route_path?.forEach {
            val latLng = LatLng(it.lat, it.lon)
            // 计算转弯夹角
            if (!angleChecked) {
                val angle = getRotate(carLatLng, latLng)
                val maxAngle = max(vehicleDir, angle)
                val minAngle = min(vehicleDir, angle)
                val realAngle = maxAngle - minAngle
                val infectiveAngle = if (realAngle > 180) 360 - realAngle else realAngle
                if (infectiveAngle < angelThreshold) {
                    angleChecked = true
                }
                maxAngleCheck--
                if (!angleChecked && maxAngleCheck < 0) {
                    angleChecked = true
                }
            }
            // 转弯夹角未小于阈值且未超过检查次数的点，不加入未行驶路径
            if (!angleChecked) {
                return@forEach
            }
            //取第一个点的路况，作为起点路况
            if (preTrafficStatus == -1) {
                preTrafficStatus = it.tmc_status
                if (curTextureList.isNotEmpty()) {
                    curTextureList[0] = RouteLineUtils.covertTextureIndex(preTrafficStatus)
                }
            }
            curNotDriven.add(latLng)
            if (preTrafficStatus != it.tmc_status) {
                preTrafficStatus = it.tmc_status
            }
            // Each accepted point gets the texture index of its own tmc_status.
            curTextureList.add(RouteLineUtils.covertTextureIndex(preTrafficStatus))
        }
    }

    private fun setCarDirection(direction: Float) {
        carWidget.setCarDirection(direction)
    }

    /**
     * 校验轨迹
     * @param callback1 success.
     * @param callback2  success.
     */
    private fun checkPathFirst(
        orderRoute: OrderRoute,
        callback1: ((UnreachedRoutePath) -> Unit)? = null,
        callback2: ((carLatLng: LatLng, pathFirstPointLatLng: LatLng) -> Unit)? = null,
    ): Boolean {
        // Builds the LatLng directly from the report and returns false, invoking neither callback,
        // when either coordinate is missing or the path is null or empty.
        val latitude = orderRoute.position?.lat
        val longitude = orderRoute.position?.lon
        if (latitude == null || longitude == null) {
            return false
        }
        val carLatLng = LatLng(latitude, longitude)
        val routePath = orderRoute.unreached_route_path
        if (routePath.isNullOrEmpty()) {
            return false
        }
        val first = routePath.first()
        val pathFirstPointLatLng = LatLng(first.lat, first.lon)
        callback1?.invoke(first)
        callback2?.invoke(carLatLng, pathFirstPointLatLng)
        return true
    }

    //计算两个高德经纬度点之间的角度
    private fun getRotate(latLng1: LatLng, latLng2: LatLng): Float {
        // Works in the map's planar coordinates. The result ranges from -180 to 180 degrees: a
        // pure decrease in y gives 0 and a pure increase in x gives 90.
        val point1 = IPoint()
        val point2 = IPoint()
        MapProjection.lonlat2Geo(latLng1.longitude, latLng1.latitude, point1)
        MapProjection.lonlat2Geo(latLng2.longitude, latLng2.latitude, point2)
        val y = point2.y.toDouble() - point1.y.toDouble()
        val x = point2.x.toDouble() - point1.x.toDouble()
        val rotate = Math.toDegrees(atan2(x, -y)).toFloat()
        return rotate
    }

    private fun stopAnim() {
        smoothCarMarker.stopMove()
        smoothCarMarker.resetIndex()
        // Clearing the flag makes late listener callbacks from the stopped move do nothing.
        runningFlag.set(false)
    }

    private fun removePathPolyline() = aMapCarPathWidgetService.removePath()

    private fun removeCurNotDriven(){
        curTextureList.clear()
        curNotDriven.clear()
    }
    fun removeNotDrivenLine() {
        stopAnim()
        removeCurNotDriven()
        removePathPolyline()
        // Clearing oldLatLng sends the next update through re-initialisation.
        oldLatLng = null
    }
}
