/*
 * Keeps one passenger's ride order in a ViewModel: the chosen start and end stations, the price
 * estimate, the created order, the cancel result, and the in-trip detail, bill and route. Each
 * request runs on the io scheduler and is observed on the main thread, and most results land in
 * LiveData as a LiveDataBean carrying errCode and errMsg. The steps build on each other:
 * estimatePrice fills priceInfo, then createOrder reads start, end and priceInfo and records the
 * new order id and status in GlobalOrderManager. The detail, bill and route requests all need
 * order.value.data. The observers registered in init react to point changes and to global status
 * changes, and onCleared removes them.
 */
package ai.autox.android.xtaxi.passenger.order.control

import ai.autox.android.xtaxi.core.bussiness.RealWorkFlow
import ai.autox.android.xtaxi.core.bussiness.WorkFlow
import ai.autox.android.xtaxi.core.livedata.LiveDataEnhancerAbility
import ai.autox.android.xtaxi.core.livedata.NotifyOnceAndSyncLiveData
import ai.autox.android.xtaxi.core.servicemanager.ServiceManager
import ai.autox.android.xtaxi.core.utils.AutoDispose
import ai.autox.android.xtaxi.core.utils.IAutoDispose
import ai.autox.android.xtaxi.core.utils.ResContext
import ai.autox.android.xtaxi.passenger.api.login.LoginService
import ai.autox.android.xtaxi.passenger.api.map.MapAbilityForHomeSheetFragment
import ai.autox.android.xtaxi.passenger.api.order.CurrrentOrderService
import ai.autox.android.xtaxi.passenger.api.order.LastEndPointControlService
import ai.autox.android.xtaxi.passenger.api.order.OrderLoopService
import ai.autox.android.xtaxi.passenger.bean.base.BaseResponse
import ai.autox.android.xtaxi.passenger.bean.base.LiveDataBean
import ai.autox.android.xtaxi.passenger.bean.map.data.CarMarkerInfo
import ai.autox.android.xtaxi.passenger.bean.map.request.FinishTripBody
import ai.autox.android.xtaxi.passenger.bean.map.request.OrderCreateInfo
import ai.autox.android.xtaxi.passenger.bean.map.request.PriceInfo
import ai.autox.android.xtaxi.passenger.bean.map.request.RiderConfirmedDropOffInfo
import ai.autox.android.xtaxi.passenger.bean.map.response.CancelOrder
import ai.autox.android.xtaxi.passenger.bean.map.response.CreateOrderResponse
import ai.autox.android.xtaxi.passenger.bean.map.response.GeocodeInfo
import ai.autox.android.xtaxi.passenger.bean.map.response.OrderBill
import ai.autox.android.xtaxi.passenger.bean.map.response.OrderDetailInProcess
import ai.autox.android.xtaxi.passenger.bean.map.response.OrderRoute
import ai.autox.android.xtaxi.passenger.bean.map.response.PriceResInfo
import ai.autox.android.xtaxi.passenger.bean.map.response.UserOrdersDetail
import ai.autox.android.xtaxi.passenger.bean.order.OrderStatus
import ai.autox.android.xtaxi.passenger.bean.order.PreviousTripWrapper
import ai.autox.android.xtaxi.passenger.bean.order.StationInfo
import ai.autox.android.xtaxi.passenger.bean.order.StatusInfo
import ai.autox.android.xtaxi.passenger.order.R
import ai.autox.android.xtaxi.passenger.order.control.verify.CheckQRCodeResultStep
import ai.autox.android.xtaxi.passenger.order.control.verify.FinalCheckStep
import ai.autox.android.xtaxi.passenger.order.control.verify.PreVerifyStep
import ai.autox.android.xtaxi.passenger.order.control.verify.ReadyToGoStep
import ai.autox.android.xtaxi.passenger.order.control.verify.ScanQRCodeStep
import ai.autox.android.xtaxi.passenger.order.control.verify.VerifySelectMethodStep
import ai.autox.android.xtaxi.passenger.order.retrofitapi.InternalOrderApi
import ai.autox.android.xtaxi.passenger.order.utils.OrderConstants
import ai.autox.android.xtaxi.passenger.retrofitapi.map.MapApi
import ai.autox.android.xtaxi.passenger.utils.ALog
import ai.autox.android.xtaxi.passenger.utils.SpUtils
import ai.autox.android.xtaxi.passenger.utils.ToastUtils

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

//持有当前订单信息 和路径信息
class CurrentOrderManager : ViewModel(), CurrrentOrderService, IAutoDispose by AutoDispose() {
    /**
     * Handle of the latest price request. It is kept outside autoDispose so that estimatePrice can
     * drop the previous request, and onCleared disposes it separately.
     */
    private var estimatePriceDispose: Disposable? = null

    override val start = MutableLiveData<StationInfo>()
    override val end = MutableLiveData<StationInfo>()
    /**
     * createOrder reads this value and sends the estimate_id of the first price entry. It is set
     * to null when a new estimate starts.
     */
    override val priceInfo = NotifyOnceAndSyncLiveData<LiveDataBean<PriceResInfo>>()
    override val order = NotifyOnceAndSyncLiveData<LiveDataBean<CreateOrderResponse>>()
    override val cancelOrder = NotifyOnceAndSyncLiveData<LiveDataBean<CancelOrder>>()
    /**
     * Snapshot of the start point. savePointsForCall writes it and restorePointsForCall reads it
     * back.
     */
    override var oldStart = MutableLiveData<StationInfo?>()

    /**
     * Filled by requestOrderDetailInProcess. createOrder resets it to null, together with
     * detailBill and orderRoute, when a new order is accepted.
     */
    internal val detailOrder = MutableLiveData<OrderDetailInProcess?>()
    internal val detailBill = MutableLiveData<OrderBill?>()
    internal val orderRoute = NotifyOnceAndSyncLiveData<OrderRoute?>()

    internal var totalDuration = 0L;
    internal var lastTripWrapper: PreviousTripWrapper? = null


    /**
     * Both helpers get this manager. orderStatusObserver forwards every status to
     * orderDialogManager, so this field has to be initialised before init registers that observer.
     */
    private var orderDialogManager = OrderDialogManager(this)
    private var mapCarMarkerManager = MapCarMarkerManager(this)

    /**
     * Looks up the city code for a point. The result is delivered on the main thread, where the
     * point observers write the cached code fields.
     */
    private fun updatePointCityCode(latLng: StationInfo): Observable<BaseResponse<GeocodeInfo>> {
        return MapApi.service.getCityCode(latLng.lat, latLng.lon)
            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * Cached city codes. The getters return them only while the matching point is non-null,
     * because a null point does not clear the cache.
     */
    private var startCityCode: String? = null
    private var endCityCode: String? = null

    /**
     * Runs on every global status change. A cancelled or finished status replaces order with an
     * empty LiveDataBean, so the request functions that need order data then emit an error. Every
     * status, including those, is passed on to the dialog manager.
     */
    private val orderStatusObserver = androidx.lifecycle.Observer<StatusInfo?> { info ->
        if (OrderStatus.isCancel(info!!.status)
            || OrderStatus.isFinished(info.status)
        ) {
            order.value = LiveDataBean()
        }
        orderDialogManager.updateByOrderStatus(info.status)
    }

    /**
     * For each non-null start point, requests its city code and caches it. An empty response or an
     * exception is only logged, and the previous code stays cached.
     */
    private val startPointObserver = object : androidx.lifecycle.Observer<StationInfo?> {
        override fun onChanged(point: StationInfo?) {
            point?.also {
                updatePointCityCode(it).subscribe({
                    var content = it.content
                    if (content == null) {
                        ALog.i(TAG, "startpoint citycode request err ${it.code}")
                    } else {
                        startCityCode = content.city_code
                    }
                }, {
                    ALog.i(TAG, "startpoint citycode request exception $it")
                }).autoDispose()
            }
        }

    }

    /**
     * Works like the start observer, but a successful end city code is also persisted under
     * selectCityKey. createOrder later overwrites that key with the order's own city code.
     */
    private val endPointObserver = object : androidx.lifecycle.Observer<StationInfo?> {
        override fun onChanged(point: StationInfo?) {
            point?.also {
                updatePointCityCode(it).subscribe({
                    var content = it.content
                    if (content == null) {
                        ALog.i(TAG, "endpoint citycode request err ${it.code}")
                    } else {
                        endCityCode = content.city_code
                        SpUtils.putString(OrderConstants.selectCityKey, content.city_code)
                    }
                }, {
                    ALog.i(TAG, "endpoint citycode request exception $it")
                }).autoDispose()
            }
        }

    }

    /**
     * observeForever is not bound to a lifecycle, so onCleared must remove these three observers.
     * If a LiveData already holds a value, its observer runs right away during construction.
     */
    init {
        GlobalOrderManager.orderStatusInfo.observeForever(orderStatusObserver)
        start.observeForever(startPointObserver)
        end.observeForever(endPointObserver)
    }

    /**
     * Exposed through lastTripLiveData(). clearLastTripLiveData resets it to an empty wrapper
     * rather than to null.
     */
    internal val lastTripLiveData = NotifyOnceAndSyncLiveData<PreviousTripWrapper?>()
    val modifyEndPointApi = ModifyEndPointApi(this)

    /**
     * Stops overlapping estimates. It is set before the request starts and cleared in doFinally.
     */
    private var isEstimating = false

    /**
     * Returns without any effect when either point is null or an estimate is still running.
     * Otherwise it clears priceInfo, runs the callback, and then posts the two points, including
     * their parking extras, to the price API.
     */
    override fun estimatePrice(startPoint: StationInfo?, endPoint: StationInfo?, callback: () -> Unit) {
        if (startPoint == null) {
            return
        }
        if (endPoint == null) {
            return
        }
        if (isEstimating) {
            return
        }
        priceInfo.value = null
        // The callback runs only when a request really starts, after the old estimate has been
        // cleared.
        callback()
        isEstimating = true
        estimatePriceDispose?.dispose();
        estimatePriceDispose = InternalOrderApi.service.postPrice(PriceInfo(channel = "etravel_autox", departure_time = System.currentTimeMillis(),
            dlat = endPoint.lat, dlon = endPoint.lon, dname = endPoint.name,
            service_id = 1,
            slat = startPoint.lat, slon = startPoint.lon, sname = startPoint.name,
            timestamp = System.currentTimeMillis(),
            pickup_parking_space_id = startPoint.extraInfo?.parkingSpaceId,
            pickup_parking_direction = startPoint.extraInfo?.parkingDirection,
            dropoff_parking_space_id = endPoint.extraInfo?.parkingSpaceId,
            dropoff_parking_direction = endPoint.extraInfo?.parkingDirection)
        )
            .observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())
            .doFinally {
                // doFinally runs after success or error, so a failed request does not leave later
                // estimates blocked.
                isEstimating = false
            }
            .subscribe({
                // Code 10000 with content stores the data. Code 10000 without content gives -2,
                // any other code passes on the server code and message, and a thrown error gives
                // -1. Both -2 and -1 use the estimate error string.
                if (it.code == 10000) {
                    var data = it.content;
                    if (data == null) {
                        priceInfo.value = LiveDataBean(data = null, errCode = -2, errMsg = ResContext.appContext.getString(R.string.call_estimate_error))
                    } else {
                        priceInfo.value = LiveDataBean(data = data, errCode = 10000)
                    }
                } else {
                    priceInfo.value = LiveDataBean(errCode = it.code, errMsg = it.message)
                }
            }, {
                priceInfo.value = LiveDataBean(errCode = -1, errMsg = ResContext.appContext.getString(R.string.call_estimate_error))
            })
    }

    /*
     * 1 用户信息不存在 -3
     * 2 startPoint为空 -3
     * 3 endPoint为空 -3
     * 4 price 信息为空 -3
     * 5 返回内容为空 -2
     * 6 请求失败 -1
     * 7 请求成功 携带订单数据
     * 8 请求成功 badcode code
     * */
    override fun createOrder() {
        // Each precondition failure below reports -3 with no message and sends no request.
        val unCertainErrBlock: () -> Unit = {
            order.value = LiveDataBean(errCode = -3)
        }
        val info = ServiceManager.getInstance().getService(LoginService::class.java).getCurrentUserInfo()
        if (info == null) {
            unCertainErrBlock()
            return
        }
        val start = start.value
        if (start == null) {
            unCertainErrBlock()
            return
        }
        val end = end.value
        if (end == null) {
            unCertainErrBlock()
            return
        }
        // A successful estimate must exist for the current points. If prices is null or an empty
        // list, the order is refused with -3.
        val d = priceInfo.value
        val prices = d?.data?.prices
        if (prices.isNullOrEmpty()) {
            unCertainErrBlock()
            return
        }
        // The same timestamp fills both departure_time and timestamp.
        val requestTime = System.currentTimeMillis()
        InternalOrderApi.service.postOrderCreate(
            OrderCreateInfo(channel = "etravel_autox", daddress = end.name, departure_time = requestTime,
                dlat = end.lat, dlon = end.lon, dname = end.name,
                estimate_id = prices[0].estimate_id,
                oid = "",
                passenger_country_code = "",
                passenger_moblie = info.phoneNumber,
                passenger_name = info.account,
                passenger_open_id = "",
                passenger_virtual_phone = "",
                product_type = "compact",
                ride_type = "private-car",
                saddress = start.name,
                service_id = 1,
                slat = start.lat, slon = start.lon, sname = start.name,
                timestamp = requestTime
            )
        ).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe({
            // Only code 10000 with content counts as a created order. Code 10000 without content
            // reports -2, and any other code passes on the server code and message.
            if (it.code == 10000) {
                var orderContent = it.content
                if (orderContent == null) {
                    order.value = LiveDataBean(data = null, errCode = -2)
                } else {
                    // The previous order's detail, bill and route are cleared before the new order
                    // is published. Otherwise observers could pair them with the new order.
                    detailOrder.value = null
                    detailBill.value = null
                    orderRoute.value = null
                    order.value = LiveDataBean(data = orderContent)
                    //更新 订单id
                    GlobalOrderManager.currentOrderId = orderContent.order_id
                    // Setting the global status triggers orderStatusObserver, which passes this
                    // initial status to the dialog manager.
                    GlobalOrderManager.orderStatusInfo.value = StatusInfo(status = orderContent.status)
                    SpUtils.putString(OrderConstants.selectCityKey, orderContent.city_code)
                    ALog.i(TAG, "currentOrderId=${orderContent.order_id}")
                }
            } else {
                order.value = LiveDataBean(errCode = it.code, errMsg = it.message)
            }
        }, {
            // A network or parsing failure reports -1 with the throwable's message and also shows
            // it through ToastUtils.dShow.
            order.value = LiveDataBean(errCode = -1, errMsg = it.message)
            ToastUtils.dShow(it.toString())
            it.printStackTrace()
        }).autoDispose()
    }

    /**
     * Cancels the order held in order.value. Without order data it reports -3 and sends no
     * request.
     */
    override fun cancelOrder() {
        val unCertainErrBlock: () -> Unit = {
            cancelOrder.value = LiveDataBean(errCode = -3)
        }
        val data = order.value?.data
        if (data == null) {
            unCertainErrBlock()
            return
        }
        InternalOrderApi.service.getCancelOrder(data.order_id, data.oid, System.currentTimeMillis())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe({
                if (it.code == 10000) {
                    it.content.also { content ->
                        if (content == null) {
                            cancelOrder.value = LiveDataBean(errCode = -2)
                        } else {
                            // Only is_canceled == 1 counts as cancelled. The global status then
                            // becomes passenger-cancel, and orderStatusObserver in turn empties
                            // order. Any other value reports 10001.
                            if (content.is_canceled == 1) {
                                cancelOrder.value = LiveDataBean(data = it.content, errCode = 10000)
                                GlobalOrderManager.orderStatusInfo.value = StatusInfo(status = OrderStatus.ORDER_STATUS_PASSENGER_CANCEL)
                            } else {
                                cancelOrder.value = LiveDataBean(errCode = 10001)
                            }
                        }
                    }
                } else {
                    cancelOrder.value = LiveDataBean(errCode = it.code, errMsg = it.message)
                }

            }, {
                // A thrown error reports -1 with no message.
                cancelOrder.value = LiveDataBean(errCode = -1)
            }).autoDispose()
    }

    /**
     * Builds a new flow on every call, with the steps in this list order. The pre-verify step gets
     * the shared GlobalOrderManager.verifySteps.
     */
    override fun createVerifyFlow(context: FragmentActivity, pageLifecycleOwner: LifecycleOwner): WorkFlow {
        val flow = RealWorkFlow(mutableListOf(
            PreVerifyStep(context, pageLifecycleOwner, GlobalOrderManager.verifySteps),
            VerifySelectMethodStep(context),
            ScanQRCodeStep(context, context.supportFragmentManager, pageLifecycleOwner),
            CheckQRCodeResultStep(context),
            ReadyToGoStep(context),
            FinalCheckStep(context)
        ))
        return flow
    }

    override fun currentVerifyStep(): LiveData<Int> {
        return GlobalOrderManager.currentVerifyStep()
    }


    /*
    | 拉取订单详情 同步当前订单及状态
    */
    override fun getUserCurrentData(orderId: String?): Observable<BaseResponse<UserOrdersDetail>> {
        // Fetches the detail of an order and syncs it in map, on the main thread, as each response
        // arrives. An in-process or unpaid order replaces order, start and end, and setting start
        // and end also starts city code lookups. The global id and status are updated for any
        // non-null content, whatever its status.
        return getUserOrderDetail(orderId).map {
            var c = it.content
            if (c != null) {
                if (OrderStatus.isInProcess(StatusInfo(status = c.status, confirmed_arrival_dropoff = c.confirmed_arrival_dropoff))
                    || OrderStatus.isUnPaid(StatusInfo(status = c.status, confirmed_arrival_dropoff = c.confirmed_arrival_dropoff))
                ) {
                    //成功后更新正在执行的订单信息
                    this.order.syncDataAndNoNotify()
                    this.order.value = LiveDataBean(data = CreateOrderResponse(c.oid, c.order_id, c.status))
                    val origin = c.origin
                    this.start.value = StationInfo(origin.lat, origin.lon, origin.name)
                    val destination = c.destination
                    this.end.value = StationInfo(destination.lat, destination.lon, destination.name)
                }
                GlobalOrderManager.currentOrderId = c.order_id
                GlobalOrderManager.orderStatusInfo.value = StatusInfo(status = c.status,confirmed_arrival_dropoff = c.confirmed_arrival_dropoff)
            }
            return@map it
        }
    }

    /**
     * A null or empty id returns an error Observable at once, with no network call. Its message
     * includes the current global order id.
     */
    override fun getUserOrderDetail(orderId: String?): Observable<BaseResponse<UserOrdersDetail>> {
        var o: Observable<BaseResponse<UserOrdersDetail>>
        if (orderId.isNullOrEmpty()) {
            ALog.e(TAG, "getUserOrderDetail:orderId is null")
            o = Observable.error(Exception("order id is null:${orderId},${GlobalOrderManager.currentOrderId}"))
        } else {
            o = InternalOrderApi.service.getUserOrdersDetail(orderId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
        }
        return o
    }

    override fun setPointInfo(startPoint: StationInfo?, endPoint: StationInfo?) {
        start.value = startPoint
        end.value = endPoint
    }

    /**
     * Copies the current points with only lat, lon and name, so extraInfo is lost, and clears both
     * points immediately, before anything subscribes. A non-10000 reply restores the copies, but
     * non-null content is applied after that, so a non-10000 reply that still carries content ends
     * with the server's points.
     */
    override fun updatePointInfo(orderId: String): Observable<BaseResponse<UserOrdersDetail>> {
        var oldStart = start.value
        oldStart = if (oldStart != null) StationInfo(oldStart.lat, oldStart.lon, oldStart.name) else null
        var oldEnd = end.value
        oldEnd = if (oldEnd != null) StationInfo(oldEnd.lat, oldEnd.lon, oldEnd.name) else null
        setPointInfo(null, null)
        return getUserOrderDetail(orderId).map {
            if (it.code != 10000) {
                setPointInfo(oldStart, oldEnd)
            }
            if (it.content != null) {
                setPointInfo(it.content?.origin, it.content?.destination)
            }
            return@map it
        }.retry {
            setPointInfo(oldStart, oldEnd)
            ALog.e(TAG, "updatePointInfo:$it")
            return@retry false
        }
    }

    override fun savePointsForCall() {
        oldStart.value = start.value
    }

    /**
     * Restores only the saved start point and always clears the end point.
     */
    override fun restorePointsForCall() {
        start.value = oldStart.value
        end.value = null
    }

    /**
     * Needs order data, or it emits an error. map stores the content even when it is null, so a
     * reply without content clears detailOrder.
     */
    internal fun requestOrderDetailInProcess(): Observable<BaseResponse<OrderDetailInProcess>> {
        var data = order.value?.data
        return (data?.let { orderData ->
            InternalOrderApi.service.getOrderDetailWhenInProcess(orderData.order_id, orderData.oid)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map {
                    detailOrder.value = it.content
                    return@map it
                }
        }
            ?: Observable.error(Throwable("order data is null")))

    }

    /**
     * Same pattern as the detail request, but the result is stored in detailBill. The route check
     * reads detailBill.experience_price.
     */
    internal fun requestBillDetailInProcess(): Observable<BaseResponse<OrderBill>> {
        var data = order.value?.data
        return (data?.let { orderData ->
            InternalOrderApi.service.getBillDetail(orderData.order_id, orderData.oid)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map {
                    detailBill.value = it.content
                    return@map it
                }
        }
            ?: Observable.error(Throwable("order data is null")))
    }


    /**
     * Exposes the internal LiveData through the interface types, so callers cannot write them
     * directly.
     */
    override val currentOrderRoute: LiveDataEnhancerAbility<OrderRoute?>
        get() {
            return orderRoute
        }
    override val currentOrderBill: LiveData<OrderBill?> get() = detailBill

    /*
   | 请求route 接口
   */
    internal fun requestRoute(): Observable<BaseResponse<OrderRoute>> {
        // Fetches the route of the current order and treats it as the main source of status. It
        // rewrites the status when needed, notifies on a change, hands the route to
        // modifyEndPointApi, publishes it, and then rebuilds the global status from its fields.
        var data = order.value?.data
        return (data?.let { orderData ->
            InternalOrderApi.service.getOrderRoute(orderData.order_id, orderData.oid)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map {
                    it.content?.also {
                        // This check runs first, so every later step sees the rewritten status.
                        // For example, with a bill experience_price of 0.0, a TRIP_FINISH route
                        // and a confirmed drop-off, the status becomes PAY_SUCCESS.
                        if (detailBill.value?.experience_price == 0.0 && it.status == OrderStatus.ORDER_STATUS_TRIP_FINISH && it.confirmed_arrival_dropoff) {
                            //experience_price 为 0 且 106 已确认到达下车点时 状态改为 112
                            it.status = OrderStatus.ORDER_STATUS_PAY_SUCCESS
                        }
                        // Shows notices only when the route status differs from the global one. A
                        // service-provider cancel also shows a user toast, but only if a top
                        // activity exists.
                        if (it.status != GlobalOrderManager.orderStatusInfo.value?.status) {
                            it.status?.also { s ->
                                ToastUtils.dShow(s.toString() + " " + OrderStatus.getDescription(s))
                                if (s == OrderStatus.ORDER_STATUS_SERVICE_PROVIDER_CANCEL) {
                                    ResContext.topActivity()?.also { activity ->
                                        ToastUtils.show(activity.getString(R.string.service_cancel_order))
                                    }
                                }
                                ALog.i(TAG, "ChangeOnce:$s")
                            }
                        }
                        // modifyEndPointApi sees the route before orderRoute observers are
                        // notified.
                        modifyEndPointApi.handleOrderRoute(it)
                        orderRoute.value = it
                        // The new global status is built from the route fields. order_accepted
                        // comes from the in-process detail, or is true when no detail has been
                        // loaded.
                        it.status?.also { s ->
                            GlobalOrderManager.orderStatusInfo.value = StatusInfo(
                                s, it.confirmed_arrival_dropoff
                                , currentDetailOrderInProcess.value?.order_accepted
                                ?: true, it.is_mrc, it.last_is_mrc, it.is_parked, it.vehicle_status
                            )
                        }
                    }
                    return@map it
                }

        } ?: Observable.error(Throwable("order data is null")))
    }

    /**
     * Each access creates a new OrderLoopControl bound to this manager.
     */
    override val orderLoop: OrderLoopService
        get() = OrderLoopControl(this)

    /**
     * Both countdown LiveData values belong to orderDialogManager, which is driven by the status
     * observer.
     */
    override val dispatchTimeoutStatus: NotifyOnceAndSyncLiveData<Int>
        get() = orderDialogManager.dispatchTimeoutStatus
    override val countDownStatus: NotifyOnceAndSyncLiveData<Int>
        get() = orderDialogManager.countDownStatus

    override fun getCarMarkerInfo(context: FragmentActivity): CarMarkerInfo {
        return mapCarMarkerManager.getCarMarkerInfo(context)
    }

    override fun currentOrderStatusInfo(): LiveDataEnhancerAbility<StatusInfo> {
        return GlobalOrderManager.orderStatusInfo
    }

    /**
     * Disposes the autoDispose subscriptions and the separately held price request. It then
     * detaches the three forever observers from init and shuts down modifyEndPointApi.
     */
    override fun onCleared() {
        super.onCleared()
        dispose()
        estimatePriceDispose?.dispose()
        GlobalOrderManager.orderStatusInfo.removeObserver(orderStatusObserver)
        end.removeObserver(endPointObserver)
        start.removeObserver(startPointObserver)
        modifyEndPointApi.onDestroy()
    }

    /**
     * A plain wrapper that sets up the threading. The caller subscribes and owns the disposal, as
     * with the locate and finish-trip calls below.
     */
    override fun putEtravelOrder(orderId: String, riderConfirmedDropOffInfo: RiderConfirmedDropOffInfo): Observable<BaseResponse<Any>> {
        return InternalOrderApi.service.putEtravelOrder(orderId, riderConfirmedDropOffInfo)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * Checks the current start value, so a cleared point never exposes a city code cached for an
     * earlier point.
     */
    override fun getStartPointCityCode(): String? {
        //起点为空时 不返回缓存的 code
        return if (start.value == null) null else startCityCode
    }

    override fun getEndPointCityCode(): String? {
        //终点为空时 不返回缓存的 code
        return if (end.value == null) null else endCityCode

    }

    override fun requestLocateCmd(action: String): Observable<BaseResponse<Any>> {
        return InternalOrderApi.service.requestLocateCmd(action)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }


    override fun requestFinishTrip(orderId: String): Observable<BaseResponse<Any>> {
        return InternalOrderApi.service.requestFinishTrip(FinishTripBody(orderId))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * Each call creates a new control tied to the given map and lifecycle owner.
     */
    override fun getLastEndPointControl(
        mapControl: MapAbilityForHomeSheetFragment,
        lifecycleOwner: LifecycleOwner
    ): LastEndPointControlService {
        return LastEndPointControl(mapControl, this, lifecycleOwner)
    }

    override fun lastTripLiveData(): LiveDataEnhancerAbility<PreviousTripWrapper?> {
        return lastTripLiveData
    }

    /**
     * Sets an empty wrapper rather than null, and observers receive it as a new value.
     */
    override fun clearLastTripLiveData() {
        lastTripLiveData.value = PreviousTripWrapper()
    }

    override val currentDetailOrderInProcess: LiveData<OrderDetailInProcess?>
        get() = detailOrder

    companion object {
        const val TAG = "ORDER_MANAGER"
    }
}
