/*
 * Snaps a start or end pin to the nearest point on the operating lanes around the map center. A
 * camera listener registered in init runs the flow: when the camera stops, it clears
 * autoSelectPoint, sizes a search radius from the zoom level, and requests lanes through MapApi.
 * It then draws the lanes and keeps the closest lane vertex. An off-screen result is dropped;
 * otherwise the map animates to it, and onChangeCallback receives the final value.
 * saveAutoSelectPoint later copies autoSelectPoint into the current order, and onDestroy cancels
 * the pending request and drops both callbacks.
 */
package ai.autox.android.xtaxi.passenger.order.control.manager

import ai.autox.android.xtaxi.core.servicemanager.ServiceManager
import ai.autox.android.xtaxi.core.utils.ResUtils
import ai.autox.android.xtaxi.passenger.BaseFragment
import ai.autox.android.xtaxi.passenger.api.map.MapAbility
import ai.autox.android.xtaxi.passenger.api.map.MapAbilityForConfirmFragment
import ai.autox.android.xtaxi.passenger.api.map.MapAnimationCallback
import ai.autox.android.xtaxi.passenger.api.map.MapCamerachangeListener
import ai.autox.android.xtaxi.passenger.api.map.MapService
import ai.autox.android.xtaxi.passenger.api.map.MapUtilService
import ai.autox.android.xtaxi.passenger.api.map.OperateLinesService
import ai.autox.android.xtaxi.passenger.api.order.CurrrentOrderService
import ai.autox.android.xtaxi.passenger.api.order.OrderService
import ai.autox.android.xtaxi.passenger.bean.map.data.MapCameraPostion
import ai.autox.android.xtaxi.passenger.bean.map.response.OperationLaneCollection
import ai.autox.android.xtaxi.passenger.bean.order.OrderStatus
import ai.autox.android.xtaxi.passenger.bean.order.StationInfo
import ai.autox.android.xtaxi.passenger.constant.Constants
import ai.autox.android.xtaxi.passenger.order.R
import ai.autox.android.xtaxi.passenger.order.ui.viewmodel.MainViewModel
import ai.autox.android.xtaxi.passenger.retrofitapi.map.MapApi
import ai.autox.android.xtaxi.passenger.utils.ALog

import android.graphics.Point

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

class OperateLaneControl constructor(
    private val fragment: BaseFragment,
    private val mapControl: MapAbilityForConfirmFragment,
    private var notAdsorbedCallback: (() -> Unit)? = null,
    private var onChangeCallback: ((StationInfo?) -> Unit)? = null,/* 操作回调 */
    private val pointType: Int,
    private val currentOrderControl: CurrrentOrderService,
    private val mainViewModel: MainViewModel,
) {
    /**
     * Polylines drawn by calculateRecentlyLane and shown or hidden by the camera listener all go
     * through this service taken from mapControl.
     */
    private val operateLinesService: OperateLinesService = mapControl.operateLinesService

    private val mapUtils: MapUtilService = ServiceManager.getInstance()
        .getService(MapService::class.java).mapUtils

    /** 最终需要上传的站点 */
    private var autoSelectPoint: StationInfo? = null

    /**
     * True only after a snap succeeded; it is false from the moment the camera stops until a
     * response yields an on-screen point.
     */
    fun hasAutoSelectPoint() = autoSelectPoint != null

    /**
     * The path-color tip appears only when requested and the zoom is at or above
     * MapAbility.VISIBLE_ZOOM_VALUE; every other case dismisses it.
     */
    private fun pathLineVisible(visble: Boolean) {
        if (visble && isVisibleZoomIndex()) {
            mainViewModel.tipManager.showTip(fragment, ResUtils.getDimen(R.dimen.dp_55), R.string.tip_path_color)
        } else {
            mainViewModel.tipManager.dismiss(fragment, R.string.tip_path_color)
        }
    }

    /**
     * 初始化
     */
    init {
        // Registered under TAG, so the listener is identified by that name.
        mapControl.manageOnCameraChangeListener(object : MapCamerachangeListener {

            override fun getListenerName(): String = TAG

            override fun onCameraChange() {
                // The second argument is true while the camera is still moving and false once a
                // snap attempt has finished.
                mapControl.currentMarker.update(hasAutoSelectPoint(), true, pointType)
                notAdsorbedCallback?.invoke()
            }

            override fun onCameraChangeFinish(position: MapCameraPostion) {
                // Cleared first so that a failed or empty lookup reports null rather than the
                // previous point.
                autoSelectPoint = null
                /* 设置初始值 */
                val currentCenterPoint =
                    StationInfo(position.latitude, position.longitude, "")
                // Below the visible zoom, lines and tip are hidden, but lanes are still requested
                // with the default radius.
                if (!isVisibleZoomIndex()) {
                    operateLinesService.setPolyLineStatus(false,false)
                    pathLineVisible(false)
                } else {
                    operateLinesService.setPolyLineStatus(true,false)
                }
                // Defaults to 200, in the unit returned by calculateDistance; it is narrowed only
                // at visible zoom.
                var radius = 200
                if (isVisibleZoomIndex()) {
                    /* 最远坐标 */
                    val leftLatLng = mapControl.fromScreenLocation(Point(0, 0))
                    /* 镜头最远距离 */
                    val distance = mapUtils.calculateDistance(leftLatLng, currentCenterPoint)
                    // Uses the distance from the screen's top-left corner to the center, truncated
                    // by toInt: 350.7 gives 350, while 800 keeps 200.
                    if (distance < 500) radius = distance.toInt()
                }
                drawOperateLane(currentCenterPoint, radius)
            }
        })
    }

    fun isVisibleZoomIndex() =
        mapControl.finallyZoomIndex() >= MapAbility.VISIBLE_ZOOM_VALUE

    private fun drawOperateLane(
        currentPoint: StationInfo,
        radius: Int,
    ) {
        // Cancels any earlier request so that only the latest camera position's response can set
        // the selection.
        disposeOperatingLane()
        operatingLaneDispose = MapApi.service
            .getOperatingLane(currentPoint.lat, currentPoint.lon, radius)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                ALog.i(
                    TAG,
                    "getOperatingLane:${it.code} ${it.content?.operation_lane_collection?.size}"
                )
                // Any code other than 10000 returns without invoking onChangeCallback or touching
                // the tip.
                if (it.code != 10000) {
                    return@subscribe
                }
                it.content?.let {
                    // A non-null collection, even an empty one, goes to dealNearestPoint; an empty
                    // list leaves autoSelectPoint null there.
                    it.operation_lane_collection?.let {
                        dealNearestPoint(it, currentPoint)
                        return@subscribe
                    }
                }
                // Reached only when content or the collection is null; autoSelectPoint is still
                // null from the camera handler.
                pathLineVisible(false)
                onChangeCallback?.invoke(autoSelectPoint)
            }) {
                // On a network or parse error, listeners still get the current value, which is
                // null after a camera stop.
                onChangeCallback?.invoke(autoSelectPoint)
                ALog.e(TAG, "getOperatingLane error:$it")
                pathLineVisible(false)
            }
    }

    /**
     * Holds only the latest lane request; disposeOperatingLane and onDestroy cancel it.
     */
    private var operatingLaneDispose: Disposable? = null

    private fun disposeOperatingLane() {
        operatingLaneDispose?.let {
            if (!it.isDisposed) {
                it.dispose()
            }
        }
    }

    /**
     * Nulling the callbacks stops notifications from a late map animation; disposing stops a late
     * network response.
     */
    fun onDestroy() {
        onChangeCallback = null
        notAdsorbedCallback = null
        disposeOperatingLane()
    }

    /**
     * 找道路最近点
     */
    private fun dealNearestPoint(
        laneList: List<OperationLaneCollection>,
        curLatLng: StationInfo,
    ) {
        // Sets autoSelectPoint as a side effect and draws the lanes before the screen check.
        calculateRecentlyLane(laneList, curLatLng)
        /* 判断点是否在屏幕内，不在屏幕内就清空 */
        if (autoSelectPoint?.run {
                // The point is projected to screen coordinates; a nearest vertex outside the
                // visible map is discarded.
                !mapControl.isContainsPoint(mapControl.toScreenLocation(this))
            } == true) {
            autoSelectPoint = null
        }
        autoSelectPoint?.run {
            // Animates at the current zoom; the callback fires only when the animation finishes or
            // is cancelled.
            mapControl.moveSelectPoint(
                this,
                mapControl.finallyZoomIndex(),
                true,
                object: MapAnimationCallback{
                    override fun onFinish() {
                        mapControl.currentMarker.update(hasAutoSelectPoint(), false, pointType)
                        onChangeCallback?.invoke(autoSelectPoint)
                    }

                    // A cancelled animation still reports the point but skips the marker update.
                    override fun onCancel() {
                        onChangeCallback?.invoke(autoSelectPoint)
                    }
                }
            )
            // The tip is shown right when the animation starts, not when it finishes.
            pathLineVisible(true)
        } ?: run {
            pathLineVisible(false)
            mapControl.currentMarker.update(hasAutoSelectPoint(), false, pointType)
            onChangeCallback?.invoke(autoSelectPoint)
        }
    }

    /**
     * Returns false without changes while the order is in process. Returns false after clearing
     * the slot when there is no point, and true after storing it. A pointType other than START or
     * END writes nothing.
     */
    fun saveAutoSelectPoint(): Boolean {
        val statusInfo = ServiceManager.getInstance()
            .getService(OrderService::class.java).currentOrderStatusInfo().value
        /* 如果订单不在一个确定状态，则有权利修改地址 */
        if (OrderStatus.isInProcess(statusInfo)) {
            return false
        }
        autoSelectPoint?.let {
            /* 在系统中修改站点 */
            when (pointType) {
                Constants.START -> {
                    currentOrderControl.start.value = it
                }
                Constants.END -> {
                    currentOrderControl.end.value = it
                }
            }
        } ?: run {
            when (pointType) {
                Constants.START -> {
                    currentOrderControl.start.value = null
                }
                Constants.END -> {
                    currentOrderControl.end.value = null
                }
            }
            return false
        }
        return true
    }

    /**
     * 计算距离最近的起点位置
     */
    private fun calculateRecentlyLane(
        lists: List<OperationLaneCollection>,
        curLatLng: StationInfo,
    ) {
        // The lines are redrawn from the fresh list; the lambda lets the service query the current
        // zoom visibility.
        operateLinesService.savePolyline()
        /* 绘制线段 */
        operateLinesService.addPolylines(lists) {
            isVisibleZoomIndex()
        }
        /* 定义一个较大的距离 */
        var shortestDistance = Integer.MAX_VALUE.toFloat()
        /* 遍历所有点 */
        lists.forEach { roadPoint ->
            /* 点 */
            val tempInfo = StationInfo(0.0, 0.0, "")
            /* 遍历所有点 */
            roadPoint.lane.forEachIndexed { index, point ->
                try {
                    // One StationInfo per lane is reused for distance checks; a new one is created
                    // only when a closer vertex is found.
                    tempInfo.apply {
                        lat = point.lat
                        lon = point.lon
                    }
                    // Strict less-than keeps the earliest vertex on ties across lanes and indices.
                    val currentDistance = mapControl.calculateDistance(curLatLng, tempInfo)
                    /* 计算最短距离 */
                    if (currentDistance < shortestDistance) {
                        /* 更新最短距离 */
                        shortestDistance = currentDistance
                        // The name matches the vertex index. For example, with 3 segment_names and
                        // vertex index 5 the first name is used, and with none it is "".
                        autoSelectPoint = StationInfo(point.lat, point.lon,
                            when {
                                index < roadPoint.segment_names.size -> {
                                    roadPoint.segment_names[index]
                                }
                                roadPoint.segment_names.isNotEmpty() -> {
                                    roadPoint.segment_names.first()
                                }
                                else -> {
                                    ""
                                }
                            }
                        )
                    }
                } catch (e: Exception) {
                    // A failing vertex is logged and skipped, and the scan goes on with the rest.
                    ALog.e(TAG, "calculateRecentlyLane:${point.lat}, ${point.lon}")
                }
            }
        }
    }

    companion object {
        private const val TAG = "OperateLaneControl"
    }
}
