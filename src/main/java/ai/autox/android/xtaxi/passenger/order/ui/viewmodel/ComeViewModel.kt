/*
 * Holds the LiveData state for a passenger order screen and fetches a walking route from the
 * user's position through MapApi. The order status comes from the OrderService obtained through
 * ServiceManager. requestWalkNav reads userLatLng and replaces any running request. It publishes
 * the result into walkNav and keeps the route's final point in walkLastStationInfo.
 * walkFirstStatus is set to true when the request ends, and also when it is skipped. The pending
 * request is disposed in onCleared.
 */
package ai.autox.android.xtaxi.passenger.order.ui.viewmodel

import ai.autox.android.xtaxi.core.livedata.LiveDataEnhancerAbility
import ai.autox.android.xtaxi.core.servicemanager.ServiceManager
import ai.autox.android.xtaxi.core.utils.AutoDispose
import ai.autox.android.xtaxi.core.utils.IAutoDispose
import ai.autox.android.xtaxi.passenger.api.order.OrderService
import ai.autox.android.xtaxi.passenger.bean.map.response.WalkNav
import ai.autox.android.xtaxi.passenger.bean.order.StationInfo
import ai.autox.android.xtaxi.passenger.bean.order.StatusInfo
import ai.autox.android.xtaxi.passenger.order.control.BottomSheetTitleControl
import ai.autox.android.xtaxi.passenger.retrofitapi.map.MapApi
import ai.autox.android.xtaxi.passenger.utils.ALog

import androidx.databinding.ObservableArrayMap
import androidx.databinding.ObservableMap
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

private const val TAG = "ComeViewModel"

class ComeViewModel : ViewModel(), IAutoDispose by AutoDispose() {

    companion object {
        const val HORN_COUNT_SUM = 1
    }

    val showCancelOrderDialog = MutableLiveData<Boolean>()

    val showPayLoadingDialog = MutableLiveData<Boolean>()

    /**
     * 订单详情
     */
    val orderStatusInfo: LiveDataEnhancerAbility<StatusInfo> = ServiceManager.getInstance()
        .getService(OrderService::class.java)
        .currentOrderStatusInfo()

    var userLatLng = MutableLiveData<StationInfo>()

    /**
     * 步行导航
     */
    val walkNav = MutableLiveData<WalkNav>()

    /**
     * 鸣笛
     */
    val hornFinish = MutableLiveData<Boolean>()

    var verifyCar = MutableLiveData<Boolean>()

    var walkNavEnable = true
    var distanceLimit = true

    var walkFirstStatus = MutableLiveData<Boolean>()

    val tripTip: ObservableMap<Int, Int> = ObservableArrayMap<Int, Int>()

    val titleControl =
        BottomSheetTitleControl()

    var walkDisposable: Disposable? = null

    var walkLastStationInfo: StationInfo? = null

    fun requestWalkNav() {
        // When either flag is false, an empty WalkNav is published instead of a route and
        // walkFirstStatus is still set, so observers are not left waiting and no network call is
        // made.
        if (!walkNavEnable || !distanceLimit) {
            walkNav.value = WalkNav()
            walkFirstStatus.value = true
            ALog.i(TAG, "walkNavEnable:" + "false")
            return
        }
        // With no known user position nothing is requested, and walkFirstStatus is left unchanged.
        userLatLng.value ?: return
        userLatLng.value?.let {
            // Disposing the previous subscription first stops an older, slower response from
            // overwriting walkNav after a newer request has started.
            disposedWalk()
            ALog.i(TAG, "requestWalkNav")
            walkDisposable = MapApi.service.getWalkNav(it.lat, it.lon)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe({
                    // Only code 10000 counts as success; any other code is logged and leaves
                    // walkNav and walkLastStationInfo as they were.
                    if (it.code == 10000) {
                        walkNav.value = it.content
                        // The route's end point is the last point of the last step's polyline; a
                        // null or empty polyline leaves the previous walkLastStationInfo in place.
                        val polyline = it.content?.steps?.lastOrNull()?.polyline
                        if (!polyline.isNullOrEmpty()) {
                            walkLastStationInfo = StationInfo(
                                polyline.last().lat,
                                polyline.last().lon,
                                ""
                            )
                        }

                    } else {
                        ALog.e(TAG, "WalkNav Error Code:" + it)
                    }
                }, {
                    walkFirstStatus.value = true
                    ALog.e(TAG, "requestWalkNav Error:" + it)
                }, {
                    // Both the error and completion callbacks set walkFirstStatus, so it marks
                    // that the request ended whichever way it finished.
                    walkFirstStatus.value = true
                })
        }
    }

    fun disposedWalk() {
        // The null and isDisposed check makes repeated calls harmless, including the call from
        // onCleared.
        if (walkDisposable != null && !walkDisposable!!.isDisposed) {
            walkDisposable?.dispose()
        }
    }

    override fun onCleared() {
        disposedWalk()
        super.onCleared()
    }
}
