/*
 * Describes the contract for the trip in progress on the passenger side. It covers the pickup and
 * drop-off stations, price estimates, order creation and cancellation, verification steps, and the
 * route, detail and bill data during the trip. Screens observe state through the LiveData fields,
 * while server calls return RxJava Observables of BaseResponse that callers must subscribe to.
 * createOrder, cancelOrder and estimatePrice return nothing, so their outcomes show only through
 * exposed state or the callback.
 */
package ai.autox.android.xtaxi.passenger.api.order

import ai.autox.android.xtaxi.core.bussiness.WorkFlow
import ai.autox.android.xtaxi.core.livedata.LiveDataEnhancerAbility
import ai.autox.android.xtaxi.core.livedata.NotifyOnceAndSyncLiveData
import ai.autox.android.xtaxi.passenger.api.map.MapAbilityForHomeSheetFragment
import ai.autox.android.xtaxi.passenger.bean.base.BaseResponse
import ai.autox.android.xtaxi.passenger.bean.base.LiveDataBean
import ai.autox.android.xtaxi.passenger.bean.map.data.CarMarkerInfo
import ai.autox.android.xtaxi.passenger.bean.map.request.RiderConfirmedDropOffInfo
import ai.autox.android.xtaxi.passenger.bean.map.response.CancelOrder
import ai.autox.android.xtaxi.passenger.bean.map.response.CreateOrderResponse
import ai.autox.android.xtaxi.passenger.bean.map.response.OrderBill
import ai.autox.android.xtaxi.passenger.bean.map.response.OrderDetailInProcess
import ai.autox.android.xtaxi.passenger.bean.map.response.OrderRoute
import ai.autox.android.xtaxi.passenger.bean.map.response.PriceResInfo
import ai.autox.android.xtaxi.passenger.bean.map.response.UserOrdersDetail
import ai.autox.android.xtaxi.passenger.bean.order.PreviousTripWrapper
import ai.autox.android.xtaxi.passenger.bean.order.StationInfo
import ai.autox.android.xtaxi.passenger.bean.order.StatusInfo

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import io.reactivex.Observable

interface CurrrentOrderService {

    fun restorePointsForCall()

    fun savePointsForCall()

    /**
     * Accepts a null orderId, like getUserOrderDetail, whereas updatePointInfo requires a non-null
     * id; all three return a UserOrdersDetail response.
     */
    fun getUserCurrentData(orderId: String?): Observable<BaseResponse<UserOrdersDetail>>

    /**
     * 更新订单相关的数据
     */
    fun updatePointInfo(orderId: String): Observable<BaseResponse<UserOrdersDetail>>

    /**
     * Carries plain Int codes. The OrderService companion's COUNT_DOWN_* and DISPATCH_TIMEOUT_*
     * sets both use 1 and 2, so a value alone does not say which set it belongs to.
     */
    val countDownStatus: NotifyOnceAndSyncLiveData<Int>

    val dispatchTimeoutStatus: NotifyOnceAndSyncLiveData<Int>

    val start: MutableLiveData<StationInfo>

    /**
     * Declared var, unlike start and end, so the whole holder can be replaced; observers
     * registered on the previous instance then stop seeing updates.
     */
    var oldStart: MutableLiveData<StationInfo?>

    val end: MutableLiveData<StationInfo>

    fun setPointInfo(startPoint: StationInfo?, endPoint: StationInfo?)

    /**
     * 起终点城市的code
     */
    fun getStartPointCityCode(): String?

    /**
     * 起终点城市的code
     */
    fun getEndPointCityCode(): String?

    /**
     * 当前订单的状态
     */
    fun currentOrderStatusInfo(): LiveDataEnhancerAbility<StatusInfo>

    /**
     * 校验三步流程
     */
    fun currentVerifyStep(): LiveData<Int>

    /**
     * 创建一个三步校验流程工作流，根据的是页面的生命周期
     *
     * @param context 上下文，FragmentActivity
     * @param pageLifecycleOwner 给哪个页面的生命周期addObserver的
     */
    fun createVerifyFlow(context: FragmentActivity, pageLifecycleOwner: LifecycleOwner): WorkFlow

    fun clearLastTripLiveData()

    val currentOrderRoute: LiveDataEnhancerAbility<OrderRoute?>

    val currentDetailOrderInProcess: LiveData<OrderDetailInProcess?>

    /**
     * 订单的账单信息
     */
    val currentOrderBill: LiveData<OrderBill?>

    val orderLoop: OrderLoopService

    fun createOrder()

    fun cancelOrder()

    val order: NotifyOnceAndSyncLiveData<LiveDataBean<CreateOrderResponse>>

    /**
     * 价格信息
     */
    val priceInfo: NotifyOnceAndSyncLiveData<LiveDataBean<PriceResInfo>>

    fun getCarMarkerInfo(context: FragmentActivity): CarMarkerInfo

    fun getLastEndPointControl(
        mapControl: MapAbilityForHomeSheetFragment,
        lifecycleOwner: LifecycleOwner
    ): LastEndPointControlService

    /**
     * Shares its name with the cancelOrder() function; Kotlin tells them apart by call syntax, so
     * cancelOrder() invokes the method and cancelOrder reads this holder.
     */
    val cancelOrder: MutableLiveData<LiveDataBean<CancelOrder>>

    /**
     * The defaults read start.value and end.value at each call that omits them, so either may be
     * null when no station is set. Implementations cannot declare other defaults. The callback
     * receives no arguments, so no price data passes through it.
     */
    fun estimatePrice(
        startPoint: StationInfo? = this.start.value,
        endPoint: StationInfo? = this.end.value,
        callback: () -> Unit
    )

    /**
     * 双程车请求自定义操作
     */
    fun requestLocateCmd(action: String): Observable<BaseResponse<Any>>

    /**
     * 双程车到达终点后调用
     */
    fun requestFinishTrip(orderId: String): Observable<BaseResponse<Any>>

    fun putEtravelOrder(
        orderId: String,
        riderConfirmedDropOffInfo: RiderConfirmedDropOffInfo
    ): Observable<BaseResponse<Any>>

    fun getUserOrderDetail(orderId: String?): Observable<BaseResponse<UserOrdersDetail>>

    fun lastTripLiveData(): LiveDataEnhancerAbility<PreviousTripWrapper?>

    /**
     * These are plain vals, not const, so they are read through the companion instance rather than
     * inlined at use sites.
     */
    companion object {

        //暂停
        val PULLOVER = "pullover"

        //正常继续行驶
        val NORMALLY_RESUME = "normally_resume"

        //在调度为MRC的情况下，恢复车辆行驶
        val MRC_RESUME = "mrc_resume"

        //路线规划
        val ROUTING = "routing"

        //车辆自动停车完成
        val PARKING_FINISH = "vehicleAutoParkingFinish"

        //车辆自动寻找停车位
        val FIND_PARKING_SPACE = "vehicleAutoFindParkingSpace"

    }
}
