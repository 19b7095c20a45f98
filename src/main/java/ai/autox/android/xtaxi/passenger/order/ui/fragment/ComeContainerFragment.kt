/*
 * Runs the passenger's in-trip map screen. It puts a map view into its own layout, swaps the
 * bottom-sheet child fragment as the order status changes, and moves between the cancel, home and
 * order-detail screens. Order state arrives through two observers. Each status from OrderService
 * fans out to the control* methods, and each one updates a single map layer, icon, dialog or page.
 * Each route from currentOrderRoute updates markers and icons, then goes to observerForOrderRoute,
 * which picks the arrival dialogs. initViewCreated must create the zoom and walk managers before
 * initObserver runs, since observer setup reaches them through null-safe calls. onDestroyView
 * releases dialogs, subscriptions and managers.
 */
package ai.autox.android.xtaxi.passenger.order.ui.fragment

import ai.autox.android.xtaxi.core.bussiness.WorkFlow
import ai.autox.android.xtaxi.core.livedata.ValueChangeNotifyObserver
import ai.autox.android.xtaxi.core.servicemanager.ServiceManager
import ai.autox.android.xtaxi.core.utils.ResContext
import ai.autox.android.xtaxi.core.utils.ResUtils
import ai.autox.android.xtaxi.core.utils.setOnDupClickListener
import ai.autox.android.xtaxi.passenger.BaseFragment
import ai.autox.android.xtaxi.passenger.api.customer.CustomerService
import ai.autox.android.xtaxi.passenger.api.map.LocationService
import ai.autox.android.xtaxi.passenger.api.map.MapAbilityForComeContainerFragment
import ai.autox.android.xtaxi.passenger.api.map.MapService
import ai.autox.android.xtaxi.passenger.api.map.MapViewService
import ai.autox.android.xtaxi.passenger.api.order.OrderService
import ai.autox.android.xtaxi.passenger.bean.base.LiveDataBean
import ai.autox.android.xtaxi.passenger.bean.map.response.CancelOrder
import ai.autox.android.xtaxi.passenger.bean.map.response.OrderRoute
import ai.autox.android.xtaxi.passenger.bean.order.OrderStatus
import ai.autox.android.xtaxi.passenger.bean.order.StationInfo
import ai.autox.android.xtaxi.passenger.bean.order.StatusInfo
import ai.autox.android.xtaxi.passenger.bean.taxi.SearchBean
import ai.autox.android.xtaxi.passenger.constant.Constants
import ai.autox.android.xtaxi.passenger.flutter.FlutterBussinessService
import ai.autox.android.xtaxi.passenger.flutter.FlutterContainerAnimationUtils
import ai.autox.android.xtaxi.passenger.fragmentation.ISupportFragment
import ai.autox.android.xtaxi.passenger.fragmentation.SupportHelper
import ai.autox.android.xtaxi.passenger.order.R
import ai.autox.android.xtaxi.passenger.order.control.CurrentOrderManager
import ai.autox.android.xtaxi.passenger.order.control.FarewellDialogManager
import ai.autox.android.xtaxi.passenger.order.control.ModifyEndPointControl
import ai.autox.android.xtaxi.passenger.order.control.MrcPulloverControl
import ai.autox.android.xtaxi.passenger.order.control.ParkingControl
import ai.autox.android.xtaxi.passenger.order.control.ParkingDialogManager
import ai.autox.android.xtaxi.passenger.order.control.manager.MapAdjustZoomManager
import ai.autox.android.xtaxi.passenger.order.control.manager.MapWalkNavManager
import ai.autox.android.xtaxi.passenger.order.databinding.FragmentComeBinding
import ai.autox.android.xtaxi.passenger.order.internalapi.SignInterfaceForModifyConfirmFragment
import ai.autox.android.xtaxi.passenger.order.ui.activity.MainActivity
import ai.autox.android.xtaxi.passenger.order.ui.dialog.DialogManager
import ai.autox.android.xtaxi.passenger.order.ui.fragment.pointconfirm.ModifyConfirmStepOneFragment
import ai.autox.android.xtaxi.passenger.order.ui.viewmodel.ComeViewModel
import ai.autox.android.xtaxi.passenger.order.ui.viewmodel.MainViewModel
import ai.autox.android.xtaxi.passenger.order.utils.KvUtils
import ai.autox.android.xtaxi.passenger.retrofitapi.map.MapApi
import ai.autox.android.xtaxi.passenger.ui.view.CustomDialogFragment
import ai.autox.android.xtaxi.passenger.utils.ALog
import ai.autox.android.xtaxi.passenger.utils.CountryUtils
import ai.autox.android.xtaxi.passenger.utils.StatusBarColorUtils
import ai.autox.android.xtaxi.passenger.utils.ToastUtils

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.animation.Animation
import android.widget.FrameLayout

import androidx.databinding.ObservableMap
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentTransaction
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Observer

import com.alibaba.android.arouter.launcher.ARouter

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import java.util.concurrent.TimeUnit

import kotlin.LazyThreadSafetyMode

import kotlinx.coroutines.Job

/**
 * Back presses are always consumed, so the user leaves this screen only through the navigation
 * calls made by its observers and dialogs.
 */
class ComeContainerFragment : BaseFragment() {

    /**
     * The binding is inflated on first use from basicContext's inflater, not from the inflater
     * that inflateView receives. ModifyEndPointControl and ParkingControl are given this same
     * binding.
     */
    internal val binding by lazy(LazyThreadSafetyMode.NONE) { FragmentComeBinding.inflate(basicContext.layoutInflater) }
    /**
     * The activity-scoped view models share trip-tip, walk-nav, cancel and horn state with the
     * sheet fragments hosted in the bottom sheet.
     */
    internal val comeViewModel: ComeViewModel by activityViewModels()
    private val mainViewModel: MainViewModel by activityViewModels()
    internal val currentOrderControl: CurrentOrderManager by activityViewModels()
    /**
     * The map service is fetched once per fragment. Its view is added to the container in
     * initViewCreated, and the fragment lifecycle callbacks below drive its mapLifeCycle.
     */
    private val mapViewService: MapViewService by lazy(LazyThreadSafetyMode.NONE) {
        ServiceManager.getInstance().getService(MapService::class.java)
            .getMapViewService(basicContext)
    }
    /**
     * On first access it calls setLocationEnable(true, false). From then on,
     * controlLocationIconShow switches the first argument by order status.
     */
    private val mapViewController: MapAbilityForComeContainerFragment by lazy(LazyThreadSafetyMode.NONE) {
        mapViewService.initComeContainerFragmentControl().also {
            it.setLocationEnable(true, false)
        }
    }
    /**
     * The dialog is built on first use. Its action returns to this fragment and opens the order
     * detail sheet.
     */
    private val alreadyDrop by lazy(LazyThreadSafetyMode.NONE) {
        DialogManager.newDialogAlreadyDrop(basicContext) {
            goToDetailFragment()
        }
    }
    private val farewellDialogManager: FarewellDialogManager by lazy(LazyThreadSafetyMode.NONE) {
        FarewellDialogManager(currentOrderControl, basicContext)
    }
    private val parkingDialogManager: ParkingDialogManager by lazy(LazyThreadSafetyMode.NONE) {
        ParkingDialogManager(currentOrderControl, this)
    }
    // 为 false 时不主动弹出告别弹窗
    var farewellDialogEnable = true
    /**
     * extractArguments creates this control on its first call, when it passes the argument bundle
     * to onPageBack.
     */
    private val modifyEndPointControl by lazy(LazyThreadSafetyMode.NONE) {
        ModifyEndPointControl(currentOrderControl, this, basicContext, mapViewController, binding)
    }
    private val mrcPulloverControl: MrcPulloverControl by lazy(LazyThreadSafetyMode.NONE) {
        MrcPulloverControl(mapViewController, basicContext)
    }
    private val parkingControl by lazy(LazyThreadSafetyMode.NONE) {
        ParkingControl(mapViewController,currentOrderControl,parkingDialogManager,basicContext,binding,comeViewModel)
    }
    /**
     * It is assigned in onAttach by casting the host context. A host that does not implement
     * FlutterBussinessService makes that cast throw ClassCastException.
     */
    private lateinit var flutterBussinessService: FlutterBussinessService
    /**
     * The callback is kept in a field so onDestroyView can detach it from comeViewModel.tripTip
     * before clearing the map.
     */
    private var tripTipChangedCallback: ObservableMap.OnMapChangedCallback<ObservableMap<Int, Int>, Int, Int>? = null
    /**
     * This holds the repeating position-post timer. controlPostPosition disposes and replaces it
     * on each real-receive status.
     */
    private var postPositionDispose: Disposable? = null
    /**
     * It is read from arguments and defaults to 0. checkArguments and the cancel-result handler
     * branch on the values 4, 1 and 6.
     */
    private var actionOrigin = 0
    private var orderId: String? = null
    private var userOrderDisposable: Disposable? = null
    private var locateCmdDisposable: Disposable? = null
    private var cancelOrderDialog: CustomDialogFragment? = null

    /**
     * It is created in initView and set to null in onDestroyView, so every use goes through a
     * null-safe call and does nothing while the view is gone.
     */
    var mapAdjustZoomManager: MapAdjustZoomManager? = null

    private var mapWalkNavManager: MapWalkNavManager? = null
    /**
     * It is cancelled when hornFinish turns true. This class only cancels it and never assigns it.
     */
    var jobHorn: Job? = null
    /**
     * controlVerify creates it on the first driver-arrival status and then reuses it.
     * controlVerify and onDestroyView destroy it.
     */
    private var verifyControl: WorkFlow? = null

    companion object {
        private const val FRAGMENT_NAME = "ComeContainerFragment"

        /**
         * The values go under the keys that extractArguments reads. Null order or estimate ids are
         * stored as null strings in the bundle.
         */
        fun newInstance(actionOrigin: Int, orderId: String? = null, estimateId: String? = null): ComeContainerFragment {
            val bundle = Bundle()
            bundle.putInt("action_origin", actionOrigin)
            bundle.putString("arg_order_id", orderId)
            bundle.putString("arg_estimate_id", estimateId)
            return ComeContainerFragment().apply {
                arguments = bundle
            }
        }

        fun getFragmentName() = FRAGMENT_NAME
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // This cast sets the precondition that the hosting activity implements
        // FlutterBussinessService. controlPage relies on it to check the Flutter container.
        flutterBussinessService = context as FlutterBussinessService
    }

    override fun getFragmentName(): String {
        return "ComeContainerFragment"
    }

    /**
     * It registers the security tip under this fragment's name. onFragmentVisible later shows it
     * unless CountryUtils.isUs() is true.
     */
    private fun registerTipMsg() {
        mainViewModel.tipManager.registerMsg(
            getFragmentName(),
            R.string.tip_security,
            0
        )
    }

    /**
     * With no arguments it returns. Otherwise it copies actionOrigin (0 when the key is absent)
     * and orderId into fields, and hands the whole bundle to modifyEndPointControl.onPageBack.
     */
    private fun extractArguments() {
        arguments ?: return
        arguments?.run {
            actionOrigin = getInt("action_origin")
            orderId = getString("arg_order_id")
            modifyEndPointControl.onPageBack(this)
        }
    }

    /**
     * It acts only when actionOrigin is 4. An empty orderId is logged but still sent. Any earlier
     * lookup is disposed first, so repeated new arguments do not stack subscriptions. A network
     * error shows a toast.
     */
    private fun checkArguments() {
        ALog.i(FRAGMENT_NAME, "checkArguments:${currentOrderControl.order.value?.data?.order_id} $orderId")
        if (actionOrigin == 4) {
            if (orderId.isNullOrEmpty()) {
                ALog.e(FRAGMENT_NAME, "checkArguments:$orderId")
            }
            disposeUserOrder()
            userOrderDisposable = currentOrderControl.getUserCurrentData(orderId)
                .subscribe({ response ->
                    response.content?.apply {
                        // If the fetched order is no longer in process, the order sheet replaces
                        // this screen in SINGLETASK mode. If content is null, nothing happens.
                        if (!OrderStatus.isInProcess(StatusInfo(status, confirmed_arrival_dropoff))) {
                            start(OrderSheetFragment.newInstance(actionOrigin, orderId), ISupportFragment.SINGLETASK)
                        }
                    }
                }) {
                    ToastUtils.show(basicContext.getString(R.string.toast_network_exception))
                    ALog.e(FRAGMENT_NAME, "getUserCurrentData:$it")
                }
        }
    }

    /**
     * It returns the lazily inflated binding root and ignores the given inflater and container.
     */
    override fun inflateView(inflater: LayoutInflater, container: ViewGroup?): View {
        return binding.root
    }

    /**
     * The order matters: checkArguments reads the actionOrigin and orderId that extractArguments
     * has just stored.
     */
    override fun onNewArguments() {
        extractArguments()
        checkArguments()
    }

    /**
     * The map view must be attached and given onCreate with the saved state before the rect, views
     * and observers use mapViewController. initView must run before initObserver so the managers
     * it creates exist when their observers are registered.
     */
    override fun initViewCreated(view: View, savedInstanceState: Bundle?) {
        registerTipMsg()
        setSwipeBackEnable(false)
        binding.container.addView(mapViewService.view, FrameLayout.LayoutParams(-1, -1))
        mapViewService.mapLifeCycle.onCreate(savedInstanceState)

        initMapViewRect()
        initView()
        initObserver()
        initListener()
    }

    /**
     * It centres the map on the part not covered by the bottom sheet. For example, with a map
     * height of 2000, a sheet of 600 and a status bar of 80, the centre y is (2000-600-80)/2 =
     * 660. The map is centred at half its width on x. controlPage calls this again whenever a new
     * sheet fragment is chosen.
     */
    private fun initMapViewRect() {
        if (!isAdded) {
            return
        }
        var pageBottomHeight = 0 //非填充部分高度，地图中点向上偏移
        // The listener removes itself on its first callback, so it records only one sheet height
        // per call.
        binding.bottomSheet.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                binding.bottomSheet.viewTreeObserver.removeOnGlobalLayoutListener(this)
                pageBottomHeight = binding.bottomSheet.height
            }
        })
        // If no sheet height has been recorded by the time this posted block runs, or the sheet
        // measured 0, it falls back to 200dp.
        binding.root.post {
            if (pageBottomHeight == 0) {
                pageBottomHeight = ResUtils.dp2px(200f)
            }
            mapViewController.setPointToCenter(
                mapViewService.view.width / 2,
                (mapViewService.view.height - pageBottomHeight - StatusBarColorUtils.getStatusBarHeight()) / 2
            )
        }
        // A tap on part of the end marker opens the modify-confirm flow for the current end
        // station, with action 5 and origin type 13. Nothing happens while end is null.
        mapViewController.endMarker().setOnPartClickListener {
            currentOrderControl.end.value?.apply {
                goToModifyConfirmFragment(this, 5, 13)
            }
        }
    }

    /**
     * The managers need viewLifecycleOwner, which exists only once the view is created, so they
     * are built here and not in a field initializer.
     */
    private fun initView() {
        mapAdjustZoomManager = MapAdjustZoomManager(mapViewController, comeViewModel, currentOrderControl, viewLifecycleOwner)
        mapWalkNavManager = MapWalkNavManager(mapViewController, comeViewModel, currentOrderControl, viewLifecycleOwner)
        onFragmentVisible()
    }

    /**
     * Each listener uses setOnDupClickListener. The location button both requests walking
     * navigation and forces a zoom by order status. The customer-service button does nothing until
     * orderStatusInfo has a value.
     */
    private fun initListener() {
        binding.openDrawer.setOnDupClickListener {
            mainViewModel.drawerStatus.value = Constants.DRAWER_OPEN_ANIM
        }
        binding.myLocation.setOnDupClickListener {
            comeViewModel.requestWalkNav()
            mapAdjustZoomManager?.adjustZoomByOrderStatus(true)
        }
        binding.customerService.setOnDupClickListener {
            comeViewModel.orderStatusInfo.value?.let {
                ServiceManager.getInstance().getService(CustomerService::class.java)
                    .clickCustomer(basicContext, it, orderId)
            }
        }
        binding.driveTipClose.setOnDupClickListener {
            closeDriveTip()
        }
    }

    /**
     * It removes the tip with the highest value, which is the one tripTipChangedCallback shows.
     * Removing an entry fires that callback again, which shows the next highest tip or hides the
     * bar.
     */
    fun closeDriveTip() {
        comeViewModel.tripTip.maxByOrNull { it.value }.apply {
            comeViewModel.tripTip.remove(this?.key)
        }
    }

    private fun initObserver() {
        // The tripTip keys are string resource ids and the values rank them. For example, {tipA:1,
        // tipB:3} shows tipB's text. An empty map hides the tip bar.
        tripTipChangedCallback = object : ObservableMap.OnMapChangedCallback<ObservableMap<Int, Int>, Int, Int>() {
            override fun onMapChanged(sender: ObservableMap<Int, Int>?, key: Int?) {
                ALog.i(FRAGMENT_NAME, "$sender  $key")
                sender?.entries?.maxByOrNull { it.value }?.apply {
                    binding.llTripTip.visibility = View.VISIBLE
                    binding.tvTripTip.text = basicContext.getText(this.key)
                } ?: kotlin.run {
                    binding.llTripTip.visibility = View.GONE
                }
            }
        }
        comeViewModel.tripTip.addOnMapChangedCallback(tripTipChangedCallback)
        // Resetting to null before observing lets the observer's null guard drop the first value,
        // so an earlier cancel result is not acted on here.
        currentOrderControl.cancelOrder.value = null
        currentOrderControl.cancelOrder.observeWithNotifyOnce(viewLifecycleOwner, object : ValueChangeNotifyObserver<LiveDataBean<CancelOrder>>() {
            //cancelOrder 字段有值表示 取消有值返回
            override fun onValueChange(t: LiveDataBean<CancelOrder>?) {
                t ?: return
                // Result code 10000 counts as success, whether it comes from the server or from
                // the bean that controlPage builds for a passenger-cancel status. On success, an
                // order that has a vehicle id and is accepted goes to the detail sheet. Otherwise
                // actionOrigin 1 or 6 opens CallXTaxiSheetFragment(5), 4 opens the home sheet, and
                // any other value pops this fragment.
                if (t.errCode == 10000) {
                    ToastUtils.show(getString(R.string.toast_cancel_order_success))
                    currentOrderControl.currentDetailOrderInProcess.value?.run {
                        if (!vehicle.id.isNullOrEmpty() && order_accepted == true) {
                            goToDetailFragment() // 已派车并接单则跳转到订单详情
                            return
                        }
                    }
                    when (actionOrigin) {
                        1, 6 -> start(
                            CallXTaxiSheetFragment.newInstance(5), ISupportFragment.SINGLETASK
                        )
                        4 -> start(HomeSheetFragment.newInstance(), ISupportFragment.SINGLETASK)
                        else -> {
                            pop()
                        }
                    }
                } else {
                    // On failure it shows a toast and clears the value back to null.
                    ToastUtils.show(getString(R.string.toast_operate_failed))
                    currentOrderControl.cancelOrder.value = null
                }
            }
        }, "passenger cancel order")

        // Null stations are ignored. During the COST status the start marker is left as it is,
        // because the route observer removes it in that state. Otherwise the marker is moved,
        // labelled with the station name and shown.
        currentOrderControl.start.observe(viewLifecycleOwner) { station ->
            station ?: return@observe
            currentOrderControl.currentOrderStatusInfo().value?.apply {
                if (status == OrderStatus.ORDER_STATUS_COST) {
                    return@observe
                }
            }
            mapViewController.startMarker().apply {
                updatePosition(station)
                update(station.name)
                show()
            }
        }
        // A new end point redraws the start and end icons for the current status and re-runs the
        // status-based zoom.
        currentOrderControl.end.observe(viewLifecycleOwner) {
            controlStartEndIcon(currentOrderControl.currentOrderStatusInfo().value)
            mapAdjustZoomManager?.adjustZoomByOrderStatus()
        }

        // The flag is cleared at once so it works as a one-shot event. The dialog text depends on
        // status: DRIVER_RECEIVE and DRIVER_ARRIVAL have their own texts, and every other status
        // uses the default cancel text. The confirm action calls cancelOrder(), and results posted
        // to cancelOrder go to the observer above.
        comeViewModel.showCancelOrderDialog.observe(viewLifecycleOwner) {
            if (it == true) {
                comeViewModel.showCancelOrderDialog.value = false
                var contentString = getText(R.string.dialog_content_cancel_call)
                comeViewModel.orderStatusInfo.value?.apply {
                    if (status == OrderStatus.ORDER_STATUS_DRIVER_RECEIVE) {
                        contentString = getText(R.string.dialog_content_cancel_soon)
                    } else if (status == OrderStatus.ORDER_STATUS_DRIVER_ARRIVAL) {
                        contentString = getText(R.string.dialog_content_cancel_arrival)
                    }
                }
                cancelOrderDialog = DialogManager.newDialogCancelUseCar(basicContext, contentString) {
                    currentOrderControl.cancelOrder()
                }
                cancelOrderDialog?.show()
            }
        }
        // The verify flow is advanced at its first step only if controlVerify has already created
        // it. The flag is cleared either way.
        comeViewModel.verifyCar.observe(viewLifecycleOwner) {
            if (it == true) {
                verifyControl?.processNext("TAG_VERIFY_FLOW_FIRST_STEP")
                comeViewModel.verifyCar.value = false
            }
        }
        // Each true value sends the user to the order detail sheet. The flag is not reset here.
        comeViewModel.showPayLoadingDialog.observe(viewLifecycleOwner) {
            if (it) {
                goToDetailFragment()
            }
        }
        // Null is ignored. controlWalkNav sets null to clear walking navigation without redrawing.
        comeViewModel.walkNav.observe(viewLifecycleOwner) {
            it ?: return@observe
            mapViewController.mapWalkService().drawWalkNavigationLine(it)
        }
        // Each true value is consumed. It cancels the horn job and replaces any pending request,
        // then sends a "horn" locate command on the IO scheduler. The result is handled on the
        // main thread and only logged.
        comeViewModel.hornFinish.observe(viewLifecycleOwner) {
            if (it == true) {
                comeViewModel.hornFinish.value = false
                jobHorn?.cancel()
                disposeLocateCmd()
                locateCmdDisposable =
                    MapApi.service.getLocateCmd("horn")
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe({ result ->
                            ALog.i(FRAGMENT_NAME, "getLocateCmd:$result")
                        }, { error ->
                            ALog.e(FRAGMENT_NAME, "getLocateCmd:$error")
                        })
            }
        }
        // The manager observers are registered after this fragment's own observers. They are
        // skipped if initView has not created the managers.
        mapAdjustZoomManager?.initFirstAdjustZoomObserver()
        mapWalkNavManager?.initWalkNavLocationObserver()
        mapAdjustZoomManager?.addGestureObserver()

        // A StatusInfo is built from the route: a null status becomes 0, and the acceptance flag
        // is true unless the in-process detail order says false, so a missing detail order or a
        // null order_accepted counts as accepted.
        currentOrderControl.currentOrderRoute.observeWithNotifyOnce(viewLifecycleOwner, Observer<OrderRoute?> { it ->
            it ?: return@Observer
            val carMarkerInfo = currentOrderControl.getCarMarkerInfo(basicContext)
            val status = it.status
            val statusInfo = StatusInfo(status ?: 0,
                it.confirmed_arrival_dropoff, currentOrderControl.currentDetailOrderInProcess.value?.order_accepted != false)
            // When the car really is on its way, the car marker follows the route, the
            // displaced-route icon is drawn, and the waiting ripple is removed. A DRIVER_RECEIVE
            // route that is not a real receive removes the car marker and the not-driven line.
            if (OrderStatus.isRealReceive(statusInfo)) {
                mapViewController.carMarker().updateCarMarkerInfo(carMarkerInfo, it)
                drawModifyRouteIcon(it, R.mipmap.icon_dislocation)
                mapViewController.callWaterRippleWidget().removeBreatheCircle()
            } else if (it.status == OrderStatus.ORDER_STATUS_DRIVER_RECEIVE) {
                mapViewController.removeMarker("car_marker")
                mapViewController.carMarker().removeNotDrivenLine()
            }
            controlCallIcon(statusInfo)
            // In the arrival and trip-finish statuses only the car position is refreshed. The COST
            // status also draws the new-end icon and the temporary-stop icon, and removes the
            // start marker.
            if (status == OrderStatus.ORDER_STATUS_DRIVER_ARRIVAL || status == OrderStatus.ORDER_STATUS_TRIP_FINISH) {
                //乘客到达接驾点时、已到达终点时：更新车辆位置状态，车辆已按规划行驶轨迹停在接驾点或者终点
                mapViewController.carMarker().updateCarMarkerInfo(carMarkerInfo, it)
            } else if (status == OrderStatus.ORDER_STATUS_COST) {
                mapViewController.carMarker().updateCarMarkerInfo(carMarkerInfo, it)
                drawModifyRouteIcon(it, R.mipmap.ic_new_end_point)
                mrcPulloverControl.controlTemporaryStopIcon(it)
                mapViewController.removeMarker("start_marker")
            }
            // Zoom runs after every marker change. The derived status then goes straight to
            // observerForOrderRoute, so the arrival dialogs follow each route update.
            mapAdjustZoomManager?.controlAdjustZoom(it)
            observerForOrderRoute.onChanged(statusInfo)
        }, "order_route_for_comefragment")

        // Every non-null status runs all the control steps in this fixed order. controlPage may
        // start another fragment partway through, and the remaining map controls still run after
        // it.
        ServiceManager.getInstance().getService(OrderService::class.java)
            .currentOrderStatusInfo().observeWithNotifyOnce(viewLifecycleOwner, object : ValueChangeNotifyObserver<StatusInfo>() {
                override fun onValueChange(value: StatusInfo?) {
                    value?.run {
                        val orderStatus = status
                        controlVerify(orderStatus)
                        controlBreathCircle(this)
                        controlCallIcon(this)
                        controlStartEndIcon(this)
                        controlPage(this)
                        controlWalkNav(orderStatus)
                        controlCarMarker(this)
                        controlDrivePath(this)
                        controlLocationIconShow(orderStatus)
                        controlZIndex(this)
                        controlPostPosition(this)
                        controlMrcDialog(this)
                        controlParking(this)
                    }
                }
            }, "new_page_from_other_fragment")
    }

    /**
     * Both the MRC pullover dialog and the parking scene receive popToComeContainerFragment as
     * their way back to this screen.
     */
    private fun controlMrcDialog(status: StatusInfo) {
        mrcPulloverControl.controlMrcDialog(status){
            popToComeContainerFragment()
        }
    }

    private fun controlParking(status: StatusInfo) {
        parkingControl.controlParkingScene(status){
            popToComeContainerFragment()
        }
    }

    /**
     * The icon is drawn at the route destination only when the path source is not "xtaxi" and the
     * route is not an MRC pullover. If lat or lon is missing, it returns and leaves any existing
     * icon untouched. resInt picks the drawable: displaced-route during real receive, new end
     * point during COST.
     */
    private fun drawModifyRouteIcon(orderRoute: OrderRoute, resInt: Int) {
        if (orderRoute.route_path_source != "xtaxi" && !OrderStatus.isMrcPulloverStatus(orderRoute)) {
            val lat = orderRoute.route_destination?.lat ?: return
            val lon = orderRoute.route_destination?.lon ?: return
            val iconService = mapViewController.modifyRouteIconService()
            iconService.updatePosition(StationInfo(lat, lon))
            iconService.update(resInt)
            iconService.show()
        } else {
            mapViewController.modifyRouteIconService().remove()
        }
    }

    /**
     * During real receive it restarts a timer that ticks at once and then every 3 seconds, posting
     * the map's position body. A tick is skipped when the last location explicitly failed (null
     * counts as success) or when no body is available. A COST status leaves any running timer
     * alone, and every other status disposes it.
     */
    private fun controlPostPosition(status: StatusInfo) {
        if (OrderStatus.isRealReceive(status)) {
            postPositionDispose?.dispose()
            postPositionDispose = Observable.interval(0, 3, TimeUnit.SECONDS).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    val isLocationSuccess = ServiceManager.getInstance().getService(LocationService::class.java).isSuccessOfLastLocation().value
                    if (isLocationSuccess == false) {
                        return@subscribe
                    }
                    val positionBody = mapViewController.getPositionBody() ?: return@subscribe
                    ServiceManager.getInstance().getService(CustomerService::class.java).startPostPosition(positionBody)
                })
        } else {
            if (status.status != OrderStatus.ORDER_STATUS_COST) {
                postPositionDispose?.dispose()
            }
        }
    }

    /**
     * The location layer is on only for in-process statuses other than COST.
     */
    private fun controlLocationIconShow(orderStatus: Int) {
        if (OrderStatus.isInProcess(StatusInfo(orderStatus))) {
            if (OrderStatus.ORDER_STATUS_COST == orderStatus) {
                mapViewController.setLocationEnable(false, false)
            } else {
                mapViewController.setLocationEnable(true, false)
            }
        } else {
            mapViewController.setLocationEnable(false, false)
        }
    }

    /**
     * The first matching rule wins, and a status that matches none leaves the map layering as it
     * is. TRIP_FINISH maps to "status_come_arrive_end" only until arrival at drop-off is
     * confirmed.
     */
    private fun controlZIndex(statusInfo: StatusInfo) {
        var zIndexStatus: String? = null
        if (OrderStatus.isWait(statusInfo)) {
            zIndexStatus = "status_come_wait"
        } else if (OrderStatus.isRealReceive(statusInfo)) {
            zIndexStatus = "status_come_go_start"
        } else if (statusInfo.status == OrderStatus.ORDER_STATUS_DRIVER_ARRIVAL) {
            zIndexStatus = "status_come_arrive_start"
        } else if (statusInfo.status == OrderStatus.ORDER_STATUS_COST) {
            zIndexStatus = "status_come_go_end"
        } else if (statusInfo.status == OrderStatus.ORDER_STATUS_TRIP_FINISH && !statusInfo.confirmed_arrival_dropoff) {
            zIndexStatus = "status_come_arrive_end"
        }
        zIndexStatus?.let { mapViewController.refreshZIndex(it) }
    }

    /**
     * Null and cancelled statuses change nothing. Start-icon statuses show the start marker, when
     * a start station is known, and remove the end marker. End-icon statuses move the end marker
     * to the current end value and remove the start marker.
     */
    private fun controlStartEndIcon(it: StatusInfo?) {
        it ?: return
        val orderStatus = it.status
        if (OrderStatus.isCancel(orderStatus)) {
            return
        }
        if (OrderStatus.isShowStartIcon(orderStatus)) {
            currentOrderControl.start.value?.let {
                mapViewController.startMarker().apply {
                    updatePosition(it)
                    show()
                }
            }
            mapViewController.endMarker().remove()
        } else if (OrderStatus.isShowEndIcon(orderStatus)) {
            mapViewController.endMarker().updatePosition(currentOrderControl.end.value)
            mapViewController.removeMarker("start_marker")
        }
    }

    /**
     * It moves between pages by status. Driver or provider cancellation is ignored while the
     * modify-confirm page is on top, or while the Flutter container shows search on top. Otherwise
     * it goes to the detail sheet when a vehicle was assigned and the order accepted, and to
     * CallXTaxiSheetFragment(5) when not. NO_RES and INIT go to HomeSheetFragment(5).
     */
    private fun controlPage(statusInfo: StatusInfo) {
        when (statusInfo.status) {
            OrderStatus.ORDER_STATUS_DRIVER_CANCEL, OrderStatus.ORDER_STATUS_SERVICE_PROVIDER_CANCEL -> {
                if (SupportHelper.getTopFragment(parentFragmentManager) is SignInterfaceForModifyConfirmFragment) {
                    return
                }
                if (flutterBussinessService.isFlutterContainerShow()) {
                    if (flutterBussinessService.isSearchOfTop()) {
                        return
                    }
                }
                ToastUtils.show(basicContext.getString(R.string.toast_cancel_order_success))
                currentOrderControl.currentDetailOrderInProcess.value?.run {
                    if (!vehicle.id.isNullOrEmpty() && order_accepted == true) {
                        goToDetailFragment() // 已派车并接单则跳转到订单详情
                        return
                    }
                }
                start(CallXTaxiSheetFragment.newInstance(5), ISupportFragment.SINGLETASK)
            }
            OrderStatus.ORDER_STATUS_NO_RES, OrderStatus.ORDER_INIT -> {
                start(HomeSheetFragment.newInstance(5), ISupportFragment.SINGLETASK)
            }
            else -> {
                // For in-process statuses the bottom sheet is swapped only when
                // getFragmentByStatus returns a new fragment, and only then is the map centre
                // recomputed. The COST status closes an open farewell dialog, and any non-waiting
                // status closes the cancel dialog.
                if (OrderStatus.isInProcess(statusInfo)) {
                    val fragment = getFragmentByStatus(statusInfo)
                    showFragment(fragment)
                    if (fragment != null) {
                        initMapViewRect()
                    }
                    if (statusInfo.status == OrderStatus.ORDER_STATUS_COST && farewellDialogManager.isFarewellDialogShowing()) {
                        farewellDialogManager.dismissFarewellDialog()
                    }
                    if (!OrderStatus.isWait(statusInfo)) {
                        cancelOrderDialog?.dismissDialog()
                    }
                } else if (statusInfo.status == OrderStatus.ORDER_STATUS_PASSENGER_CANCEL) {
                    // A passenger-cancel status from the server becomes a success bean with code
                    // 10000, unless one is already set. This routes it through the same cancel
                    // observer as a cancel started in the dialog.
                    if (currentOrderControl.cancelOrder.value?.errCode != 10000) {
                        currentOrderControl.cancelOrder.value = LiveDataBean<CancelOrder>(null, 10000)
                    }
                } else {
                    ALog.e(FRAGMENT_NAME, "statusInfo $statusInfo")
                }
            }
        }
    }

    /**
     * It turns off the automatic farewell dialog and closes one that is already open.
     * dealArrivedStatusDialog turns it back on once the status leaves the arrived set.
     */
    fun disableFarewellDialog() {
        farewellDialogEnable = false
        farewellDialogManager.dismissFarewellDialog()
    }

    /**
     * The farewellEnable argument is the farewellDialogEnable value passed in by
     * observerForOrderRoute. A non-arrived status only re-enables the farewell dialog. Arrived
     * statuses branch on whether drop-off arrival is confirmed and on which fragment is on top of
     * the parent stack.
     */
    fun dealArrivedStatusDialog(statusInfo: StatusInfo, farewellEnable: Boolean) {
        if (!OrderStatus.isArrivedStatus(statusInfo.status)) {
            farewellDialogEnable = true
        }
        if (OrderStatus.isArrivedStatus(statusInfo.status)) {
            val fragment = SupportHelper.getTopFragment(parentFragmentManager)
            // Once arrival is confirmed, the continue-modify dialog is closed. The already-dropped
            // dialog is shown if this fragment is on top with a modify-end loading in progress, or
            // if the modify-confirm page is on top. It is never shown twice.
            if (statusInfo.confirmed_arrival_dropoff) {
                farewellDialogManager.dismissContinueModifyDialog()
                if (fragment is ComeContainerFragment) {
                    // 未填写新终点但是loading中，则触发弹窗
                    if (modifyEndPointControl.isLoadingStatus() && !alreadyDrop.isShowing()) {
                        alreadyDrop.show()
                    }
                } else {
                    // 弹窗展示不在当前页面，则主动触发弹窗
                    if (fragment is SignInterfaceForModifyConfirmFragment) {
                        if (!alreadyDrop.isShowing()) {
                            alreadyDrop.show()
                        }
                    }
                }
            } else {
                // While arrival is unconfirmed on the modify-confirm page, a continue-modify
                // dialog is offered. Its action returns here and shows the farewell dialog. On
                // other pages the farewell dialog appears only when enabled and the order sheet is
                // not on top.
                if (fragment is SignInterfaceForModifyConfirmFragment) {
                    if (!statusInfo.confirmed_arrival_dropoff) {
                        farewellDialogManager.showContinueModifyDialog {
                            popToComeContainerFragment()
                            showFarewellDialog(statusInfo)
                        }
                    } else {
                        // 已确认到达时取消此弹窗
                        farewellDialogManager.dismissContinueModifyDialog()
                    }
                    // 进入修改终点流程后未确认终点到达时，不主动弹告别弹窗
                } else {
                    if (farewellEnable && fragment !is OrderSheetFragment) {
                        showFarewellDialog(statusInfo)
                    }
                }
            }
            // It runs for every arrived status, after the dialog decision.
            farewellDialogManager.enableModifyEnd(statusInfo)
        }
    }

    /**
     * The modify-end action does nothing while no end station is known. Otherwise it returns here
     * and opens modify-confirm with action 5 and origin type 10. The customer-service action
     * passes an extra true flag, unlike the button handler in initListener.
     */
    private fun showFarewellDialog(statusInfo: StatusInfo) {
        farewellDialogManager.showFarewellDialog(orderId, {
            // 修改终点
            currentOrderControl.end.value?.run {
                popToComeContainerFragment()
                goToModifyConfirmFragment(this, 5, 10)
            }
        }, { // 联系客服
            ServiceManager.getInstance().getService(CustomerService::class.java)
                .clickCustomer(basicContext, statusInfo, orderId, true)
        }, { // 订单详情
            goToDetailFragment()
        })
    }

    /**
     * Statuses outside walking navigation stop the walk subscription, clear the user position and
     * the route (the walkNav observer ignores that null), and erase the dotted lines.
     */
    private fun controlWalkNav(orderStatus: Int) {
        if (OrderStatus.isWalkNav(orderStatus)) {
            comeViewModel.requestWalkNav()
        } else {
            comeViewModel.disposedWalk()
            comeViewModel.userLatLng.value = null
            comeViewModel.walkNav.value = null
            mapViewController.mapWalkService().removeAllDottedLines()
        }
    }

    /**
     * It only removes the car marker. Drawing and moving it is done by the route observer.
     */
    private fun controlCarMarker(statusInfo: StatusInfo) {
        val showCarMarker = OrderStatus.isShowCarMarker(statusInfo.status, OrderStatus.isRealReceive(statusInfo))
        if (!showCarMarker) {
            mapViewController.removeMarker("car_marker")
        }
    }

    /**
     * It only removes the not-driven line when the status does not call for a drive path. The line
     * is drawn elsewhere.
     */
    private fun controlDrivePath(statusInfo: StatusInfo) {
        val drivePath = OrderStatus.isDrivePath(statusInfo.status, OrderStatus.isRealReceive(statusInfo))
        if (!drivePath) {
            mapViewController.carMarker().removeNotDrivenLine()
        }
    }

    /**
     * It first returns to this fragment so the order sheet is started from here, with the default
     * launch mode STANDARD.
     */
    private fun goToDetailFragment(launchMode: Int = ISupportFragment.STANDARD) {
        popToComeContainerFragment()
        start(OrderSheetFragment.newInstance(5, orderId), launchMode)
    }

    /**
     * If another activity is on top, it navigates to the "/taxi/main_activity" route through
     * ARouter. Otherwise it closes all Flutter pages if the container is showing. It then pops
     * back to this fragment, keeping it, unless it is already on top. With no top activity it
     * skips all of that. An open voice-call dialog is always dismissed.
     */
    fun popToComeContainerFragment() {
        ResContext.topActivity()?.let { topActivity ->
            if (topActivity !is MainActivity) {
                ARouter.getInstance().build("/taxi/main_activity").navigation(basicContext)
            } else {
                if (topActivity.isFlutterContainerShow()) {
                    topActivity.popAllFlutterPage()
                }
            }
            if (basicContext.topFragment !is ComeContainerFragment) {
                basicContext.popTo(ComeContainerFragment::class.java, false)
            }
        }
        ServiceManager.getInstance().getService(CustomerService::class.java).getVoiceCallFragment()?.run {
            if (dialog?.isShowing == true) {
                dismiss()
            }
        }
    }

    /**
     * It starts the first confirm step for a result with request code 2. The station name fills
     * both name fields of the SearchBean. The outcome returns through onFragmentResult.
     */
    fun goToModifyConfirmFragment(info: StationInfo, action: Int, originType: Int) {
        startForResult(ModifyConfirmStepOneFragment.newInstance(action, originType, 2, SearchBean(info.name, info.name, info.lat, info.lon)),
            2)
    }

    /**
     * On each driver-arrival status, the single flow is reset and advanced from its start. COST,
     * cancelled, DRIVER_CANCEL_WAIT_SCHEDULE and arrived statuses destroy it, but the field keeps
     * the object, and the next arrival resets that same object.
     */
    private fun controlVerify(orderStatus: Int) {
        if (orderStatus == OrderStatus.ORDER_STATUS_DRIVER_ARRIVAL) {
            val v = verifyControl ?: currentOrderControl.createVerifyFlow(basicContext, this).also {
                verifyControl = it
            }
            v.reset()
            v.processNext()
        } else if (orderStatus == OrderStatus.ORDER_STATUS_COST || OrderStatus.isCancel(orderStatus) || orderStatus == OrderStatus.ORDER_STATUS_DRIVER_CANCEL_WAIT_SCHEDULE
                || OrderStatus.isArrivedStatus(orderStatus)) {
            verifyControl?.destroy()
        }
    }

    /**
     * The ripple circle is drawn at the start station only while waiting, and only if the start is
     * known. Every other status removes it.
     */
    private fun controlBreathCircle(status: StatusInfo) {
        if (OrderStatus.isWait(status)) {
            currentOrderControl.start.value?.run {
                mapViewController.callWaterRippleWidget().addBreatheCircle(StationInfo(this.lat, this.lon, ""))
            }
        } else {
            mapViewController.callWaterRippleWidget().removeBreatheCircle()
        }
    }

    /**
     * The view tag records which icon is set, so the image is replaced only when the category
     * changes. For example, repeated DRIVER_ARRIVAL updates set ic_kefu2 once.
     */
    private fun controlCallIcon(status: StatusInfo) {
        if (OrderStatus.isRealReceive(status) || status.status == OrderStatus.ORDER_STATUS_COST || status.status == OrderStatus.ORDER_STATUS_DRIVER_ARRIVAL) {
            if (binding.customerService.tag != "ic_kefu2") {
                binding.customerService.setImageResource(R.mipmap.ic_kefu2)
                binding.customerService.tag = "ic_kefu2"
            }
        } else {
            if (binding.customerService.tag != "ic_kefu") {
                binding.customerService.setImageResource(R.mipmap.ic_kefu)
                binding.customerService.tag = "ic_kefu"
            }
        }
    }

    /**
     * The block is posted so the swap runs after the current frame, and it checks isAdded again
     * because the fragment may have been detached by then. commitNowAllowingStateLoss applies the
     * replace at once, even after state is saved.
     */
    private fun showFragment(fragment: Fragment?) {
        binding.root.post {
            if (isAdded && fragment != null) {
                childFragmentManager.beginTransaction()
                    .replace(R.id.bottom_sheet, fragment, "tag-${fragment.javaClass.simpleName}").setReorderingAllowed(true).commitNowAllowingStateLoss()
            }
        }
    }

    /**
     * It returns a new sheet only when no instance of the wanted type is in childFragmentManager,
     * or the existing one is not visible. Waiting statuses map to the waiting sheet, COST maps to
     * the drive-end sheet, and other in-process statuses map to the drive sheet. Null, including
     * when the fragment is not added, keeps the current sheet.
     */
    private fun getFragmentByStatus(statusInfo: StatusInfo): Fragment? {
        var f: Fragment? = null
        if (OrderStatus.isWait(statusInfo)) {
            if (isAdded) {
                SupportHelper.findFragment(childFragmentManager, WaitingSheetFragment::class.java)?.apply {
                    if (!isVisible) {
                        f = WaitingSheetFragment()
                    }
                } ?: kotlin.run {
                    f = WaitingSheetFragment()
                }
            }
        } else if (statusInfo.status == OrderStatus.ORDER_STATUS_COST) {
            if (isAdded) {
                SupportHelper.findFragment(childFragmentManager, DriveEndSheetFragment::class.java)?.apply {
                    if (!isVisible) {
                        f = DriveEndSheetFragment()
                    }
                } ?: kotlin.run {
                    f = DriveEndSheetFragment()
                }
            }
        } else {
            if (isAdded) {
                SupportHelper.findFragment(childFragmentManager, DriveSheetFragment::class.java)?.apply {
                    if (!isVisible) {
                        f = DriveSheetFragment()
                    }
                } ?: kotlin.run {
                    f = DriveSheetFragment()
                }
            }
        }
        return f
    }

    /**
     * Counts are keyed by vehicle id in KvUtils.carHornCount. For vehicle "A", the first call
     * stores 1 and returns true, and later calls return false with the count left at 1. With no
     * vehicle id it returns false and stores nothing.
     */
    internal fun hornCountIncrease(): Boolean {
        currentOrderControl.currentDetailOrderInProcess.value?.vehicle?.id?.let {
            val carHornCount = KvUtils.carHornCount
            val curCount = carHornCount.hashMap[it]
            if (curCount == null) {
                carHornCount.hashMap[it] = 1
                KvUtils.carHornCount = carHornCount
                return true
            } else {
                if (curCount < 1) {
                    carHornCount.hashMap[it] = curCount + 1
                    KvUtils.carHornCount = carHornCount
                }
                return false
            }
        }
        return false
    }

    /**
     * This is not registered with any LiveData. The route observer calls it directly with its
     * derived status, and it forwards the current farewellDialogEnable.
     */
    private val observerForOrderRoute = object : ValueChangeNotifyObserver<StatusInfo>() {
        override fun onValueChange(statusInfo: StatusInfo?) {
            statusInfo?.run {
                dealArrivedStatusDialog(statusInfo, farewellDialogEnable)
            }
        }
    }

    /**
     * Only results with resultCode CODE_MODIFY_CONFIRM are handled, whatever the request code.
     */
    override fun onFragmentResult(requestCode: Int, resultCode: Int, data: Bundle?) {
        super.onFragmentResult(requestCode, resultCode, data)
        ALog.i(FRAGMENT_NAME, "$requestCode $resultCode $data")
        if (resultCode == Constants.CODE_MODIFY_CONFIRM) {
            dealModifyBack(data)
        }
    }

    /**
     * With no current status it does nothing. An arrived status shows the farewell dialog again
     * and re-enables modify-end. COST shows the parking prompt only when the returned bundle
     * carries action_origin 14; a missing key reads as 0.
     */
    internal fun dealModifyBack(bundle: Bundle? = null) {
        val statusInfo = currentOrderControl.currentOrderStatusInfo().value ?: return
        if (OrderStatus.isArrivedStatus(statusInfo.status)) {
            showFarewellDialog(statusInfo)
            farewellDialogManager.enableModifyEnd(statusInfo)
        } else if (statusInfo.status == OrderStatus.ORDER_STATUS_COST && bundle?.getInt("action_origin") == 14) {
            parkingDialogManager.showPromptDialog()
        }
    }

    /**
     * It disposes only a subscription that exists and is not yet disposed.
     */
    private fun disposeLocateCmd() {
        if (locateCmdDisposable?.isDisposed == false) {
            locateCmdDisposable?.dispose()
        }
    }

    /**
     * The same guard applies here. checkArguments and onDestroyView both call it.
     */
    private fun disposeUserOrder() {
        if (userOrderDisposable?.isDisposed == false) {
            userOrderDisposable?.dispose()
        }
    }

    /**
     * The resume, start, stop and pause callbacks each forward to the map lifecycle after the
     * fragment's own super call.
     */
    override fun onResume() {
        super.onResume()
        mapViewService.mapLifeCycle.onResume()
    }

    override fun onStart() {
        super.onStart()
        mapViewService.mapLifeCycle.onStart()
    }

    override fun onStop() {
        super.onStop()
        mapViewService.mapLifeCycle.onStop()
    }

    /**
     * While hidden behind another fragment, the zoom countdown and any modify-end loading are
     * cancelled.
     */
    override fun onSupportInvisible() {
        super.onSupportInvisible()
        mapAdjustZoomManager?.cancelCountDown()
        modifyEndPointControl.cancelLoading()
    }

    /**
     * On becoming visible again, the tip and the status-based zoom are refreshed through the same
     * path initView uses.
     */
    override fun onSupportVisible() {
        super.onSupportVisible()
        onFragmentVisible()
    }

    /**
     * The security tip is shown unless CountryUtils.isUs() is true. The zoom call is skipped while
     * the manager is null.
     */
    private fun onFragmentVisible() {
        if (!CountryUtils.isUs()) {
            mainViewModel.tipManager.showTip(this, 0, R.string.tip_security)
        }
        mapAdjustZoomManager?.adjustZoomByOrderStatus()
    }

    override fun onPause() {
        super.onPause()
        mapViewService.mapLifeCycle.onPause()
    }

    /**
     * The map saves its own state into the same bundle that is later given back to
     * mapLifeCycle.onCreate.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        mapViewService.mapLifeCycle.onSaveInstanceState(outState)
    }

    /**
     * The tip callback is detached before the map is cleared, so clearing does not call back into
     * the tip views. Dialogs and controls are torn down before super. The map is destroyed, and
     * all subscriptions disposed, after it. The managers are set to null so later null-safe calls
     * do nothing until initView runs again.
     */
    override fun onDestroyView() {
        comeViewModel.tripTip.removeOnMapChangedCallback(tripTipChangedCallback)
        comeViewModel.tripTip.clear()
        comeViewModel.titleControl.onDestroy()
        tripTipChangedCallback = null
        parkingDialogManager.onDestroy()
        modifyEndPointControl.onDestroy()
        alreadyDrop.dismissDialog()
        farewellDialogManager.onDestroy()
        super.onDestroyView()
        mapViewService.mapLifeCycle.onDestroy()
        disposeUserOrder()
        disposeLocateCmd()
        postPositionDispose?.dispose()
        comeViewModel.walkDisposable?.let {
            if (!it.isDisposed) {
                it.dispose()
            }
        }
        cancelOrderDialog?.dismissDialog()
        mapAdjustZoomManager?.onDestroy()
        mapAdjustZoomManager = null
        mapWalkNavManager = null
        verifyControl?.destroy()
    }

    /**
     * Returning true consumes every back press.
     */
    override fun onBackPressedSupport(): Boolean {
        return true // 拦截掉back事件
    }

    /**
     * Only an entering open transition gets the Flutter container's enter animation. All other
     * transitions use the empty animation.
     */
    override fun onCreateAnimation(transit: Int, enter: Boolean, nextAnim: Int): Animation? {
        return if (transit == FragmentTransaction.TRANSIT_FRAGMENT_OPEN && enter) {
            FlutterContainerAnimationUtils.createEnterAnimation()
        } else {
            FlutterContainerAnimationUtils.createEmptyAnimation()
        }
    }
}
