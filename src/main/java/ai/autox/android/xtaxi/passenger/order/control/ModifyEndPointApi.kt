/*
 * Tracks a passenger's request to change the drop-off point for the current order, from fare
 * estimate through confirmation to applying the new end point. estimateDropOff keeps the chosen
 * station as pending and publishes the estimate through newRouteData. confirmDropOff records the
 * route version seen before the request. handleOrderRoute is then fed later routes and moves the
 * pending station into orderManager.end once a newer route version reports status 1.
 */
package ai.autox.android.xtaxi.passenger.order.control

import ai.autox.android.xtaxi.core.livedata.LiveDataEnhancerAbility
import ai.autox.android.xtaxi.core.livedata.NotifyOnceAndSyncLiveData
import ai.autox.android.xtaxi.passenger.bean.base.BaseResponse
import ai.autox.android.xtaxi.passenger.bean.map.response.OrderRoute
import ai.autox.android.xtaxi.passenger.bean.modify.request.ConfirmDropOffInfo
import ai.autox.android.xtaxi.passenger.bean.modify.request.EstimateDropOffInfo
import ai.autox.android.xtaxi.passenger.bean.modify.response.EstimateDropOffData
import ai.autox.android.xtaxi.passenger.bean.order.StationInfo
import ai.autox.android.xtaxi.passenger.order.utils.OrderSpUtils
import ai.autox.android.xtaxi.passenger.retrofitapi.modify.ModifyApi
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class ModifyEndPointApi(private val orderManager: CurrentOrderManager) {

    private var newEndPointStation: StationInfo? = null

    /**
     * Last route version seen; handleOrderRoute compares incoming versions against it to spot a
     * change that has just been applied.
     */
    private var saveRouteVersion: Int = OrderSpUtils.getRouteVersion()

    private val newRouteLiveData = NotifyOnceAndSyncLiveData<EstimateDropOffData>()

    /**
     * Null route or null change status counts as allowed; only an explicit true for
     * is_limit_reached blocks a change.
     */
    fun canModifyDestination(): Boolean {
        return orderManager.orderRoute.value?.dropoff_change_status?.is_limit_reached != true
    }

    val newRouteData: LiveDataEnhancerAbility<EstimateDropOffData>
        get() = newRouteLiveData

    fun estimateDropOff(info: StationInfo): Observable<BaseResponse<EstimateDropOffData>> {
        val order = orderManager.order.value?.data ?: return Observable.error(Throwable("params err"))
        // Stored before the request so handleOrderRoute can use the exact station the passenger
        // picked once the change lands.
        newEndPointStation = info
        val requestBean = EstimateDropOffInfo(
            order.order_id,
            order.oid,
            info.lon,
            info.lat,
            info.name,
            ""
        )
        return ModifyApi.service.estimateDropOff(requestBean)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .map { response ->
                if (response.code != 10000) newEndPointStation = null else newRouteLiveData.value = response.content
                response
            }
            .retry { throwable ->
                newEndPointStation = null
                return@retry false
            }
    }

    fun confirmDropOff(estimateId: String): Observable<BaseResponse<Any>> {
        // Taken before the order check so a later route with a higher version is seen as the
        // result of this confirmation.
        saveRouteVersion = orderManager.currentOrderRoute.value?.dropoff_change_status?.route_version ?: 0
        val order = orderManager.order.value?.data ?: return Observable.error(Throwable("params err"))
        val requestBean = ConfirmDropOffInfo(order.order_id, order.oid, estimateId)
        return ModifyApi.service.confirmDropOff(requestBean)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .map {
                it
            }
    }

    internal fun handleOrderRoute(route: OrderRoute) {
        // Example: saved 3, route version 4, status 1, pending station X sets end to X and clears
        // it; with no pending station the route's dropoffLocation is used instead.
        if (saveRouteVersion < (route.dropoff_change_status?.route_version ?: 0)) {
            if (route.dropoff_change_status?.status == 1) {
                if (newEndPointStation != null) {
                    orderManager.end.value = newEndPointStation
                    newEndPointStation = null
                } else if (route.dropoffLocation != null) {
                    orderManager.end.value = route.dropoffLocation
                }
            }
        }
        // Always overwritten, even with a lower version or 0 when the change status is missing.
        saveRouteVersion = route.dropoff_change_status?.route_version ?: 0
    }

    internal fun onDestroy() {

    }
}
