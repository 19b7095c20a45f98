/*
 * Picks a pickup point on the home map by itself and writes it into the current order's start.
 * Each time the camera stops, the previous pick is cleared, lane polylines are switched on or off
 * by zoom, and operating lanes around the new centre are requested. The result keeps the last
 * trip's end point when the current position is within the attach distance of it. Otherwise it
 * takes the lane vertex nearest the centre. afterAutoSelectPoint then saves the pick, animates the
 * map to it and shows the path tip, or clears start and hides the tip. Gesture types 1 and 2 and
 * notifyNotAutoSelectPoint turn off the last-end-point rule, and nothing here turns it back on.
 */
package ai.autox.android.xtaxi.passenger.order.control.manager

import ai.autox.android.xtaxi.core.servicemanager.ServiceManager
import ai.autox.android.xtaxi.passenger.BaseFragment
import ai.autox.android.xtaxi.passenger.api.debug.DebugService
import ai.autox.android.xtaxi.passenger.api.map.LocationService
import ai.autox.android.xtaxi.passenger.api.map.MapAbility
import ai.autox.android.xtaxi.passenger.api.map.MapAbilityForHomeSheetFragment
import ai.autox.android.xtaxi.passenger.api.map.MapAnimationCallback
import ai.autox.android.xtaxi.passenger.api.map.MapCamerachangeListener
import ai.autox.android.xtaxi.passenger.api.map.MapService
import ai.autox.android.xtaxi.passenger.api.map.OperateLinesService
import ai.autox.android.xtaxi.passenger.api.order.CurrrentOrderService
import ai.autox.android.xtaxi.passenger.api.order.OrderService
import ai.autox.android.xtaxi.passenger.bean.map.data.MapCameraPostion
import ai.autox.android.xtaxi.passenger.bean.map.response.OperationLaneCollection
import ai.autox.android.xtaxi.passenger.bean.order.OrderStatus
import ai.autox.android.xtaxi.passenger.bean.order.StationInfo
import ai.autox.android.xtaxi.passenger.order.BuildConfig
import ai.autox.android.xtaxi.passenger.order.R
import ai.autox.android.xtaxi.passenger.order.ui.viewmodel.MainViewModel
import ai.autox.android.xtaxi.passenger.retrofitapi.map.MapApi
import ai.autox.android.xtaxi.passenger.utils.ALog

import android.graphics.Point

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

class HomeOperateLaneControl(
    private val fragment: BaseFragment,
    private val mapControl: MapAbilityForHomeSheetFragment,
    private val currentOrderControl: CurrrentOrderService,
    private val mainViewModel: MainViewModel
) {
    /**
     * Current candidate pickup. It is nulled on every camera stop, set by
     * checkAttachedToLastEndpoint or calculateRecentlyLane, and consumed by afterAutoSelectPoint.
     */
    private var autoSelectPoint: StationInfo? = null

    /**
     * Holds the one lane request in flight; drawOperateLane disposes it before starting another,
     * so an older response cannot land after a newer camera position.
     */
    private var operatingLaneDispose: Disposable? = null

    private val operateLinesService: OperateLinesService = mapControl.operateLinesService

    private val locationService = ServiceManager.getInstance().getService(LocationService::class.java)

    /**
     * Gates only the last-end-point rule; nearest-lane picking runs whatever its value.
     */
    private var isAutoSelectPointMode = false

    init {
        mapControl.gestureType()
            .observeWithNotifyOnce(fragment, {
                // 手势类型 1、2 时停止智能选点
                if (it == 1 || it == 2) {
                    isAutoSelectPointMode = false
                }
            }, "HomeOperateLaneControl")
        // Both a new last trip and a new position re-check the attach rule; the position path also
        // requires the fragment to be visible to the user.
        currentOrderControl.lastTripLiveData().observeWithNotifyOnce(fragment, {
            if (checkAttachedToLastEndpoint()) {
                afterAutoSelectPoint()
            }
        }, "HomeOperateLaneControl")

        locationService.getCurrentPosLiveData().observeWithNotifyOnce(fragment, {
            if (checkAttachedToLastEndpoint() && fragment.isVisible && fragment.userVisibleHint) {
                afterAutoSelectPoint()
            }
        }, "HomeOperateLaneControl")

        isAutoSelectPointMode = true
        mapControl.manageOnCameraChangeListener(object : MapCamerachangeListener {
            override fun getListenerName() = "HomeOperateLaneControl"
            override fun onCameraChange() {
                mapControl.currentMarker.update(false, true, 1)
            }

            override fun onCameraChangeFinish(position: MapCameraPostion) {
                // Clearing here means a pick from an earlier camera position is never reused, even
                // if the lane request then fails.
                autoSelectPoint = null
                val currentCenterPoint = StationInfo(position.latitude, position.longitude, "")
                if (!isVisibleZoomIndex()) {
                    operateLinesService.setPolyLineStatus(false, false)
                    onPathLineVisibleChange(false)
                } else {
                    operateLinesService.setPolyLineStatus(true, false)
                }

                // Default radius is 200. At visible zoom it becomes the distance from the screen's
                // top-left corner to the centre, but only if that is under 500. Example: 320.7
                // gives 320, while 650 keeps 200.
                var radius = 200
                if (isVisibleZoomIndex()) {
                    val leftLatLng = mapControl.fromScreenLocation(Point(0, 0))
                    val distance = mapUtils.calculateDistance(leftLatLng, currentCenterPoint)

                    if (distance < 500f) radius = distance.toInt()
                }
                drawOperateLane(currentCenterPoint, radius)
            }
        })
    }

    /**
     * Kotlin runs property initializers and init blocks in source order, so this is assigned after
     * the init block above.
     */
    private val mapUtils = ServiceManager.getInstance().getService(MapService::class.java).mapUtils

    /**
     * 当手势触控锁定地图时，取消智能选点
     */
    fun notifyNotAutoSelectPoint() {
        isAutoSelectPointMode = false
    }

    private fun onPathLineVisibleChange(visible: Boolean) {
        // The tip needs both a visible request and a zoom at or above VISIBLE_ZOOM_VALUE; every
        // other case dismisses it.
        if (visible && isVisibleZoomIndex()) {
            mainViewModel.tipManager.showTip(fragment, 0, R.string.tip_path_color)
        } else {
            mainViewModel.tipManager.dismiss(fragment, R.string.tip_path_color)
        }
    }

    private fun isVisibleZoomIndex() =
        mapControl.finallyZoomIndex() >= MapAbility.VISIBLE_ZOOM_VALUE

    /**
     * 根据中心点画出最近区域的车道线
     */
    private fun drawOperateLane(currentPoint: StationInfo, radius: Int) {
        disposeOperatingLane()
        operatingLaneDispose = MapApi.service
            .getOperatingLane(currentPoint.lat, currentPoint.lon, radius)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                ALog.i(TAG, "getOperatingLane:${it.code}")
                // Only code 10000 is handled; any other code just logs and leaves start and the
                // tip as they were.
                if (it.code == 10000) {
                    // When the last-end-point rule matches, it has already set autoSelectPoint, so
                    // the lane search and polyline redraw are skipped.
                    if (!checkAttachedToLastEndpoint()) { //未满足最后一个点吸附规则
                        val operationLane = it.content
                        val laneList = operationLane?.operation_lane_collection
                        if (laneList != null) {
                            dealNearestPoint(laneList, currentPoint)
                        }
                    }
                    // Runs even when no lane was found; autoSelectPoint then stays null from the
                    // camera stop and start is cleared.
                    afterAutoSelectPoint()
                }
            }, {
                ALog.e(TAG, "getOperatingLane error:$it")
                // On a request error only the tip is hidden; start keeps its earlier value.
                onPathLineVisibleChange(false)
            })

    }

    private fun checkAttachedToLastEndpoint(): Boolean {
        // 当前位置更新和最后一个结束点更新时都需要 检查当前是否要吸附到最后一个结束点上
        // 规则
        /**
         *  1.用户自己移动地图时，不执行智能选点
         */
        if (isAutoSelectPointMode && !locationService.isNeverLocationSuccess()) {
            val preTrip = currentOrderControl.lastTripLiveData().value
            // The previous trip must be in the curb state and must not have exceeded its time
            // threshold.
            if (preTrip?.isInCurb() != true || preTrip.trip?.time_threshold_exceeded == true) return false
            val lastOrderPos = preTrip.trip?.location?.toStationInfo() ?: return false
            lastOrderPos.name = preTrip.trip?.name ?: ""
            val curCoordinate = locationService.getCurrentPosLiveData().value ?: return false
            val distanceOfCurAndLastPoint =
                mapUtils.calculateDistance(lastOrderPos, curCoordinate)
            val lastEndPointAttachDistance =
                ServiceManager.getInstance().getService(DebugService::class.java)
                    ?.lastEndPointAttachDistance() ?: 200
            if (distanceOfCurAndLastPoint <= lastEndPointAttachDistance) {
                autoSelectPoint = lastOrderPos
                return true
            } else {
                if (BuildConfig.DEBUG) {
                    ALog.i(
                        "LastEndPointControl",
                        "distance between lastendpoint and current pos is $distanceOfCurAndLastPoint ,not smaller than ${lastEndPointAttachDistance}m"
                    )
                }
            }
        }
        return false
    }

    private fun disposeOperatingLane() {
        operatingLaneDispose?.apply {
            if (!isDisposed) dispose()
        }
    }

    fun onDestroy() {
        disposeOperatingLane()
    }

    private fun dealNearestPoint(laneList: List<OperationLaneCollection>, curLatLng: StationInfo) {
        calculateRecentlyLane(laneList, curLatLng)
        autoSelectPoint?.apply {
            // A nearest vertex that lies off screen is dropped, which leads to start being
            // cleared.
            if (!mapControl.isContainsPoint(mapControl.toScreenLocation(this))) { // 选点不在地图可视区域内
                autoSelectPoint = null
            }
        }
    }

    private fun afterAutoSelectPoint() {
        // Saving comes first; while an order is in process it is refused, yet the map still
        // animates and the marker still updates.
        saveAutoSelectPoint()
        if (autoSelectPoint == null) {
            onPathLineVisibleChange(false)
            mapControl.currentMarker.update(false, false, 1)
        } else {
            val animationCallback = object : MapAnimationCallback {
                override fun onCancel() {

                }

                override fun onFinish() {
                    // The marker reaches its final state only when the animation finishes; a
                    // cancelled animation leaves it as it was.
                    mapControl.currentMarker.update(true, false, 1)
                }
            }
            mapControl.moveSelectPoint(
                autoSelectPoint!!,
                mapControl.finallyZoomIndex(),
                true,
                animationCallback
            )
            onPathLineVisibleChange(true)
        }
    }

    private fun saveAutoSelectPoint(): Boolean {
        // While an order is in process, start is never written, not even cleared.
        if (OrderStatus.isInProcess(
                ServiceManager.getInstance().getService(OrderService::class.java)
                    .currentOrderStatusInfo().value
            )
        ) {//服务中,不能修改上车点
            return false
        }
        if (autoSelectPoint == null) {
            currentOrderControl.start.value = null
            return false
        }
        currentOrderControl.start.value = autoSelectPoint
        return true
    }

    private fun calculateRecentlyLane(
        lists: List<OperationLaneCollection>,
        curLatLng: StationInfo
    ) {
        // Polylines are saved and redrawn on every successful response; the lambda lets their
        // visibility follow the current zoom.
        operateLinesService.savePolyline()
        operateLinesService.addPolylines(lists) {
            isVisibleZoomIndex()
        }
        // Linear scan over every vertex of every lane. The strict < keeps the first vertex when
        // distances tie. Example: distances 40, 25, 25 pick the second.
        var mixDistance = Int.MAX_VALUE.toFloat()
        for (item in lists) {
            // One StationInfo per lane, mutated in place for each vertex.
            val tempInfo = StationInfo(0.0, 0.0, "")
            for ((index, data) in item.lane.withIndex()) {
                try {
                    val distance =
                        mapUtils.calculateDistance(curLatLng, tempInfo.apply {
                            lat = data.lat
                            lon = data.lon
                        })
                    if (distance < mixDistance) {
                        mixDistance = distance
                        // The vertex index selects a segment name. With fewer names it uses the
                        // first one, and with none the name is empty. Example: 3 names and vertex
                        // 5 gives names[0].
                        val opName =
                            if (index < item.segment_names.size) {
                                item.segment_names[index]
                            } else if (item.segment_names.isNotEmpty()) {
                                item.segment_names.first()
                            } else {
                                ""
                            }
                        autoSelectPoint =
                            StationInfo(data.lat, data.lon, opName)
                    }
                } catch (e: Exception) {
                    // A vertex whose distance calculation throws is logged and skipped, and the
                    // scan goes on.
                    ALog.e(TAG, "calculateRecentlyLane:${data.lat}, ${data.lon}")
                }
            }
        }
    }

    companion object {
        private const val TAG = "HomeOperateLaneControl"
    }

}
