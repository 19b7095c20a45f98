/*
 * Keeps walk-navigation state in step with map and location events while the current order is in a
 * walk-nav status. The constructor registers a camera listener that shows the nav icon again each
 * time a map move finishes. initWalkNavLocationObserver ties two location LiveData streams to the
 * view lifecycle owner. New positions update the user point and the pickup-distance flag on the
 * view model, and may request a new walk route. The success stream counts consecutive failures and
 * clears walk navigation after too many.
 */
package ai.autox.android.xtaxi.passenger.order.control.manager

import ai.autox.android.xtaxi.core.servicemanager.ServiceManager
import ai.autox.android.xtaxi.passenger.api.map.LocationService
import ai.autox.android.xtaxi.passenger.api.map.MapAbilityForComeContainerFragment
import ai.autox.android.xtaxi.passenger.api.map.MapCamerachangeListener
import ai.autox.android.xtaxi.passenger.api.order.CurrrentOrderService
import ai.autox.android.xtaxi.passenger.bean.map.data.MapCameraPostion
import ai.autox.android.xtaxi.passenger.bean.map.response.WalkNav
import ai.autox.android.xtaxi.passenger.bean.order.OrderStatus
import ai.autox.android.xtaxi.passenger.order.ui.viewmodel.ComeViewModel

import androidx.lifecycle.LifecycleOwner

class MapWalkNavManager(
    private val mapViewController: MapAbilityForComeContainerFragment,
    private val comeViewModel: ComeViewModel,
    private val currentOrderControl: CurrrentOrderService,
    private var viewLifecycleOwner: LifecycleOwner
) {

    /**
     * Length of the current run of location failures. A failure that follows a success restarts it
     * at 1, and it resets to 0 once walk navigation is cleared.
     */
    private var failureCount = 0
    /**
     * Result of the previous location attempt. It starts false, so a first failure counts up from
     * 0 rather than restarting the run.
     */
    private var lastLocationStatus = false

    init {
        //地图拖动改变监听器
        mapViewController.manageOnCameraChangeListener(object : MapCamerachangeListener {
            override fun getListenerName() = "MapWalkNavManager"
            override fun onCameraChange() {}

            override fun onCameraChangeFinish(position: MapCameraPostion) {
                // A null order info gives a null status, which is passed to OrderStatus.isWalkNav
                // as is.
                currentOrderControl.currentOrderStatusInfo().value?.status.run {
                    if (OrderStatus.isWalkNav(this)) {

                        mapViewController.mapWalkService().showNavIcon()
                    }
                }


            }
        })
    }


    fun initWalkNavLocationObserver() {
        ServiceManager.getInstance().getService(LocationService::class.java)
            .getCurrentPosLiveData()
            .observe(viewLifecycleOwner) {
                it ?: return@observe
                // Position updates are ignored until the location service has succeeded at least
                // once.
                if (ServiceManager.getInstance().getService(LocationService::class.java)
                        .isNeverLocationSuccess()
                        .not()
                ) {
                    if (OrderStatus.isWalkNav(currentOrderControl.currentOrderStatusInfo().value?.status)) {
                        //定位成功，计算距上车点直线距离，小于3km时才使用步行诱导
                        val logicDis = currentOrderControl.start.value?.run {
                            mapViewController.calculateDistance(it, this)
                        } ?: Float.MAX_VALUE
                        // If there is no pickup point, the distance falls back to Float.MAX_VALUE,
                        // so the limit is false. A pickup 2500 away gives true, and one 3200 away
                        // gives false.
                        comeViewModel.distanceLimit = logicDis < 3000
                        comeViewModel.userLatLng.value = it
                        //上一次导航点不为空时，计算当前位置距离导航点的距离，距离大于10m时，请求新的步行导航
                        var lastPointNonNull = comeViewModel.walkLastStationInfo?.let { lastPoint ->
                            val dis = mapViewController.calculateDistance(it, lastPoint)
                            // If the user is, for example, 12 away from the last navigation point,
                            // a new route is requested; at 8 away the current route is kept.
                            if (dis > 10) {
                                comeViewModel.requestWalkNav()
                            }
                        }
                        //上一次导航点为空值时访问步行导航
                        if (lastPointNonNull == null) {
                            // The let block ends in an if expression, so it yields Unit whenever a
                            // last point exists. The value is null only when walkLastStationInfo
                            // is null, so this branch requests a first route.
                            comeViewModel.requestWalkNav()
                        }
                    }
                }
            }

        ServiceManager.getInstance().getService(LocationService::class.java)
            .isSuccessOfLastLocation()
            .observe(viewLifecycleOwner) {
                it ?: return@observe
                //如果定位连续失败超过五次，关闭步行导航
                if (!it) {
                    // Trace for success, failure ×6: the first failure sets the count to 1, and
                    // the following ones raise it to 2 through 6. At 6 the count passes 5 and the
                    // walk state is cleared. A success does not reset the count, but the next
                    // failure after it restarts at 1.
                    if (lastLocationStatus) {
                        failureCount = 1
                    } else {
                        failureCount++
                    }
                    if (failureCount > 5) {
                        failureCount = 0
                        comeViewModel.walkNav.value = WalkNav()
                        comeViewModel.userLatLng.value = null
                        // This sets walkNavEnable to false; nothing in this class sets it back to
                        // true.
                        comeViewModel.walkNavEnable = false
                    }
                }
                lastLocationStatus = it
            }
    }
}
