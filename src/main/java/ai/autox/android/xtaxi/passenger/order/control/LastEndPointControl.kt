/*
 * Shows the previous trip's end point as a map marker while no order is in progress, and removes
 * it when the user is farther away than a distance limit. requestLastOrder starts
 * complexRequestLastOrder. That chain keeps only trips that differ from the stored
 * lastTripWrapper. It then asks the map API for operating lanes near the trip's location to set a
 * curb flag, and publishes the wrapper into lastTripLiveData. The observer registered in init
 * sends each published value to addLastEndPointMarker, which measures the distance from the
 * current position. State is shared through CurrentOrderManager's lastTripWrapper and
 * lastTripLiveData, and subscriptions are released by destroy.
 */
package ai.autox.android.xtaxi.passenger.order.control

import ai.autox.android.xtaxi.core.servicemanager.ServiceManager
import ai.autox.android.xtaxi.core.utils.AutoDispose
import ai.autox.android.xtaxi.core.utils.IAutoDispose
import ai.autox.android.xtaxi.core.utils.ResContext
import ai.autox.android.xtaxi.passenger.api.debug.DebugService
import ai.autox.android.xtaxi.passenger.api.map.LocationService
import ai.autox.android.xtaxi.passenger.api.map.MapAbilityForHomeSheetFragment
import ai.autox.android.xtaxi.passenger.api.map.MapService
import ai.autox.android.xtaxi.passenger.api.map.MapUtilService
import ai.autox.android.xtaxi.passenger.api.order.LastEndPointControlService
import ai.autox.android.xtaxi.passenger.bean.base.BaseResponse
import ai.autox.android.xtaxi.passenger.bean.map.response.OperationLane
import ai.autox.android.xtaxi.passenger.bean.order.OrderStatus
import ai.autox.android.xtaxi.passenger.bean.order.PreviousTrip
import ai.autox.android.xtaxi.passenger.bean.order.PreviousTripWrapper
import ai.autox.android.xtaxi.passenger.bean.order.StationInfo
import ai.autox.android.xtaxi.passenger.order.R
import ai.autox.android.xtaxi.passenger.order.retrofitapi.InternalOrderApi
import ai.autox.android.xtaxi.passenger.retrofitapi.map.MapApi
import ai.autox.android.xtaxi.passenger.utils.ALog
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * 在没有进行中订单时，将上一程的终点显示在地图上。
 * 仅当上一程终点距当前位置不超过distanceLimit（默认1000m）时显示，否则移除。
 */
class LastEndPointControl(
    private val mapControl: MapAbilityForHomeSheetFragment,
    private val currrentOrderControl: CurrentOrderManager,
    private val lifecycleOwner: LifecycleOwner
) : IAutoDispose by AutoDispose(), LastEndPointControlService {
    private val locationService: LocationService = ServiceManager.getInstance().getService(LocationService::class.java)
    private val mapUtils: MapUtilService = ServiceManager.getInstance().getService(MapService::class.java).mapUtils

    /**
     * Registering in the constructor means any trip later published to lastTripLiveData redraws or
     * clears the marker without further calls.
     */
    init {
        currrentOrderControl.lastTripLiveData()
            .observeWithNotifyOnce(lifecycleOwner, { lastTrip ->
                addLastEndPointMarker(lastTrip)
            }, TAG)
    }

    override fun requestLastOrder() {
        // Nothing is fetched while the current order status counts as in process, so the marker is
        // only refreshed when no trip is active.
        if (OrderStatus.isInProcess(currrentOrderControl.currentOrderStatusInfo().value)) {
            return
        }

        // Results reach the map through the LiveData written inside the chain, so both handlers
        // are empty; autoDispose lets destroy cancel a pending request.
        complexRequestLastOrder().subscribe({

        }, {

        }).autoDispose()
    }

    override fun destroy() {
        dispose()
    }

    /**
     * When the wrapper or its trip is null, the elvis branch at the end clears the marker.
     */
    private fun addLastEndPointMarker(lastOrder: PreviousTripWrapper?) {
        lastOrder?.trip?.let {
            // Without any fix yet there is no position to measure from, so locationObserver is
            // attached and calls back here once a fix succeeds.
            if (locationService.isNeverLocationSuccess()) {
                ALog.i(TAG, "addLastendPointMarker neverLocationSuccess return")
                locationService.getCurrentPosLiveData().observe(lifecycleOwner, locationObserver)
                return
            }
            // A null position returns without touching a marker that is already shown.
            val currentPos = locationService.getCurrentPosLiveData().value ?: return
            val lastPos = it.location.toStationInfo()
            // The limit comes from DebugService when that service exists, otherwise 1000, in
            // metres as the log states; with the default, a trip ending 1200 m away clears the
            // marker and one 800 m away shows it.
            val distanceLimit =
                ServiceManager.getInstance().getService(DebugService::class.java)?.lastEndPointAppearDistance()
                    ?: 1000
            val currentDistance = mapUtils.calculateDistance(currentPos, lastPos)
            if (currentDistance > distanceLimit) {
                ALog.i(TAG, "lastOrder:$lastOrder distanceCheck not pass distanceLimit =${distanceLimit}m currentDistance=${currentDistance}m")
                mapControl.showLastEndPointMarker(null)
            } else {
                // The label is read from the top activity and is null when there is none.
                mapControl.showLastEndPointMarker(lastOrder.trip, lastOrder.isInCurb(), ResContext.topActivity()?.getString(R.string.lastest_order_map_text))
            }
        } ?: mapControl.showLastEndPointMarker(null)
    }

    /**
     * 监听CurrentpositionLiveData，
     * 定位成功后用已有的上一程数据调用addLastEndPointMarker进行显示，
     * 并移除监听
     */
    private val locationObserver = object : Observer<StationInfo> {
        // The observer stays attached through updates that arrive before the first successful fix;
        // afterwards the current lastTripLiveData value is drawn, with nothing drawn if it is
        // null, and the observer removes itself.
        override fun onChanged(t: StationInfo) {
            if (!locationService.isNeverLocationSuccess()) {
                currrentOrderControl.lastTripLiveData().value?.let {
                    addLastEndPointMarker(it)
                }
                locationService.getCurrentPosLiveData().removeObserver(this)
            }
        }
    }

    companion object {
        private const val TAG = "LastEndPointControl"
    }

    /**
     * Responses with any code other than 10000 are only logged and still emitted unchanged. Errors
     * are logged and propagate, because the retry predicate returns false.
     */
    private fun requestLastOrderApi(): Observable<BaseResponse<PreviousTrip>> {
        return InternalOrderApi.service
            .requestLastOrder()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .map {
                if (it.code != 10000) {
                    when (it.code) {
                        10005 -> {
                            ALog.i("ORDER_MANAGER", "requestLastOrder DATA_NOT_FOUND")
                        }
                        else -> {
                            ALog.i("ORDER_MANAGER", "requestLastOrder bussiness err ${it.code}")
                        }
                    }
                }
                it
            }.retry { err: Throwable ->
                ALog.i("ORDER_MANAGER", "requestLastOrder err:${err.message}")
                //todo retry 策略 现在不重试
                false
            }
    }

    /**
     * Order matters: filter updates lastTripWrapper before flatMap and map read it, so the curb
     * check and the emitted value refer to the newest response.
     */
    fun complexRequestLastOrder(): Observable<PreviousTripWrapper> {
        return requestLastOrderApi().map { PreviousTripWrapper(it.content) }
            .filter {
                // 只有与上一次不同的行程才继续检查是否在路边
                val isDiffrent = (it.trip != null && it.trip != currrentOrderControl.lastTripWrapper?.trip)
                // A response without a trip stops at this filter, so it is published here directly
                // and the marker observer clears the marker.
                if (it.trip == null) {
                    currrentOrderControl.lastTripLiveData.value = it
                }
                // Stored even when the trip is unchanged or missing, so the next request compares
                // against this response.
                currrentOrderControl.lastTripWrapper = it
                return@filter isDiffrent
            }.flatMap {
                // Only wrappers with a non-null trip pass the filter, so the location normally
                // supplies the coordinates rather than the 0.0 fallbacks.
                MapApi.service
                    .getOperatingLane(it.trip?.location?.lat ?: 0.0, it.trip?.location?.lon ?: 0.0, 50)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
            }.onErrorReturn {
                ALog.i("ORDER_MANAGER", "checkIsCurb getOperatingLane $it")
                // A failed lane request becomes an empty response, so the chain still reaches map
                // and publishes the stored wrapper.
                BaseResponse<OperationLane>()
            }.map {
                // setInCurb is called only for a 10000 response; other codes leave the wrapper's
                // flag as it was.
                if (it.code == 10000) {
                    var isInCurb = false
                    it.content?.let {
                        for (collection in it.operation_lane_collection.orEmpty()) {
                            for (point in collection.lane) {
                                // A lane point must equal the trip location exactly to count as in
                                // curb, and the matching point is written back as the location.
                                // break exits only the inner loop, so later collections are still
                                // scanned.
                                if (point == currrentOrderControl.lastTripWrapper?.trip?.location) {
                                    ALog.i("ORDER_MANAGER", "checkIsCurb getOperatingLane isInCurb")
                                    currrentOrderControl.lastTripWrapper?.trip?.location = point
                                    isInCurb = true
                                    break
                                }
                            }
                        }
                    }
                    currrentOrderControl.lastTripWrapper?.setInCurb(isInCurb)
                } else if (it.code != 0) {
                    ALog.i(
                        "ORDER_MANAGER",
                        "checkIsCurb getOperatingLane bussiness fail code=${it.code} message=${it.message}"
                    )
                }

                currrentOrderControl.lastTripWrapper?.let {
                    // Publishing triggers the init observer, which redraws the marker with the
                    // updated curb flag.
                    currrentOrderControl.lastTripLiveData.value = it
                }

                return@map currrentOrderControl.lastTripWrapper
            }
    }

}
