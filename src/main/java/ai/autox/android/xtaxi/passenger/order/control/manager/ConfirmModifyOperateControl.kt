/*
 * Fetches the operating lanes around a map point, draws them, picks the lane point nearest that
 * point as the candidate drop-off, and reports it through onChangeCallback. A camera listener
 * registered in init drives the flow: every camera move resets the marker and fires
 * notAdsorbedCallback, and each finished gesture move calls requestOperateLane. requestOperateLane
 * sizes a radius and hands off to drawOperateLane, which keeps only one request live at a time.
 * Its result goes through calculateRecentlyLane, then either dealNearestPoint, which animates the
 * map to the point, or a marker-only update. onDestroy drops the callbacks and cancels the
 * request.
 */
package ai.autox.android.xtaxi.passenger.order.control.manager

import ai.autox.android.xtaxi.core.servicemanager.ServiceManager
import ai.autox.android.xtaxi.core.utils.ResUtils
import ai.autox.android.xtaxi.passenger.BaseFragment
import ai.autox.android.xtaxi.passenger.api.map.MapAbility
import ai.autox.android.xtaxi.passenger.api.map.MapAbilityForModifyConfirmStepOne
import ai.autox.android.xtaxi.passenger.api.map.MapAnimationCallback
import ai.autox.android.xtaxi.passenger.api.map.MapCamerachangeListener
import ai.autox.android.xtaxi.passenger.api.map.MapService
import ai.autox.android.xtaxi.passenger.api.map.MapUtilService
import ai.autox.android.xtaxi.passenger.api.map.OperateLinesService
import ai.autox.android.xtaxi.passenger.api.order.CurrrentOrderService
import ai.autox.android.xtaxi.passenger.bean.map.data.MapCameraPostion
import ai.autox.android.xtaxi.passenger.bean.map.response.OperationLaneCollection
import ai.autox.android.xtaxi.passenger.bean.order.StationInfo
import ai.autox.android.xtaxi.passenger.order.R
import ai.autox.android.xtaxi.passenger.order.ui.viewmodel.MainViewModel
import ai.autox.android.xtaxi.passenger.retrofitapi.map.MapApi
import ai.autox.android.xtaxi.passenger.utils.ALog

import android.graphics.Point

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

/**
 * mapControl supplies the lane drawing service, screen projection, camera moves and marker used
 * throughout; the two callbacks are nullable vars so onDestroy can clear them.
 */
class ConfirmModifyOperateControl(
    private val mapControl: MapAbilityForModifyConfirmStepOne,
    private val fragment: BaseFragment,
    private var notAdsorbedCallback: (() -> Unit)? = null,
    private var onChangeCallback: ((StationInfo?) -> Unit)? = null,
    private val currentOrderControl: CurrrentOrderService,
    private val mainViewModel: MainViewModel,
) {

    companion object {
        private const val TAG = "ConfirmModifyOperateControl"
    }

    /**
     * 经营车道默认选点坐标便携类
     */
    var autoSelectPoint: StationInfo? = null
        /**
         * Written only inside this class: reset to null at the start of each request, set by
         * calculateRecentlyLane when a nearer lane point is found, and cleared by dealNearestPoint
         * when that point fails the on-screen check.
         */
        private set

    /**
     * 经营车道接口请求
     */
    private var operatingLaneDispose: Disposable? = null

    /**
     * Taken once from mapControl at construction; it draws the lane polylines and shows or hides
     * them.
     */
    private val operateLinesService: OperateLinesService = mapControl.operateLinesService

    /**
     * Distance helper looked up from the service registry when the control is built; it is used
     * for both the request radius and the nearest-point search.
     */
    private val mapUtils: MapUtilService = ServiceManager.getInstance()
        .getService(MapService::class.java).mapUtils

    init {
        // The listener is registered during construction, so camera events reach this control from
        // the moment it exists; TAG is returned as its listener name.
        mapControl.manageOnCameraChangeListener(object : MapCamerachangeListener {
            override fun getListenerName(): String {
                return TAG
            }

            // Runs for any camera movement, gesture or not, so the previous selection is dropped
            // from view and the owner is told the point is no longer adsorbed.
            override fun onCameraChange() {
                // 只展示落脚点
                mapControl.currentMarker.update(false, true, 2)
                notAdsorbedCallback?.invoke()
            }

            // Below the visible zoom level the lanes and the path-colour tip are hidden; at or
            // above it the lanes are shown again, with no new request unless the move came from a
            // gesture.
            override fun onCameraChangeFinish(position: MapCameraPostion) {
                //高清地图层级展示
                if (!isVisibleZoomIndex()) {
                    operateLinesService.setPolyLineStatus(false, false)
                    onPathLineChangeVisible(false)
                } else {
                    operateLinesService.setPolyLineStatus(true, false)
                }
                // 仅用户手势移动地图后重新请求
                if (mapControl.gestureType().value == 1) {
                    // The new map centre becomes the search centre; isNeedMove takes its default
                    // of true, so the map will animate to the nearest lane point.
                    val currentCenterPoint =
                        StationInfo(position.latitude, position.longitude, "")
                    requestOperateLane(currentCenterPoint)
                }
            }
        })
    }

    /**
     * 是否存在选点点位，默认锁定匹配点位有可能为箭头点位，不存在空车位，就是空车点位
     */
    fun hasAutoSelectPoint() = autoSelectPoint != null

    /**
     * 地图搜索周边车道、停车位信息
     * @param centerPoint 中心点经纬度，可为起点、落脚点、地图中心点
     * @param isNeedMove 是否需要锁定
     */
    fun requestOperateLane(
        centerPoint: StationInfo,
        isNeedMove: Boolean = true
    ) {
        // Cleared first so that a failed or empty response reports null rather than the previous
        // pick.
        autoSelectPoint = null
        // Radius example: at a visible zoom, with the screen's top-left corner 320.7 from
        // centerPoint, the radius becomes 320; at 650, or below the visible zoom, it stays 200.
        var distance = 200
        if (isVisibleZoomIndex()) {
            val startLatLng =
                mapControl.fromScreenLocation(Point(0, 0))
            val d = mapUtils.calculateDistance(startLatLng, centerPoint)
            if (d < 500f) {
                distance = d.toInt()
            }
        }
        drawOperateLane(
            centerPoint,
            distance,
            isNeedMove,
        )
    }

    /**
     * 是否在高清图可展示层级
     * @return 通过 >= 可展示层级进行判断，返回是否触发展示可落脚经营路线
     */
    fun isVisibleZoomIndex() =
        mapControl.finallyZoomIndex() >= MapAbility.VISIBLE_ZOOM_VALUE

    private fun drawOperateLane(
        currentPoint: StationInfo,
        distance: Int,
        isNeedMove: Boolean = true
    ) {
        // Cancels any earlier request so a late response for an old centre cannot overwrite this
        // one.
        disposeOperatingLane()
        operatingLaneDispose =
            MapApi.service.getOperatingLane(currentPoint.lat, currentPoint.lon, distance)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    // Only code 10000 is handled; any other code is just logged, leaving the
                    // marker, tip and callback untouched.
                    if (it.code == 10000) {
                        val value = it.content?.operation_lane_collection
                            ?.let { list ->
                                if (isNeedMove) {
                                    // dealNearestPoint reports through onChangeCallback itself,
                                    // either immediately or when the move animation ends.
                                    dealNearestPoint(list.toMutableList(), currentPoint)
                                } else {
                                    // Without moving, the nearest point is computed and reported
                                    // at once; the trailing Unit keeps value non-null in this
                                    // branch.
                                    calculateRecentlyLane(list.toMutableList(), currentPoint)
                                    // 对应的交互值刷新
                                    onPathLineChangeVisible(true)
                                    onChangeCallback?.invoke(autoSelectPoint)
                                    Unit
                                }
                            }
                        // value is null only when content or its lane collection is null;
                        // autoSelectPoint is still null from requestOperateLane, so null is
                        // reported.
                        if (value == null) {
                            onPathLineChangeVisible(false)
                            onChangeCallback?.invoke(autoSelectPoint)
                        }
                        // Runs for every handled response but acts only when isNeedMove is false.
                        updateCurMarker(isNeedMove)
                    } else {
                        ALog.e(TAG, "getOperatingLane:${it.code}")
                    }
                }, {
                    // On a request error the marker, callback and tip are reset; autoSelectPoint
                    // is null here because it was cleared before the request.
                    updateCurMarker(isNeedMove)
                    onChangeCallback?.invoke(autoSelectPoint)
                    onPathLineChangeVisible(false)
                    ALog.e(TAG, "getOperatingLane error:$it")
                })
    }

    private fun updateCurMarker(isNeedMove: Boolean) {
        // In the non-moving case the marker is first placed on the chosen point, or reset when
        // there is none, and then its state is set from whether a point exists; the moving case is
        // left to dealNearestPoint's animation callbacks.
        if (!isNeedMove) {
            autoSelectPoint?.let {
                mapControl.currentMarker.modifyCurMarker(it)
            } ?: mapControl.currentMarker.update(false, true, 2)
            mapControl.currentMarker.update(autoSelectPoint != null, false, 2)
        }
    }

    /**
     * Shows the path-colour tip at the dp_55 offset only when lanes are requested visible and the
     * zoom allows them; every other case dismisses it.
     */
    fun onPathLineChangeVisible(flag: Boolean) {
        if (flag && isVisibleZoomIndex()) {
            mainViewModel.tipManager.showTip(
                fragment, ResUtils.getDimen(R.dimen.dp_55),
                R.string.tip_path_color
            )
        } else {
            mainViewModel.tipManager.dismiss(fragment, R.string.tip_path_color)
        }
    }

    private fun disposeOperatingLane() {
        // Skips handles that are null or already disposed.
        operatingLaneDispose?.takeIf {
            !it.isDisposed
        }?.dispose()
    }

    /**
     * 销毁时释放回调并取消请求
     */
    fun onDestroy() {
        // With the callbacks cleared, a map animation that finishes after destroy invokes nothing.
        onChangeCallback = null
        notAdsorbedCallback = null
        disposeOperatingLane()
    }

    /**
     * 动画停止后移动到最近落脚点
     * @param operateLaneResp 接口返回的经营车道数据
     * @param curLatLng 当前中心点
     */
    private fun dealNearestPoint(
        operateLaneResp: MutableList<OperationLaneCollection>,
        curLatLng: StationInfo?
    ) {
        // Fills autoSelectPoint and draws the lanes before deciding whether to move.
        calculateRecentlyLane(operateLaneResp, curLatLng)

        // A nearest point whose screen position mapControl.isContainsPoint rejects is discarded,
        // so the map only animates to points inside that area.
        if (autoSelectPoint?.takeIf {
                !mapControl.isContainsPoint(mapControl.toScreenLocation(it))
            } != null) {
            autoSelectPoint = null
        }
        autoSelectPoint?.let {
            //移动到当前的选点
            mapControl.moveSelectPoint(
                it, mapControl.finallyZoomIndex(), true,
                object : MapAnimationCallback {
                    override fun onFinish() {
                        mapControl.currentMarker.update(true, false, 2)
                        onChangeCallback?.invoke(autoSelectPoint)
                    }

                    override fun onCancel() {
                        onChangeCallback?.invoke(autoSelectPoint)
                    }
                })
            // 对应的交互值刷新
            onPathLineChangeVisible(true)
        } ?: kotlin.run {
            // No usable point: the tip is hidden, the marker reset and null reported.
            onPathLineChangeVisible(false)
            mapControl.currentMarker.update(false, false, 2)
            onChangeCallback?.invoke(autoSelectPoint)
        }
    }

    private fun calculateRecentlyLane(
        lists: MutableList<OperationLaneCollection>,
        curLatLng: StationInfo?
    ) {
        // savePolyline runs before addPolylines redraws the lanes; the lambda gives the service
        // the zoom test for visibility.
        operateLinesService.savePolyline()
        //绘制路线
        operateLinesService.addPolylines(lists) {
            isVisibleZoomIndex()
        }

        // Keeps the strictly smallest distance, so on a tie the first point found wins.
        var min = Int.MAX_VALUE.toFloat()
        lists.forEach { item ->
            val tempInfo = StationInfo(0.0, 0.0, "")
            // tempInfo is reused for every point of one collection; a new StationInfo is built
            // only when a point becomes the nearest.
            item.lane.forEachIndexed { index, pointWGS84 ->
                try {
                    tempInfo.apply {
                        lat = pointWGS84.lat
                        lon = pointWGS84.lon
                    }
                    val instance =
                        mapUtils.calculateDistance(curLatLng!!, tempInfo)
                    if (instance < min) {
                        min = instance
                        // Name example: for a lane of three points with one segment name, points 1
                        // and 2 take that first name; with no names the name is empty.
                        autoSelectPoint = StationInfo(
                            pointWGS84.lat,
                            pointWGS84.lon,
                            if (index < item.segment_names.size) {
                                item.segment_names[index]
                            } else if (item.segment_names.isNotEmpty()) {
                                item.segment_names.first()
                            } else {
                                ""
                            }
                        )
                    }
                } catch (e: Exception) {
                    ALog.e(
                        TAG,
                        "calculateRecentlyLane:${pointWGS84.lat}, ${pointWGS84.lon}"
                    )
                }
            }
        }
    }
}
