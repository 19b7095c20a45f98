/*
 * Shows a map on which a new drop-off point is picked for a running order, then asks the server to
 * estimate that drop-off before opening the second confirm step. `newInstance` packs the
 * arguments, or hands off to the CN variant outside the US, and `onNewArguments` reads them back.
 * `initViewCreated` registers tips and calls `init`, which mounts the shared map view and wires
 * the controller, views, listeners and observers in that order. `ConfirmModifyOperateControl`
 * reports the chosen station through callbacks that fill `selectStationInfo` and the texts. The
 * confirm button sends that station to `estimateDropOff`, and map lifecycle events are forwarded
 * to `mapViewService.mapLifeCycle`.
 */
package ai.autox.android.xtaxi.passenger.order.ui.fragment.pointconfirm

import ai.autox.android.xtaxi.core.livedata.ValueChangeNotifyObserver
import ai.autox.android.xtaxi.core.permission.PermissionUtils
import ai.autox.android.xtaxi.core.servicemanager.ServiceManager
import ai.autox.android.xtaxi.core.utils.ResUtils
import ai.autox.android.xtaxi.core.utils.isNetworkConnected
import ai.autox.android.xtaxi.core.utils.setOnDupClickListener
import ai.autox.android.xtaxi.passenger.BaseFragment
import ai.autox.android.xtaxi.passenger.api.map.MapAnimationCallback
import ai.autox.android.xtaxi.passenger.api.map.MapService
import ai.autox.android.xtaxi.passenger.api.order.OrderService
import ai.autox.android.xtaxi.passenger.bean.order.OrderStatus
import ai.autox.android.xtaxi.passenger.bean.order.StationInfo
import ai.autox.android.xtaxi.passenger.bean.order.StatusInfo
import ai.autox.android.xtaxi.passenger.bean.taxi.SearchBean
import ai.autox.android.xtaxi.passenger.constant.Constants
import ai.autox.android.xtaxi.passenger.flutter.FlutterBussinessService
import ai.autox.android.xtaxi.passenger.flutter.FlutterContainerAnimationUtils
import ai.autox.android.xtaxi.passenger.fragmentation.ISupportFragment
import ai.autox.android.xtaxi.passenger.order.R
import ai.autox.android.xtaxi.passenger.order.control.ConfirmFragmentCommonControl
import ai.autox.android.xtaxi.passenger.order.control.CurrentOrderManager
import ai.autox.android.xtaxi.passenger.order.control.manager.ConfirmModifyOperateControl
import ai.autox.android.xtaxi.passenger.order.databinding.FragmentConfirmBinding
import ai.autox.android.xtaxi.passenger.order.internalapi.SignInterfaceForModifyConfirmFragment
import ai.autox.android.xtaxi.passenger.order.ui.dialog.DialogManager
import ai.autox.android.xtaxi.passenger.order.ui.fragment.OrderSheetFragment
import ai.autox.android.xtaxi.passenger.order.ui.viewmodel.MainViewModel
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
import android.view.animation.Animation
import android.widget.FrameLayout

import androidx.fragment.app.FragmentTransaction
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Observer

class ModifyConfirmStepOneFragment : BaseFragment(), SignInterfaceForModifyConfirmFragment {
    /**
     * Scoped to the host activity, so the order data (`end`, `currentOrderRoute`,
     * `modifyEndPointApi`) is shared with other fragments rather than owned here.
     */
    internal val currentOrderControl: CurrentOrderManager by activityViewModels()
    /**
     * Assigned in `onAttach` by casting the host context, so a host that does not implement
     * `FlutterBussinessService` throws a `ClassCastException` there.
     */
    lateinit var flutterBussinessService: FlutterBussinessService
    private val mainViewModel: MainViewModel by activityViewModels()
    /**
     * Built in `onNewArguments` from the parcelled `SearchBean`, and used by `onNewBundle` as the
     * point to move to when `actionType` is 2.
     */
    lateinit var poiStationInfo: StationInfo
    private lateinit var pointPoi: SearchBean
    /**
     * Defaults to `Constants.END` but is replaced from the arguments. It reaches the map
     * controller only on that lazy's first access, so later argument changes do not rebuild the
     * controller.
     */
    private var pointType = Constants.END
    private var actionType = 0
    private var originType = 0

    /**
     * Set by the operate control's second callback, and used by the confirm click only when
     * `autoSelectPoint` is null.
     */
    private var selectStationInfo: StationInfo? = null

    /**
     * Created once on first use. Its action closes any open Flutter pages, then starts
     * `OrderSheetFragment` with 8 and the current order id as SINGLETASK. It is shown when the
     * order status turns into a cancel.
     */
    private val modifyFailedDialog: CustomDialogFragment by lazy(LazyThreadSafetyMode.NONE) {
        DialogManager.newDialogModifyFailed(basicContext) {
            if (flutterBussinessService.isFlutterContainerShow()) {
                flutterBussinessService.popAllFlutterPage()
            }
            start(OrderSheetFragment.newInstance(8, currentOrderControl.orderRoute.value?.order_id), ISupportFragment.SINGLETASK)
        }
    }

    /**
     * Shown for the duration of the `estimateDropOff` request and dismissed on both success and
     * error.
     */
    private val calculateLoadingDialog: CustomDialogFragment by lazy(LazyThreadSafetyMode.NONE) {
        DialogManager.newDialogLoading(basicContext, basicContext.getString(R.string.modify_loading))
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The `as` cast runs on every attach, so `flutterBussinessService` is ready before any
        // listener that uses it can fire.
        flutterBussinessService = context as FlutterBussinessService
    }

    /**
     * Inflated lazily without a parent and kept for the fragment's lifetime, so `inflateView`
     * hands back the same root view each time.
     */
    private val binding: FragmentConfirmBinding by lazy(LazyThreadSafetyMode.NONE) { FragmentConfirmBinding.inflate(basicContext.layoutInflater) }


    /**
     * Only the entering fragment of an open transaction animates in; exits, pops and other
     * transits get the empty animation.
     */
    override fun onCreateAnimation(transit: Int, enter: Boolean, nextAnim: Int): Animation? {
        if (transit == FragmentTransaction.TRANSIT_FRAGMENT_OPEN && enter) {
            return FlutterContainerAnimationUtils.createEnterAnimation()
        }
        return FlutterContainerAnimationUtils.createEmptyAnimation()
    }

    /**
     * The map view comes from `MapService`; `init` adds its view to `binding.container` and starts
     * its lifecycle with `onCreate`.
     */
    private val mapViewService by lazy(LazyThreadSafetyMode.NONE) { ServiceManager.getInstance().getService(MapService::class.java).getMapViewService(basicContext) }
    /**
     * The controller is made with `pointType` at first access, and location display is switched
     * off once, right there.
     */
    private val mapViewController by lazy(LazyThreadSafetyMode.NONE) {
        mapViewService.initModifyConfirmStepOneFragmentControl(pointType).apply {
            setLocationEnable(false, false)
        }
    }

    protected var operateLaneControl: ConfirmModifyOperateControl? = null
    /**
     * First access forces `mapViewController` and `binding` into existence. `onNewArguments`
     * touches it after `pointType` is assigned, so the controller gets the argument value.
     */
    internal val confirmFragmentCommonControl: ConfirmFragmentCommonControl by lazy(LazyThreadSafetyMode.NONE) {
        ConfirmFragmentCommonControl(
            this, mapViewController.gestureType(), mapViewController.poiMarker(), binding
        )
    }

    private fun init(savedInstanceState: Bundle?) {
        // The map view must be attached and receive `onCreate` before the controller setup below,
        // which posts work measuring `mapViewService.view`.
        binding.container.addView(mapViewService.view, FrameLayout.LayoutParams(-1, -1))
        mapViewService.mapLifeCycle.onCreate(savedInstanceState)

        initMapViewController()
        initView()
        initListener()
        initObserver()
    }

    private fun initListener() {
        binding.pageBack.setOnDupClickListener {
            onBack()
        }
        // Opens the search page with codes 8 and 2 plus the origin type and both city codes of the
        // current order.
        binding.selectPosition.setOnDupClickListener {
            flutterBussinessService.showSearchPage(
                8,
                2,
                originType,
                currentOrderControl.getStartPointCityCode(),
                currentOrderControl.getEndPointCityCode()
            )
        }
        binding.confirmButton.setOnDupClickListener {
            onClickConfirmBtn()
        }
        // Rezooms to the car, route and end. The select tip is hidden the first time only, then
        // the lane for the end station is requested again.
        binding.floatMyLocation.setOnDupClickListener {
            initZoom { _, _ ->
                if (!confirmFragmentCommonControl.isHideSelectTip) {
                    confirmFragmentCommonControl.isHideSelectTip = true
                    confirmFragmentCommonControl.hideSelectTip()
                }
                currentOrderControl.end.value?.let { endStationInfo ->
                    operateLaneControl?.requestOperateLane(endStationInfo, false)
                }
            }
        }
    }

    private fun initMapViewController() {
        initMapViewRect()
        // The first callback updates the "finding" text. The second receives the chosen station,
        // stores it for the confirm button and refreshes the tip and the texts.
        operateLaneControl = ConfirmModifyOperateControl(mapViewController, this, {
            confirmFragmentCommonControl.updateTextOfFinding()
        }, {
            selectStationInfo = it
            confirmFragmentCommonControl.updateTipDisplay(it, pointPoi, pointType)
            confirmFragmentCommonControl.updateText(it)
        }, currentOrderControl, mainViewModel)
    }

    private fun initMapCenterPoint(callback: (() -> Unit)? = null) {
        // Posted so the widths and heights are read after layout. For example, a 1080 px wide map
        // gives `centerX` 540. A 2000 px root with a 600 px bottom sheet and 80 px status bar
        // gives `centerY` (2000-600-80)/2 = 660, the middle of the map area left above the sheet.
        binding.root.post {
            val centerX = mapViewService.view.width / 2
            val centerY = (binding.root.height - binding.pageBottom.height - StatusBarColorUtils.getStatusBarHeight()) / 2
            mapViewController.setPointToCenter(centerX, centerY, callback)
        }
    }

    private fun initMapViewRect() {
        // The steps are chained: first the centre is set, then the map zooms, then the lane for
        // the end station is requested. A null end stops the chain at the zoom step.
        initMapCenterPoint(callback = {
            initZoom { _, _ ->
                currentOrderControl.end.value?.let { endStationInfo ->
                    operateLaneControl?.requestOperateLane(endStationInfo, false)
                }
            }
        })
    }


    private fun initZoom(callback: ((List<StationInfo?>, Boolean) -> Unit)? = null) {
        // If no end station is known yet, only an error is logged and the callback never runs.
        currentOrderControl.end.value?.let { endStationInfo ->
            adjustMapZoom(endStationInfo, callback)
        } ?: ALog.e(FRAGMENT_NAME, "initZoom:end.value is null")

    }


    override fun onSupportVisible() {
        super.onSupportVisible()
        // Runs on each return to visibility, so the location tip follows permission changes made
        // while the fragment was hidden.
        showLocationTip()
        refreshZIndex()
    }


    private fun showLocationTip() {
        // The tip is shown 55dp up while location permission is off, and dismissed otherwise. The
        // location-service observer calls this too.
        if (!PermissionUtils.getLocationEnable(basicContext)) {
            mainViewModel.tipManager.showTip(
                this, ResUtils.getDimen(R.dimen.dp_55), R.string.share_location_better_pickups
            )
        } else {
            mainViewModel.tipManager.dismiss(
                this,
                R.string.share_location_better_pickups
            )
        }
    }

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

    override fun onPause() {
        super.onPause()
        mapViewService.mapLifeCycle.onPause()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        mapViewService.mapLifeCycle.onSaveInstanceState(outState)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Only the map and the operate control are torn down here; `binding` and the lazy map
        // objects are kept by the fragment.
        mapViewService.mapLifeCycle.onDestroy()
        operateLaneControl?.onDestroy()
    }

    private fun refreshZIndex() {
        mapViewController.refreshZIndex("status_modify_confirm_end")
    }

    override fun inflateView(inflater: LayoutInflater, container: ViewGroup?): View = binding.root

    override fun getFragmentName(): String = FRAGMENT_NAME

    private fun registerTipMsg() {
        // Both messages are registered under the fragment name with values 0 and 1.
        // `initViewCreated` does this before `init`, so `showLocationTip` refers to an already
        // registered message.
        mainViewModel.tipManager.registerMsg(FRAGMENT_NAME, R.string.tip_path_color, 0)
        mainViewModel.tipManager.registerMsg(
            FRAGMENT_NAME, R.string.share_location_better_pickups, 1
        )
    }

    override fun onNewBundle(args: Bundle?) {
        super.onNewBundle(args)
        // Only for action type 2 is the map recentred and the select point moved to the searched
        // POI. The lane request, with `true`, runs whether the animation finishes or is cancelled.
        if (actionType == 2) {
            initMapCenterPoint(callback = {
                mapViewController.moveSelectPoint(poiStationInfo, 0f, true, object : MapAnimationCallback {
                    override fun onFinish() {
                        operateLaneControl?.requestOperateLane(poiStationInfo, true)
                    }

                    override fun onCancel() {
                        operateLaneControl?.requestOperateLane(poiStationInfo, true)
                    }
                })
            })
        }
    }

    override fun initViewCreated(view: View, savedInstanceState: Bundle?) {
        registerTipMsg()
        init(savedInstanceState)
    }

    override fun onNewArguments() {
        // fragment参数初始化
        actionType = arguments?.getInt("action_type") ?: -1
        originType = arguments?.getInt("action_origin") ?: -1
        // The point type and POI keys must be present: a missing key or null arguments makes these
        // casts throw. `poiStationInfo` is then derived from the POI's latitude, longitude and
        // name.
        pointType = arguments?.get("point_type_key") as Int
        pointPoi = arguments?.get("point_poi_key") as SearchBean
        poiStationInfo = StationInfo(pointPoi.lat, pointPoi.lon, pointPoi.name)

        // Runs after all fields are set, because it is the first access of
        // `confirmFragmentCommonControl` and so creates the map controller with this `pointType`.
        confirmFragmentCommonControl.onNewIntent()
    }

    private fun initView() {
        //设置标题
        binding.bottomTitle.text = getString(R.string.modify_confirm_title)

        binding.dstnIcon.setImageResource(R.mipmap.ic_dstn)
        binding.dstnName.text = getString(R.string.confirm_title_end)

        // The confirm button starts dimmed to 0.4 and disabled; nothing in this fragment enables
        // it.
        binding.confirmButton.alpha = 0.4f
        binding.confirmButton.isEnabled = false
        binding.confirmButton.text = basicContext.getText(R.string.modify_confirm_btn)

    }

    private fun onClickConfirmBtn(){
        // The operate control's auto-selected point wins over the user's choice; if both are null
        // the click does nothing.
        val stationInfo = operateLaneControl?.autoSelectPoint?: selectStationInfo
        stationInfo?.run {
            // The offline check comes before the loading dialog, so no dialog is left open when
            // there is no network.
            if (!isNetworkConnected()) {
                ToastUtils.show(basicContext.getString(R.string.toast_operation_failed_network), 0)
                return
            }
            calculateLoadingDialog.show()
            val disposable = currentOrderControl.modifyEndPointApi.estimateDropOff(this).subscribe({
                // Only code 10000 moves on to step two, passing 8, the origin type and this
                // station; every other code and any error show the same failure toast.
                if (it.code == 10000) {
                    start(ModifyConfirmStepTwoFragment.newInstance(
                        8, originType,this), ISupportFragment.SINGLETASK)
                } else {
                    ToastUtils.show(basicContext.getString(R.string.edit_destination_sorry_edit_failed))
                }
                calculateLoadingDialog.dismissDialog()
            }, {
                ToastUtils.show(basicContext.getString(R.string.edit_destination_sorry_edit_failed))
                calculateLoadingDialog.dismissDialog()
            })

            // The subscription is bound to the fragment through `autoDispose`, so a pending
            // estimate is dropped with it.
            with(this@ModifyConfirmStepOneFragment) { disposable.autoDispose() }
        }
    }
    // 地图缩放适应：车&线路&终点

    private fun adjustMapZoom(endStationInfo: StationInfo, callback: ((List<StationInfo?>, Boolean) -> Unit)? = null) {
        // The points to frame are the car position plus, when the route is drawn, the unreached
        // path; the end station is passed separately. Both sides get 80dp padding, e.g. 240 px at
        // density 3. If `getZoomRectangle` returns null, no zoom happens and the callback never
        // runs.
        val bottomValue = 80f
        val points: MutableList<StationInfo> = ArrayList<StationInfo>()
        currentOrderControl.currentOrderRoute.value?.position?.let {
            points.add(StationInfo(it.lat, it.lon, ""))
        }
        if (mapViewController.isVisibleOfRoutePath()) {
            currentOrderControl.currentOrderRoute.value?.unreached_route_path?.forEach {
                points.add(StationInfo(it.lat, it.lon, ""))
            }
        }
        points.let {
            mapViewController.getZoomRectangle(endStationInfo, points)?.let { rectangle ->
                val horizontalPadding: Int = ResUtils.dp2px(bottomValue)
                mapViewController.adjustZoom(
                    rectangle.toTypedArray(),
                    horizontalPadding,
                    horizontalPadding,
                    callback = callback
                )
            }
        }
    }

    private fun initObserver() {
        // Car marker updates happen only for driver-arrival, trip-finish and cost statuses; other
        // statuses change nothing here.
        currentOrderControl.currentOrderRoute.observeWithNotifyOnce(viewLifecycleOwner, Observer {
            it?.run {
                val carMarkerInfo = currentOrderControl.getCarMarkerInfo(basicContext)
                when (status) {
                    OrderStatus.ORDER_STATUS_DRIVER_ARRIVAL, OrderStatus.ORDER_STATUS_TRIP_FINISH -> {
                        mapViewController.carMarker().updateCarMarkerInfo(carMarkerInfo, this)
                    }
                    OrderStatus.ORDER_STATUS_COST -> {
                        mapViewController.carMarker().updateCarMarkerInfo(carMarkerInfo, this)
                    }
                }
            }


        },"order_route_for_modify_confirm_fragment")

        ServiceManager.getInstance().getService(OrderService::class.java).currentOrderStatusInfo()
                .observeWithNotifyOnce(viewLifecycleOwner, object : ValueChangeNotifyObserver<StatusInfo>() {
                    override fun onValueChange(value: StatusInfo?) {
                        ALog.i(FRAGMENT_NAME, "currentOrderStatusInfo $value")
                        value?.let {
                            // Any cancel status shows the modify-failed dialog, whose action
                            // leaves this flow for the order sheet.
                            if (OrderStatus.isCancel(value.status)) {
                                modifyFailedDialog.show()
                            }
                        }
                    }
                }, "new_page_from_modify_confirm_fragment")

        // Any change in location-service state recomputes the location tip.
        mainViewModel.locationServiceEnable.observe(viewLifecycleOwner, object : ValueChangeNotifyObserver<Boolean>() {
            override fun onValueChange(value: Boolean?) {
                showLocationTip()
            }
        })
    }

    override fun dragStateChange(state: Int) {
        super.dragStateChange(state)
        // Drag state 3 is handled the same as a back press.
        if (state == 3) {
            onBack()
        }
    }

    /**
     * Always consumes the back press after running `onBack`.
     */
    override fun onBackPressedSupport(): Boolean {
        onBack()
        return true
    }

    private fun onBack() {
        // The fragment pops, then sends the origin type as its result under `CODE_MODIFY_CONFIRM`.
        pop()
        setFragmentResult(Constants.CODE_MODIFY_CONFIRM, Bundle().apply {
            putInt("action_origin", originType)
        })
    }

    companion object {
        private const val FRAGMENT_NAME = "ModifyConfirmSheetFragment"
        fun newInstance(actionType: Int, originType: Int, pointType: Int, pointPoi: SearchBean): BaseFragment {
            // Outside the US the CN fragment is returned instead. The argument keys below match
            // those read in `onNewArguments`.
            if(!CountryUtils.isUs()){
                return ModifyConfirmStepOneFragmentCN.newInstance(actionType, originType, pointType, pointPoi)
            }
            val args = Bundle()
            args.putInt("action_type", actionType)
            args.putInt("action_origin", originType)
            args.putInt("point_type_key", pointType)
            args.putParcelable("point_poi_key", pointPoi)
            val fragment = ModifyConfirmStepOneFragment()
            fragment.arguments = args
            return fragment
        }

        fun resetArgument(fragment:BaseFragment,actionType: Int, originType: Int, pointType: Int, pointPoi: SearchBean) {
            if(!CountryUtils.isUs()){
                ModifyConfirmStepOneFragmentCN.resetArgument(fragment,actionType, originType, pointType, pointPoi)
            }else{
                // The existing bundle is reused and its four keys overwritten. In the US branch
                // the cast throws if the given fragment is not this class.
                val args = (fragment as ModifyConfirmStepOneFragment).arguments?: Bundle()
                args.putInt("action_type", actionType)
                args.putInt("action_origin", originType)
                args.putInt("point_type_key", pointType)
                args.putParcelable("point_poi_key", pointPoi)
                fragment.arguments = args
            }

        }
    }
}

private const val TAG = "ModifyConfirmSheetFragment"
