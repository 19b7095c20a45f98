/*
 * Keeps the in-trip map framed on the points that matter for the current order status: pickup,
 * user, walking route, car, remaining route or destination. The first fit waits for location and
 * walking-route signals, gathered in ValueFlag by observers that initFirstAdjustZoomObserver
 * registers. After that, controlAdjustZoom, fed with each route update, refits on status changes,
 * order acceptance, pull-over start and end, the first route arrival and car-bubble toggles.
 * adjustZoomByOrderStatus skips refits whose inputs look unchanged unless forced. Each fit
 * restarts a countdown that refits again when it ends, unless a gesture of type 1 cancels it.
 * onDestroy stops the timer.
 */
package ai.autox.android.xtaxi.passenger.order.control.manager

import ai.autox.android.xtaxi.core.servicemanager.ServiceManager
import ai.autox.android.xtaxi.core.utils.ResUtils
import ai.autox.android.xtaxi.passenger.api.map.LocationService
import ai.autox.android.xtaxi.passenger.api.map.MapAbilityForComeContainerFragment
import ai.autox.android.xtaxi.passenger.api.order.CurrrentOrderService
import ai.autox.android.xtaxi.passenger.bean.map.response.OrderRoute
import ai.autox.android.xtaxi.passenger.bean.order.OrderStatus
import ai.autox.android.xtaxi.passenger.bean.order.StationInfo
import ai.autox.android.xtaxi.passenger.bean.tool.ValueFlag
import ai.autox.android.xtaxi.passenger.order.ui.viewmodel.ComeViewModel

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope

import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

import kotlin.math.abs

class MapAdjustZoomManager(private val mapViewController: MapAbilityForComeContainerFragment,
                           private val comeViewModel: ComeViewModel,
                           private val currentOrderControl: CurrrentOrderService,
                           private var viewLifecycleOwner: LifecycleOwner) {
    /**
     * Lazily started timer coroutine. At most one is active, because dealStartCountDown always
     * cancels the previous one first.
     */
    private var countDownJob: Job? = null
    /**
     * Last status handled by controlAdjustZoom. It is reset to 0 on cancel, so the next status
     * counts as a change.
     */
    private var oldOrderStatus = 0
    /**
     * The three flags below detect edges, so each event triggers exactly one refit rather than one
     * per route update.
     */
    private var orderAcceptedFlag = false
    private var mrcStartFlag = false
    private var mrcEndFlag = false
    /**
     * Null until the first status change; dealDelayStatus compares it with the marker's current
     * bubble state.
     */
    private var carBubbleVisible: Boolean? = null
    /**
     * Route point count recorded at the last status change. 0 means no route yet, so the first
     * non-empty route forces a refit.
     */
    private var routeSize = 0
    /**
     * Countdown length in seconds; see initCountDownTimer for the timing.
     */
    private val totalTime = 10
    private var valueFlag = ValueFlag()
    /**
     * Horizontal padding used by the last fit. Timer ticks compare it with the current
     * horizontalPadding to detect marker size changes.
     */
    private var padding = ResUtils.dp2px(100f)
    /**
     * Tolerance for that comparison: padding changes of 2 dp or less do not refit.
     */
    private val offset = ResUtils.dp2px(2f)
    /**
     * Half the widest shown marker, with 100 dp as the floor. Example: if 100 dp is 300 px and the
     * car marker is 420 px wide, the result is 420 / 2 = 210.
     */
    private val horizontalPadding: Int
        get() {
            var padding = ResUtils.dp2px(100f)
            if (mapViewController.carMarker().isShown()) {
                padding =
                    padding.coerceAtLeast(mapViewController.carMarker().getWidgetWidth())
            }
            if (mapViewController.startMarker().isShown()) {
                padding = padding.coerceAtLeast(mapViewController.startMarker().getWidgetWidth())
            }
            if (mapViewController.endMarker().isShown()) {
                padding = padding.coerceAtLeast(mapViewController.endMarker().getWidgetWidth())
            }
            return padding / 2
        }
    private var isDoneFirstAdjustZoom = false

    /**
     * Records userLocation as true, once, on the first non-null position after a successful
     * location.
     */
    private val locationResultListener = object : Observer<StationInfo> {
        override fun onChanged(t: StationInfo?) {
            t ?: return
            val status =
                ServiceManager.getInstance().getService(LocationService::class.java).isNeverLocationSuccess().not()
            if (status && valueFlag.userLocation == null) {
                valueFlag.userLocation = true
                dealFirstAdjustZoom()
            }
        }
    }
    /**
     * A failed last location records false, so the first fit is not held back waiting for a
     * position.
     */
    private val lastLocationStatusListener = object : Observer<Boolean> {
        override fun onChanged(status: Boolean?) {
            status ?: return
            if (status.not() && valueFlag.userLocation == null) {
                valueFlag.userLocation = false
                dealFirstAdjustZoom()
            }
        }
    }
    /**
     * Only a true walk-route status is recorded; false leaves walkNav unset.
     */
    private val walkNavListener = object : Observer<Boolean> {
        override fun onChanged(status: Boolean?) {
            status ?: return
            if (valueFlag.walkNav == null && status) {
                valueFlag.walkNav = true
                dealFirstAdjustZoom()
            }
        }
    }

    /**
     * Nothing happens when getAdjustZoomEnable returns null or false, and isDoneFirstAdjustZoom
     * stays unset, so a later signal can try again.
     */
    fun dealFirstAdjustZoom() {
        val orderStatus = currentOrderControl.currentOrderStatusInfo().value?.status
        valueFlag.getAdjustZoomEnable(orderStatus)?.let {
            if (it){
                adjustZoomByOrderStatus()
                isDoneFirstAdjustZoom=true
            }
        }
    }

    /**
     * Ignored until the first fit is done; every call after that removes the first-fit observers.
     * A new status fits and records the route size and bubble baselines. The same status falls
     * through to the finer edge checks. Example: going from ORDERING to DRIVER_RECEIVE fits once,
     * and later updates in DRIVER_RECEIVE only refit on the events below.
     */
    fun controlAdjustZoom(orderRoute: OrderRoute?) {
        orderRoute ?: return
        val status = orderRoute.status ?: return
        if (!isDoneFirstAdjustZoom)return
        removeFirstAdjustZoomObserver()
        if (OrderStatus.isCancel(status)) {
            oldOrderStatus = 0
            return
        }
        if (oldOrderStatus != status) {
            adjustZoomByOrderStatus()
            routeSize = orderRoute.unreached_route_path?.size ?: 0
            carBubbleVisible = mapViewController.carMarker().carBubbleVisible()
            oldOrderStatus = status
            return
        }
        adjustZoomByAcceptOrder(status)
        adjustZoomByMrcPullover(orderRoute)
        dealDelayStatus(orderRoute)
    }

    /**
     * Refits once when order_accepted turns true during DRIVER_RECEIVE. Any other status resets
     * the flag, so a later receive phase can fire again.
     */
    private fun adjustZoomByAcceptOrder(status: Int) {
        if (status == OrderStatus.ORDER_STATUS_DRIVER_RECEIVE) {
            if (orderAcceptedFlag.not() && currentOrderControl.currentDetailOrderInProcess.value?.order_accepted == true) {
                orderAcceptedFlag = true
                adjustZoomByOrderStatus()
            }
            return
        }
        orderAcceptedFlag = false
    }

    /**
     * Pull-over start refits once, and adjustZoomByOrderStatus routes that call to
     * dealMrcPullOverZoom. Entering and leaving the parked state each force a refit.
     */
    private fun adjustZoomByMrcPullover(orderRoute: OrderRoute) {
        if (OrderStatus.isPulloveringStatus(orderRoute)) {
            if (mrcStartFlag.not()) {
                mrcStartFlag = true
                adjustZoomByOrderStatus()
            }
        } else {
            mrcStartFlag = false
        }
        if (OrderStatus.isMrcPullOverParked(orderRoute)) {
            if (mrcEndFlag.not()) {
                mrcEndFlag = true
                adjustZoomByOrderStatus(true)
            }
        } else {
            if (mrcEndFlag) {
                mrcEndFlag = false
                adjustZoomByOrderStatus(true)
            }
        }
    }

    /**
     * Forces one refit when the route first appears in DRIVER_RECEIVE or COST, or when the car
     * bubble flips. Both checks are skipped during gesture type 1, and the baselines stay
     * unchanged then, so the change is picked up on a later update.
     */
    private fun dealDelayStatus(orderRoute: OrderRoute) {
        var flag = false
        val code = orderRoute.status
        if (code == OrderStatus.ORDER_STATUS_DRIVER_RECEIVE||code == OrderStatus.ORDER_STATUS_COST) {
            if (routeSize == 0) {
                orderRoute.unreached_route_path?.let {
                    if (it.isNotEmpty()) {
                        if (mapViewController.gestureType().value != 1) {
                            flag = true
                            routeSize = it.size
                        }
                    }
                }
            }
        }
        if (carBubbleVisible != mapViewController.carMarker().carBubbleVisible()) {
            if (mapViewController.gestureType().value != 1) {
                flag = true
                carBubbleVisible = mapViewController.carMarker().carBubbleVisible()
            }
        }
        if (flag) {
            adjustZoomByOrderStatus(true)
        }
    }

    /**
     * walkFirstStatus is set to false before observing, so the immediate delivery is ignored and
     * only a later true counts.
     */
    fun initFirstAdjustZoomObserver() {
        ServiceManager.getInstance().getService(LocationService::class.java).getCurrentPosLiveData()
            .observe(viewLifecycleOwner, locationResultListener)
        ServiceManager.getInstance().getService(LocationService::class.java).isSuccessOfLastLocation().observe(
            viewLifecycleOwner,
            lastLocationStatusListener
        )
        comeViewModel.walkFirstStatus.value = false
        comeViewModel.walkFirstStatus.observe(viewLifecycleOwner, walkNavListener)
    }

    private fun removeFirstAdjustZoomObserver() {
        ServiceManager.getInstance().getService(LocationService::class.java).getCurrentPosLiveData()
            .removeObserver(locationResultListener)
        comeViewModel.walkFirstStatus.removeObserver(walkNavListener)
    }

    /**
     * Type 1 stops the countdown and type 2 restarts it. A countdown also starts as soon as the
     * observer is added.
     */
    fun addGestureObserver() {
        mapViewController.gestureType().observeWithNotifyOnce(viewLifecycleOwner, {
            when (it) {
                1 -> {
                    cancelCountDown()
                }
                2 -> {
                    dealStartCountDown()
                }
            }
        }, "gestureTypeChange")
        dealStartCountDown()
    }

    /**
     * Normal case: a 10-second timer. Each tick, in accepted-receive or COST status with no type-1
     * gesture, it refits only if horizontalPadding moved by more than offset; at the end it forces
     * a refit. When the car is parked after a pull-over, a one-second timer does a single padding
     * check instead, and only if the gesture type is null or below 1.
     */
    private fun dealStartCountDown() {
        cancelCountDown()
        val route = currentOrderControl.currentOrderRoute.value
        if (!OrderStatus.isMrcPullOverParked(route)) {
            countDownJob = initCountDownTimer(tick = {
                val statusInfo = currentOrderControl.currentOrderStatusInfo().value ?: return@initCountDownTimer
                if (OrderStatus.isRealReceive(statusInfo) || statusInfo.status == OrderStatus.ORDER_STATUS_COST) {
                    if (mapViewController.gestureType().value != 1) {
                        if (abs(horizontalPadding - padding) > offset) {
                            adjustZoomByOrderStatus(true)
                        }
                    }
                }
            }) {
                adjustZoomByOrderStatus(true)
            }
        } else {
            if ((mapViewController.gestureType().value ?: 0) < 1) {
                countDownJob = initCountDownTimer(total = 1) {
                    if (abs(horizontalPadding - padding) > offset) {
                        adjustZoomByOrderStatus(true)
                    }
                }
            }
        }
        countDownJob?.start()
    }

    fun cancelCountDown() {
        if (countDownJob?.isActive == true) {
            countDownJob?.cancel()
            countDownJob = null
        }
    }

    /**
     * Created LAZY, so nothing runs until the caller calls start. Trace for total 10: ticks fire
     * at 0 through 9 seconds, with temp going from 10 down to 1, and finish fires at 10 s. For
     * total 1: one tick at 0 s, then finish at 1 s. A negative total exits immediately.
     */
    private fun initCountDownTimer(
        total: Int = totalTime,
        tick: (() -> Unit)? = null,
        finish: () -> Unit,
    ): Job {
        return viewLifecycleOwner.lifecycleScope.launch(start = CoroutineStart.LAZY) {
            var currentTimer = total
            if (currentTimer < 0) {
                return@launch
            }
            do {
                val temp = currentTimer--
                if (temp == 0) {
                    finish()
                } else {
                    tick?.invoke()
                }
                delay(1000)
            } while (currentTimer >= 0)
        }
    }

    /**
     * Snapshot of the inputs to a fit; two equal strings mean nothing visible changed. The walk
     * path and route path are recorded only as empty or not, so a change in their contents alone
     * does not alter the snapshot.
     */
    private fun getZoomFlag(statusCode: Int? = null): String {
        var currentFlag = StringBuilder().apply {
            append(" statusCode: ")
            append(statusCode.toString())
            append(", start: ")
            currentOrderControl.start.value?.let {
                append(it.toString())
            }
            append(", end: ")
            currentOrderControl.end.value?.let {
                append(it.toString())
            }
            append(", carBubble: ")
            append(mapViewController.carMarker().carBubbleVisible().toString())
            append(", userLatLng: ")
            if (comeViewModel.distanceLimit) {
                comeViewModel.userLatLng.value?.let {
                    append(it.toString())
                }
            }
            append(", walkPath: ")
            append(comeViewModel.walkNav.value?.steps.isNullOrEmpty())
            append(", carPosition: ")
            val orderRoute = currentOrderControl.currentOrderRoute.value
            orderRoute?.position?.let { position ->
                    append(position.toString())
            }
            append(", routePath: ")
            append(orderRoute?.unreached_route_path.isNullOrEmpty())
        }.toString()
        return currentFlag
    }

    /**
     * Treats ORDERING to DRIVER_RECEIVE, ORDERING to or from WAIT_SCHEDULE, and ORDERING repeated
     * as the same framing. Every call records newOrderCode, so the result depends on the previous
     * call.
     */
    private fun isSimilarState(newOrderCode: Int?):Boolean{
        val result = preOrderCode == OrderStatus.ORDER_STATUS_ORDERING&&newOrderCode==OrderStatus.ORDER_STATUS_DRIVER_RECEIVE||
                preOrderCode ==OrderStatus.ORDER_STATUS_DRIVER_CANCEL_WAIT_SCHEDULE &&newOrderCode==OrderStatus.ORDER_STATUS_ORDERING||
                preOrderCode ==OrderStatus.ORDER_STATUS_ORDERING &&newOrderCode==OrderStatus.ORDER_STATUS_DRIVER_CANCEL_WAIT_SCHEDULE||
                preOrderCode ==newOrderCode &&newOrderCode==OrderStatus.ORDER_STATUS_ORDERING
        preOrderCode =newOrderCode
        return result
    }
    private var preOrderCode: Int? = 0
    private var preZoomFlag = ""
    private fun isSimilarFlag(code:Int?): Boolean {
        val curZoomFlag = getZoomFlag(code)
        if (curZoomFlag == preZoomFlag){
            return true
        }
        preZoomFlag =curZoomFlag
        return false
    }
    fun adjustZoomByOrderStatus(isForce: Boolean = false) {
        val orderRoute = currentOrderControl.currentOrderRoute.value
        if (OrderStatus.isPulloveringStatus(orderRoute)) {
            dealMrcPullOverZoom()
            return
        }
        val code = orderRoute?.status?:currentOrderControl.currentOrderStatusInfo().value?.status
        // Both helpers are evaluated before the check, so each call updates both stored snapshots
        // even when the first already matches.
        val isSimilarFlag = isSimilarFlag(code)
        val isSimilarState = isSimilarState(code)
        // Unforced calls with similar inputs only make sure a countdown is running; forced calls
        // always refit.
        if (isSimilarFlag||isSimilarState){
            if (isForce.not()) {
                if (countDownJob?.isActive != true) {
                    dealStartCountDown()
                }
                return
            }
        }
        // Stored so timer ticks can tell when marker widths have changed the needed padding.
        padding = horizontalPadding
        val stationArr: Array<StationInfo>
        // A null status falls to else, which fits the car position alone with default padding.
        when (code) {
            // Fits the pickup, the user position when distanceLimit allows it, and every
            // walking-route polyline point.
            OrderStatus.ORDER_STATUS_ORDERING -> {
                stationArr = mutableListOf<StationInfo>().apply {
                    currentOrderControl.start.value?.let {
                        add(it)
                    }
                    if (comeViewModel.distanceLimit) {
                        comeViewModel.userLatLng.value?.let { add(it) }
                    }
                    comeViewModel.walkNav.value?.steps?.forEach { step ->
                        step.polyline?.forEach { lane ->
                            add(StationInfo(lane.lat, lane.lon, ""))
                        }
                    }
                }.toTypedArray()
                mapViewController.adjustZoom(stationArr, paddingStart = padding, paddingTop = padding,
                )
            }
            // Same as ORDERING, plus the car position.
            OrderStatus.ORDER_STATUS_DRIVER_ARRIVAL -> {
                stationArr = mutableListOf<StationInfo>().apply {
                    currentOrderControl.start.value?.let {
                        add(it)
                    }
                    orderRoute?.position?.let {
                        add(StationInfo(it.lat, it.lon, ""))
                    }
                    if (comeViewModel.distanceLimit) {
                        comeViewModel.userLatLng.value?.let { add(it) }
                    }
                    comeViewModel.walkNav.value?.steps?.forEach { step ->
                        step.polyline?.forEach { lane ->
                            add(StationInfo(lane.lat, lane.lon, ""))
                        }
                    }
                }.toTypedArray()
                mapViewController.adjustZoom(stationArr, paddingStart = padding, paddingTop = padding,
                )
            }

            // Fits the destination, the car and every unreached route point.
            OrderStatus.ORDER_STATUS_COST -> {
                stationArr = mutableListOf<StationInfo>().apply {
                    currentOrderControl.end.value?.let {
                        add(it)
                    }
                    orderRoute?.let {
                        it.position?.let { position ->
                            add(StationInfo(position.lat, position.lon, ""))
                        }
                    }
                    orderRoute?.let {
                        it.unreached_route_path?.let { routePath ->
                            for (point in routePath){
                                add(StationInfo(point.lat, point.lon, ""))
                            }
                        }
                    }
                }.toTypedArray()
                mapViewController.adjustZoom(stationArr, paddingStart = padding, paddingTop = padding,
                )
            }
            // Fits the destination and the car only.
            OrderStatus.ORDER_STATUS_TRIP_FINISH -> {
                stationArr = mutableListOf<StationInfo>().apply {
                    currentOrderControl.end.value?.let {
                        add(it)
                    }
                    orderRoute?.position?.let {
                        add(StationInfo(it.lat, it.lon, ""))
                    }
                }.toTypedArray()
                mapViewController.adjustZoom(stationArr, paddingStart = padding, paddingTop = padding,
                )
            }
            // Fits the destination and the pickup.
            OrderStatus.ORDER_STATUS_DRIVER_CANCEL -> {
                stationArr = mutableListOf<StationInfo>().apply {
                    currentOrderControl.end.value?.let {
                        add(it)
                    }
                    currentOrderControl.start.value?.let {
                        add(it)
                    }
                }.toTypedArray()
                mapViewController.adjustZoom(stationArr, paddingStart = padding, paddingTop = padding,
                )
            }
            // Same point set as ORDERING.
            OrderStatus.ORDER_STATUS_DRIVER_CANCEL_WAIT_SCHEDULE -> {
                stationArr = mutableListOf<StationInfo>().apply {
                    currentOrderControl.start.value?.let {
                        add(it)
                    }
                    if (comeViewModel.distanceLimit) {
                        comeViewModel.userLatLng.value?.let { add(it) }
                    }
                    comeViewModel.walkNav.value?.steps?.forEach { step ->
                        step.polyline?.forEach { lane ->
                            add(StationInfo(lane.lat, lane.lon, ""))
                        }
                    }
                }.toTypedArray()
                mapViewController.adjustZoom(stationArr, paddingStart = padding, paddingTop = padding,
                )
            }
            // 已接单时用车辆位置和未完成轨迹点，否则用步行路线点
            OrderStatus.ORDER_STATUS_DRIVER_RECEIVE -> {
                // The pickup and user position are always included when present; only the rest
                // depends on order_accepted.
                stationArr = mutableListOf<StationInfo>().apply {
                    currentOrderControl.start.value?.let {
                        add(it)
                    }
                    if (comeViewModel.distanceLimit) {
                        comeViewModel.userLatLng.value?.let { add(it) }
                    }
                    if (currentOrderControl.currentDetailOrderInProcess.value?.order_accepted == true) {
                        orderRoute?.let {
                            it.position?.let { position ->
                                add(StationInfo(position.lat, position.lon, ""))
                            }
                        }
                        orderRoute?.let {
                            it.unreached_route_path?.let { routePath ->
                                for (point in routePath) {
                                    add(StationInfo(point.lat, point.lon, ""))
                                }
                            }
                        }
                    } else {
                        comeViewModel.walkNav.value?.steps?.forEach { step ->
                            step.polyline?.forEach { lane ->
                                add(StationInfo(lane.lat, lane.lon, ""))
                            }
                        }
                    }
                }.toTypedArray()
                mapViewController.adjustZoom(stationArr, paddingStart = padding, paddingTop = padding,
                )
            }
            else -> {
                // No padding is passed, so adjustZoom uses its own defaults.
                stationArr = mutableListOf<StationInfo>().apply {
                    orderRoute?.position?.let {
                        add(StationInfo(it.lat, it.lon, ""))
                    }
                }.toTypedArray()
                mapViewController.adjustZoom(stationArr,
                )
            }
        }
        // When this runs from the timer's own finish, it cancels that running timer and starts a
        // new one, so forced fits repeat about every ten seconds until a gesture cancels them.
        dealStartCountDown()
    }

    /**
     * Fits the car and the unreached route with fixed padding of 100 dp left and top and 140 dp
     * right and bottom. It bypasses the similarity checks and does not restart the countdown.
     */
    private fun dealMrcPullOverZoom() {
        val stationArr = mutableListOf<StationInfo>().apply {
            currentOrderControl.currentOrderRoute.value?.let {
                it.position?.let { position ->
                    add(StationInfo(position.lat, position.lon, ""))
                }
            }
            currentOrderControl.currentOrderRoute.value?.let {
                it.unreached_route_path?.let { routePath ->
                    for (point in routePath) {
                        add(StationInfo(point.lat, point.lon, ""))
                    }
                }
            }
        }.toTypedArray()
        val left = ResUtils.dp2px(100f)
        val top = ResUtils.dp2px(100f)
        val right = ResUtils.dp2px(140f)
        val bottom = ResUtils.dp2px(140f)
        mapViewController.adjustZoom(stationArr, paddingStart = left, paddingTop = top, paddingEnd = right, paddingBottom = bottom,
        )
    }

    /**
     * Only the timer needs stopping; the observers are tied to viewLifecycleOwner.
     */
    fun onDestroy() {
        cancelCountDown()
    }

}

private const val TAG = "MapAdjustZoomManager"
