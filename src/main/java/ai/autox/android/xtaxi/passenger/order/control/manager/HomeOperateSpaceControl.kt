/*
 * Picks the passenger's pickup point on the home map. It either sticks to the last trip's drop-off
 * when the user stands close to it, or snaps the map center to the nearest curb. Camera-finish
 * events pass the center to SelectPointControl, and the curb list it produces comes back through
 * the adsorb intercept into processCurbListsData. That method finds the nearest curb off the main
 * thread and then calls afterAutoSelectPoint, which stores the point as the order start and
 * animates the map to it. The shared state is selectPointControl.finallyStationInfo and the
 * auto-select flag, which any user gesture turns off for the rest of this instance's life.
 */
package ai.autox.android.xtaxi.passenger.order.control.manager

import ai.autox.android.xtaxi.core.servicemanager.ServiceManager
import ai.autox.android.xtaxi.passenger.BaseFragment
import ai.autox.android.xtaxi.passenger.api.debug.DebugService
import ai.autox.android.xtaxi.passenger.api.map.LocationService
import ai.autox.android.xtaxi.passenger.api.map.MapAbilityForHomeSheetFragment
import ai.autox.android.xtaxi.passenger.api.map.MapAbilityForParking
import ai.autox.android.xtaxi.passenger.api.map.MapAnimationCallback
import ai.autox.android.xtaxi.passenger.api.map.MapCamerachangeListener
import ai.autox.android.xtaxi.passenger.api.map.MapService
import ai.autox.android.xtaxi.passenger.api.map.MapUtilService
import ai.autox.android.xtaxi.passenger.api.order.CurrrentOrderService
import ai.autox.android.xtaxi.passenger.api.order.OrderService
import ai.autox.android.xtaxi.passenger.bean.map.data.MapCameraPostion
import ai.autox.android.xtaxi.passenger.bean.map.response.OperationLaneCollection
import ai.autox.android.xtaxi.passenger.bean.order.OrderStatus
import ai.autox.android.xtaxi.passenger.bean.order.PreviousTripWrapper
import ai.autox.android.xtaxi.passenger.bean.order.StationInfo
import ai.autox.android.xtaxi.passenger.bean.order.StatusInfo
import ai.autox.android.xtaxi.passenger.order.BuildConfig
import ai.autox.android.xtaxi.passenger.order.R
import ai.autox.android.xtaxi.passenger.order.internalapi.MapAdsorbInterceptService
import ai.autox.android.xtaxi.passenger.order.ui.viewmodel.MainViewModel
import ai.autox.android.xtaxi.passenger.utils.ALog

import androidx.lifecycle.lifecycleScope

import kotlin.Pair

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

private const val TAG = "HomeOperateSpaceControl"

class HomeOperateSpaceControl(
    private val fragment: BaseFragment,
    private val pointType: Int,
    private val mapControl: MapAbilityForHomeSheetFragment,
    private val currentOrderControl: CurrrentOrderService,
    private val mainViewModel: MainViewModel
) {
    /**
     * Background nearest-curb computation. It is cancelled before each new one and whenever the
     * last endpoint wins, so a late result cannot overwrite a newer choice.
     */
    private var job: Job? = null

    private val locationService =
        ServiceManager.getInstance().getService(LocationService::class.java)
    /**
     * Only ever goes from true to false, through a gesture of type 1 or 2 or
     * notifyNotAutoSelectPoint. Once false, checkAttachedToLastEndpoint always returns false.
     */
    private var isAutoSelectPointMode: Boolean = true//默认是自动选点

    private val mapUtils =
        ServiceManager.getInstance().getService(MapService::class.java).mapUtils

    /**
     * Ignores isNeedMove and always returns true. It is set to null in onDestroy.
     */
    private var mapAdsorbInterceptService: MapAdsorbInterceptService? = object : MapAdsorbInterceptService {
        override fun processCurbLists(currentPoint: StationInfo?, data: List<OperationLaneCollection>?, isNeedMove: Boolean): Boolean {
            processCurbListsData(currentPoint,data?.toMutableList())
            return true
        }
    }

    /**
     * Lazy, so it is built on first use inside init. The save callback sends its selections back
     * into saveAutoSelectPoint.
     */
    private val selectPointControl by lazy {
        SelectPointControl(
            fragment,
            mapControl as MapAbilityForParking,
            pointType,
            currentOrderControl,
            { saveAutoSelectPoint() },
            mapAdsorbInterceptService
        )
    }

    init {

        mapControl.gestureType().observeWithNotifyOnce(fragment, {
            // 用户手势操作后不再自动选点
            if (it == 1 ||
                it == 2
            ) {
                isAutoSelectPointMode = false
            }
        }, "HomeOperateLaneControl")

        // When the last trip changes, the last-endpoint rule is checked again. If it applies, the
        // check has already set finallyStationInfo to the old drop-off.
        currentOrderControl.lastTripLiveData().observeWithNotifyOnce(fragment, {
            if (checkAttachedToLastEndpoint()) {
                afterAutoSelectPoint()
            }
        }, "HomeOperateLaneControl")

        // Same re-check on position updates, but only while the fragment is shown to the user, so
        // background location changes never move the map.
        locationService.getCurrentPosLiveData().observeWithNotifyOnce(fragment, {
            if (checkAttachedToLastEndpoint() && fragment.isVisible && fragment.userVisibleHint) {
                afterAutoSelectPoint()
            }
        }, "HomeOperateLaneControl")
        mapControl.manageOnCameraChangeListener(object : MapCamerachangeListener {
            override fun getListenerName(): String {
                return TAG
            }

            override fun onCameraChange() {
                mapControl.currentMarker.update(false, true, 1)
            }

            override fun onCameraChangeFinish(newCameraPos: MapCameraPostion) {
                // The new camera center, with an empty name, becomes the candidate point for which
                // curb data is requested.
                val centerPoint = StationInfo(newCameraPos.latitude, newCameraPos.longitude, "")
                selectPointControl.requestOptionalData(centerPoint)
            }

        })
        // The path-colour tip needs both a true value and zoom-index support; any other
        // combination, including null, dismisses it.
        selectPointControl.topTipVisible.observe(fragment.viewLifecycleOwner) {
            if (it == true && mapControl.isSupportVisibleZoomIndex()) {
                mainViewModel.tipManager.showTip(
                    fragment,
                    0,
                    R.string.tip_path_color
                )

            } else {
                mainViewModel.tipManager.dismiss(fragment, R.string.tip_path_color)
            }
            ALog.i(TAG, "topTipVisible:$it,${mapControl.isSupportVisibleZoomIndex()}")
        }
    }

    /**
     * 处理桩的信息
     */
    private fun processCurbListsData(
        currentPoint: StationInfo?,
        data: MutableList<OperationLaneCollection>?,
        adsorbPoint: Pair<StationInfo?, Float>? = null
    ) {

        ALog.i(TAG, "processCurbListsData")
        // With no point there is nothing to snap to, so any running job is left untouched.
        if (currentPoint == null) {
            ALog.e(TAG, "dealCurbList>null")
            return
        }

        job?.cancel()
        // When the last endpoint applies, finallyStationInfo is already set, so the curb search is
        // skipped and the map just moves.
        if (!checkAttachedToLastEndpoint()) {
            data?.let {
                job = fragment.lifecycleScope.launch(Dispatchers.Default) {
                    // A supplied adsorbPoint skips the search. The intercept never passes one, so
                    // that path always computes on Dispatchers.Default.
                    val adsorbPointPair = adsorbPoint ?: selectPointControl.curbOperateControl.calculateRecentlyCurb(currentPoint, data)
                    withContext(Dispatchers.Main) {
                        // May be null if no curb is found; afterAutoSelectPoint then clears start
                        // and hides the tip.
                        selectPointControl.finallyStationInfo = adsorbPointPair?.first
                        afterAutoSelectPoint()
                        selectPointControl.curbOperateControl.drawPolyline(data)
                    }
                }
            } ?: kotlin.run {
                // A null list marks a curb error but still runs afterAutoSelectPoint, using
                // whatever finallyStationInfo already held.
                selectPointControl.curbOperateControl.processCurbStatusError()
                afterAutoSelectPoint()
                ALog.e(TAG, "dealCurbList>data is null")
            }
        } else {
            afterAutoSelectPoint()
        }
    }

    // 更新偏移点和中心点
    fun afterAutoSelectPoint() {
        // Saving comes first, so start is updated, or cleared, even when there is no point to move
        // to.
        saveAutoSelectPoint()//强一致处理，选了点之后存起来
        val stationInfo = selectPointControl.finallyStationInfo
        if (stationInfo != null) {
            mapControl.moveSelectPoint(
                stationInfo,
                mapControl.finallyZoomIndex(),
                true,
                object : MapAnimationCallback {
                    override fun onCancel() {
                    }

                    override fun onFinish() {
                        mapControl.currentMarker.update(true, false, 1)// 与中心偏移的锚点需要不变
                    }
                })
            selectPointControl.topTipVisible.value = true
        } else {
            selectPointControl.topTipVisible.value = false
            mapControl.currentMarker.update(false, false, 1)// 使用与偏移的锚点 因为没有中心点，还是使用偏移点中心点
        }
    }

    /**
     * 当前车主选点的点位
     */
    fun saveAutoSelectPoint(): Boolean {
        // Returns false without touching start while an order is in process, so an active trip's
        // pickup is never overwritten.
        val orderStatus =
            ServiceManager.getInstance().getService(OrderService::class.java).currentOrderStatusInfo()
                .value
        if (OrderStatus.isInProcess(orderStatus)) {
            return false
        }
        val stationInfo = selectPointControl.finallyStationInfo
        if (stationInfo == null) {
            // No selection clears start, so start never keeps a point the map no longer shows.
            currentOrderControl.start.value = null
            return false
        }
        currentOrderControl.start.value = stationInfo
        return true
    }

    fun notifyNotAutoSelectPoint() {
        isAutoSelectPointMode = false
    }

    /**
     * 只有上一个行程在处于未评价下车点，且用户位置在上一个终点前后200m才贴合上一个终点
     */
    private fun checkAttachedToLastEndpoint(): Boolean {
        // True only when all of these hold: auto mode is on, location has succeeded at least once,
        // the last trip is in curb and not past its time threshold, both positions are known, and
        // the distance is within the limit. Example: with the 200 m default, 150 m attaches and
        // 250 m does not.
        if (isAutoSelectPointMode && !locationService.isNeverLocationSuccess()) {
            val lastTripWrapper = currentOrderControl.lastTripLiveData().value
            if (lastTripWrapper != null && lastTripWrapper.isInCurb()) {
                if (lastTripWrapper.trip?.time_threshold_exceeded == false) {
                    val lastOrderPos = lastTripWrapper.trip?.location?.toStationInfo()
                    if (lastOrderPos == null) {
                        return false
                    }
                    lastOrderPos.name = lastTripWrapper.trip?.name ?: ""
                    val currentPos = locationService.getCurrentPosLiveData().value ?: return false
                    val distance = mapUtils.calculateDistance(lastOrderPos, currentPos)
                    val debugService = ServiceManager.getInstance().getService(DebugService::class.java)
                    // A missing DebugService, or a null value from it, falls back to 200.
                    val targetDistance = debugService?.lastEndPointAttachDistance() ?: 200
                    if (distance <= targetDistance) {
                        // Side effect: the pending curb job is cancelled and the drop-off becomes
                        // the selection.
                        job?.cancel()
                        selectPointControl.finallyStationInfo = lastOrderPos
                        return true
                    } else {
                        if (BuildConfig.DEBUG) {
                            ALog.i(
                                "LastEndPointControl",
                                "distance between lastendpoint and current pos is ${distance} ,not smaller than ${targetDistance}m"
                            )
                        }
                    }
                }
            }
        }
        return false
    }

    /**
     * Cancels the curb job and tears down SelectPointControl. If it was never built, this creates
     * it just to destroy it.
     */
    fun onDestroy() {
        job?.cancel()
        mapAdsorbInterceptService = null
        selectPointControl.onDestroy()
    }
}
