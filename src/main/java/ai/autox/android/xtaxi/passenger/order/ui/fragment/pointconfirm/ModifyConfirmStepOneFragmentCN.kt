/*
 * Shows a map on which the passenger confirms a new destination for a running order, as the first
 * step of changing the end point. The page embeds the map view from the map service and passes
 * every lifecycle event on to it. After layout it centres the map, zooms around the end point, the
 * car and the unreached route, and then asks ConfirmModifyOperateSpaceControl for stop spots. The
 * spot callback updates the tips and stores the chosen station. Confirming calls estimateDropOff
 * and opens step two on success, while a cancelled order shows a dialog that returns to the order
 * sheet.
 */
package ai.autox.android.xtaxi.passenger.order.ui.fragment.pointconfirm

import ai.autox.android.xtaxi.core.livedata.ValueChangeNotifyObserver
import ai.autox.android.xtaxi.core.permission.PermissionUtils
import ai.autox.android.xtaxi.core.servicemanager.ServiceManager
import ai.autox.android.xtaxi.core.utils.isNetworkConnected
import ai.autox.android.xtaxi.core.utils.ResUtils
import ai.autox.android.xtaxi.core.utils.setOnDupClickListener
import ai.autox.android.xtaxi.passenger.BaseFragment
import ai.autox.android.xtaxi.passenger.api.map.MapAbilityForModifyConfirmStepOne
import ai.autox.android.xtaxi.passenger.api.map.MapAnimationCallback
import ai.autox.android.xtaxi.passenger.api.map.MapService
import ai.autox.android.xtaxi.passenger.api.map.MapViewService
import ai.autox.android.xtaxi.passenger.api.order.OrderService
import ai.autox.android.xtaxi.passenger.bean.order.OrderStatus
import ai.autox.android.xtaxi.passenger.bean.order.StationInfo
import ai.autox.android.xtaxi.passenger.bean.order.StatusInfo
import ai.autox.android.xtaxi.passenger.bean.taxi.SearchBean
import ai.autox.android.xtaxi.passenger.constant.Constants
import ai.autox.android.xtaxi.passenger.flutter.FlutterBussinessService
import ai.autox.android.xtaxi.passenger.flutter.FlutterContainerAnimationUtils
import ai.autox.android.xtaxi.passenger.fragmentation.ISupportFragment
import ai.autox.android.xtaxi.passenger.order.control.ConfirmFragmentCommonControl
import ai.autox.android.xtaxi.passenger.order.control.CurrentOrderManager
import ai.autox.android.xtaxi.passenger.order.control.manager.ConfirmModifyOperateSpaceControl
import ai.autox.android.xtaxi.passenger.order.databinding.FragmentConfirmBinding
import ai.autox.android.xtaxi.passenger.order.internalapi.SignInterfaceForModifyConfirmFragment
import ai.autox.android.xtaxi.passenger.order.ui.dialog.DialogManager
import ai.autox.android.xtaxi.passenger.order.ui.fragment.OrderSheetFragment
import ai.autox.android.xtaxi.passenger.order.ui.viewmodel.MainViewModel
import ai.autox.android.xtaxi.passenger.utils.ALog
import ai.autox.android.xtaxi.passenger.utils.StatusBarColorUtils
import ai.autox.android.xtaxi.passenger.utils.ToastUtils

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.widget.FrameLayout
import android.widget.Toast

import androidx.fragment.app.FragmentTransaction
import androidx.fragment.app.activityViewModels

import kotlin.LazyThreadSafetyMode

/**
 * 修改终点确认页（第一步）：在地图上确认新的终点
 */
class ModifyConfirmStepOneFragmentCN : BaseFragment(), SignInterfaceForModifyConfirmFragment {
    companion object {
        private const val FRAGMENT_NAME = "ModifyConfirmStepOneFragmentCN"

        /**
         * Stores the four values under the same keys that onNewArguments reads back, so the keys
         * in both places must stay identical.
         */
        fun newInstance(
            actionType: Int, originType: Int, pointType: Int, pointPoi: SearchBean
        ): ModifyConfirmStepOneFragmentCN {
            val bundle = Bundle().apply {
                putInt("action_type", actionType)
                putInt("action_origin", originType)
                putInt("point_type_key", pointType)
                putParcelable("point_poi_key", pointPoi)
            }

            return ModifyConfirmStepOneFragmentCN().apply {
                arguments = bundle
            }
        }

        /**
         * 重置参数
         */
        fun resetArgument(
            fragment: BaseFragment, actionType: Int, originType: Int, pointType: Int, pointPoi: SearchBean
        ) {
            // The cast throws ClassCastException for any other BaseFragment subclass. An existing
            // Bundle is changed in place, and the fields only change once onNewArguments reads
            // these keys again.
            val args = (fragment as ModifyConfirmStepOneFragmentCN).arguments ?: Bundle()
            args.apply {
                putInt("action_type", actionType)
                putInt("action_origin", originType)
                putInt("point_type_key", pointType)
                putParcelable("point_poi_key", pointPoi)
            }
            fragment.arguments = args
        }
    }

    /**
     * Inflated once for each fragment instance from basicContext's inflater with no parent, so a
     * recreated view gets the same root back. LazyThreadSafetyMode.NONE adds no locking, so this
     * must first be read on the main thread.
     */
    private val binding: FragmentConfirmBinding by lazy(LazyThreadSafetyMode.NONE) {
        FragmentConfirmBinding.inflate(
            basicContext.layoutInflater
        )
    }

    /**
     * A value of 2 makes onNewBundle re-centre on the searched POI. onNewArguments sets -1 only
     * when arguments is null, and a missing key gives 0.
     */
    private var actionType = 0   //1:拖动：2：搜索
    private var originType = 0
    private lateinit var pointPoi: SearchBean

    /**
     * This is replaced from the arguments, but mapViewController reads it when that controller is
     * first created, so only the value at that moment reaches the map control.
     */
    private var pointType = Constants.END // 标记点类型，终点固定是2，此变量统一一下参数名称
    var operateLaneControl: ConfirmModifyOperateSpaceControl? = null
    /**
     * Fallback for the confirm button when the operate-space control has no auto-selected point.
     */
    private var selectStationInfo: StationInfo? = null //记录选点回调的车位
    /**
     * Built from pointPoi in onNewArguments. Reading it in onNewBundle before that has run throws
     * UninitializedPropertyAccessException.
     */
    lateinit var poiStationInfo: StationInfo //记录poi车位
    /**
     * Set in onAttach by casting the host context, so the host must implement
     * FlutterBussinessService or attaching throws.
     */
    lateinit var flutterBussinessService: FlutterBussinessService
    /**
     * Both view models are scoped to the activity, so order and tip state is shared with the other
     * fragments of that activity.
     */
    private val currentOrderControl by activityViewModels<CurrentOrderManager>()
    private val mainViewModel: MainViewModel by activityViewModels()

    // 控制地图点位打点逻辑
    internal val confirmFragmentCommonControl: ConfirmFragmentCommonControl by lazy(LazyThreadSafetyMode.NONE) {
        // Creating this control also forces mapViewController and binding to be created, because
        // both are passed to its constructor.
        ConfirmFragmentCommonControl(
            this, mapViewController.gestureType(), mapViewController.poiMarker(), binding
        )
    }
    /**
     * Shown before estimateDropOff and dismissed in both the success and the error callback.
     */
    private val calculateLoadingDialog by lazy(LazyThreadSafetyMode.NONE) {
        DialogManager.newDialogLoading(
            basicContext, basicContext.getString(
                ai.autox.android.xtaxi.passenger.order.R.string.modify_loading
            )
        )

    }
    /**
     * On the dialog action, any shown Flutter pages are popped first, and then the order sheet
     * opens in SINGLETASK mode with 8 and the current order id, which may be null.
     */
    private val modifyFailedDialog by lazy(LazyThreadSafetyMode.NONE) {
        DialogManager.newDialogModifyFailed(basicContext) {
            if (flutterBussinessService.isFlutterContainerShow()) {
                flutterBussinessService.popAllFlutterPage()
            }
            start(
                OrderSheetFragment.newInstance(
                    8,
                    currentOrderControl.orderRoute.value?.order_id
                ), ISupportFragment.SINGLETASK
            )
        }
    }

    /**
     * Both the map view and its mapLifeCycle come from this one service object, so init and every
     * lifecycle override work on the same map.
     */
    private val mapViewService: MapViewService by lazy(LazyThreadSafetyMode.NONE) {
        ServiceManager.getInstance().getService(MapService::class.java)
            .getMapViewService(basicContext)
    }

    // 此控制类中包含了使用的各种map工具类
    private val mapViewController: MapAbilityForModifyConfirmStepOne by lazy(LazyThreadSafetyMode.NONE) {
        // Location display is turned off right after creation, for this page's map only.
        mapViewService.initModifyConfirmStepOneFragmentControl(pointType).apply {
            this.setLocationEnable(false, false)
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        flutterBussinessService = (context as FlutterBussinessService)
    }

    /**
     * The map view must be added and its onCreate called before the controllers use it.
     * initMapViewRect only posts a runnable, so operateLaneControl has been set by the time that
     * runnable runs.
     */
    private fun init(savedInstanceState: Bundle?) {
        binding.container.addView(
            mapViewService.view,
            FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT)
        )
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

        // Opens the Flutter search page with the fixed values 8 and 2, originType, and the city
        // codes of the start and end points.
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
        // Re-zooms to the end point. The select tip is hidden on the first press only, and spots
        // are then requested again with false.
        binding.floatMyLocation.setOnDupClickListener {
            initZoom { _: List<StationInfo?>, _: Boolean ->
                if (!confirmFragmentCommonControl.isHideSelectTip) {
                    confirmFragmentCommonControl.isHideSelectTip = true
                    confirmFragmentCommonControl.hideSelectTip()
                }
                currentOrderControl.end.value?.let {
                    operateLaneControl?.requestOperateLane(it, false)
                }
            }
        }
    }

    /**
     * The first callback updates the finding text. The second stores the selected station and
     * picks the tip: the plain tip when the auto-selected point has no parkingSpaceId, and the
     * parking tip otherwise.
     */
    private fun initMapViewController() {
        initMapViewRect()
        //请求空车位
        operateLaneControl = ConfirmModifyOperateSpaceControl(this, mapViewController, pointType,
            currentOrderControl,
            {
                confirmFragmentCommonControl.updateTextOfFinding()
            }, mainViewModel, {
                selectStationInfo = it //保存选点信息
                if (operateLaneControl?.getAutoSelectPoint()?.extraInfo?.parkingSpaceId.isNullOrEmpty()) {
                    confirmFragmentCommonControl.updateTipDisplay(it, pointPoi, pointType)
                } else {
                    confirmFragmentCommonControl.updateTipDisplayOfParking()
                }
                confirmFragmentCommonControl.updateText(operateLaneControl?.getAutoSelectPoint())
            })
    }

    /**
     * Example: a root of 2000px, a bottom panel of 600px and a status bar of 80px give y = (2000 -
     * 600 - 80) / 2 = 660, and x is half the map width.
     */
    private fun initMapCenterPoint(callback: (() -> Unit)? = null) {
        // 在布局完成后再计算地图中心点，否则获取的高度不对
        binding.root.post {
            mapViewController.setPointToCenter(
                mapViewService.view.width / 2,
                (binding.root.height - binding.pageBottom.height - StatusBarColorUtils.getStatusBarHeight()) / 2,
                callback
            )
        }
    }

    /**
     * Runs the steps in order: centre, then zoom, then request spots for the end point. Each step
     * starts only in the callback of the one before it.
     */
    private fun initMapViewRect() {
        initMapCenterPoint {
            initZoom { _: List<StationInfo?>, _: Boolean ->
                currentOrderControl.end.value?.let {
                    operateLaneControl?.requestOperateLane(it, false)
                }
            }
        }
    }

    /**
     * With no end value only an error is logged, the callback never runs and no spot request is
     * made.
     */
    private fun initZoom(callback: ((List<StationInfo?>, Boolean) -> Unit)? = null) {
        currentOrderControl.end.value?.let {
            adjustMapZoom(it, callback)
        } ?: ALog.e("ModifyConfirmStepOneFragmentCN", "initZoom:end.value is null")
    }

    /**
     * Rechecks the location tip and the marker layering each time the page becomes visible again,
     * because both may have changed while it was hidden.
     */
    override fun onSupportVisible() {
        super.onSupportVisible()
        showLocationTip()
        refreshZIndex()
    }

    /**
     * The tip is shown at a 55dp offset while location is off and dismissed once it is back on.
     */
    private fun showLocationTip() {
        if (!PermissionUtils.getLocationEnable(basicContext)) {
            mainViewModel.tipManager.showTip(
                this,
                ResUtils.getDimen(ai.autox.android.xtaxi.passenger.order.R.dimen.dp_55),
                ai.autox.android.xtaxi.passenger.order.R.string.share_location_better_pickups
            )
        } else {
            mainViewModel.tipManager.dismiss(this, ai.autox.android.xtaxi.passenger.order.R.string.share_location_better_pickups)
        }
    }

    /**
     * This and the following overrides pass each fragment lifecycle event on to the embedded map,
     * which does not receive them by itself.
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

    override fun onPause() {
        super.onPause()
        mapViewService.mapLifeCycle.onPause()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        mapViewService.mapLifeCycle.onSaveInstanceState(outState)
    }

    /**
     * The map is destroyed together with the view, and the operate-space control is released at
     * the same time.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        mapViewService.mapLifeCycle.onDestroy()
        operateLaneControl?.onDestroy()
    }

    private fun refreshZIndex() {
        mapViewController.refreshZIndex("status_modify_confirm_end")
    }

    /**
     * Returns the root of the lazily inflated binding, so inflater and container are not used.
     */
    override fun inflateView(inflater: LayoutInflater, container: ViewGroup?): View = binding.root


    // 进入时使用flutter容器的进入动画，其余情况为空动画
    override fun onCreateAnimation(transit: Int, enter: Boolean, nextAnim: Int): Animation {
        // Only an opening transition in which this fragment enters gets the Flutter container's
        // enter animation. Exit, pop and close transitions get an empty animation.
        return if (transit == FragmentTransaction.TRANSIT_FRAGMENT_OPEN && enter) {
            FlutterContainerAnimationUtils.createEnterAnimation()
        } else FlutterContainerAnimationUtils.createEmptyAnimation()
    }

    override fun getFragmentName() = FRAGMENT_NAME

    /**
     * Registers the two tip strings under this fragment's name, with 0 and 1 as their last
     * arguments.
     */
    private fun registerTipMsg() {
        mainViewModel.tipManager.registerMsg(FRAGMENT_NAME, ai.autox.android.xtaxi.passenger.order.R.string.tip_path_color, 0)
        mainViewModel.tipManager.registerMsg(FRAGMENT_NAME, ai.autox.android.xtaxi.passenger.order.R.string.share_location_better_pickups, 1)
    }

    /**
     * The tips are registered before init, because init goes on to observe location changes that
     * show one of these tips.
     */
    override fun initViewCreated(view: View, savedInstanceState: Bundle?) {
        registerTipMsg()
        init(savedInstanceState)
    }

    /**
     * Only acts for a search (actionType 2): it re-centres, animates the marker to the POI, and
     * requests spots with true whether the animation finishes or is cancelled.
     */
    override fun onNewBundle(args: Bundle?) {
        super.onNewBundle(args)
        if (actionType == 2) {//搜索
            initMapCenterPoint {
                mapViewController.moveSelectPoint(poiStationInfo, isAnimation = true, animationCallback = object : MapAnimationCallback {
                    override fun onFinish() {
                        operateLaneControl?.requestOperateLane(poiStationInfo, true)
                    }

                    override fun onCancel() {
                        operateLaneControl?.requestOperateLane(poiStationInfo, true)
                    }
                })
            }
        }
    }

    /**
     * Requires the point_type_key and point_poi_key entries. A missing entry makes the non-null
     * casts throw. The POI is then converted into poiStationInfo and the common control is reset.
     */
    override fun onNewArguments() {
        actionType = arguments?.getInt("action_type") ?: -1
        originType = arguments?.getInt("action_origin") ?: -1
        pointType = arguments?.get("point_type_key") as Int
        pointPoi = arguments?.get("point_poi_key") as SearchBean
        poiStationInfo = StationInfo(pointPoi.lat, pointPoi.lon, pointPoi.name)
        confirmFragmentCommonControl.onNewIntent()
    }


    /**
     * The confirm button starts disabled and dimmed to 0.4 alpha.
     */
    private fun initView() {
        binding.bottomTitle.text = getString(ai.autox.android.xtaxi.passenger.order.R.string.modify_confirm_title)
        binding.dstnIcon.setImageResource(ai.autox.android.xtaxi.passenger.order.R.mipmap.ic_dstn)
        binding.dstnName.text = getString(ai.autox.android.xtaxi.passenger.order.R.string.confirm_title_end)
        binding.confirmButton.alpha = 0.4f
        binding.confirmButton.isEnabled = false
        binding.confirmButton.text = basicContext.getText(ai.autox.android.xtaxi.passenger.order.R.string.modify_confirm_btn)
    }

    /** 确认 */
    private fun onClickConfirmBtn() {
        // Uses the auto-selected point first and the last callback station second. With neither,
        // the tap does nothing.
        val stationInfo = operateLaneControl?.getAutoSelectPoint() ?: selectStationInfo ?: return
        if (!isNetworkConnected()) {
            ToastUtils.show(
                basicContext.getString(
                    ai.autox.android.xtaxi.passenger.order.R.string.toast_operation_failed_network
                ), Toast.LENGTH_SHORT
            )
            return
        }
        calculateLoadingDialog.show()
        // Code 10000 opens step two with the same station. Any other code and any error show the
        // same failure toast, and every path closes the dialog.
        currentOrderControl.modifyEndPointApi.estimateDropOff(stationInfo).subscribe({
            if (it.code == 10000) {
                start(
                    ModifyConfirmStepTwoFragment.newInstance(8, originType, stationInfo),
                    ISupportFragment.SINGLETASK
                )
            } else {
                ToastUtils.show(
                    basicContext.getString(
                        ai.autox.android.xtaxi.passenger.order.R.string.edit_destination_sorry_edit_failed
                    )
                )
            }
            calculateLoadingDialog.dismissDialog()
        }, {
            ToastUtils.show(
                basicContext.getString(
                    ai.autox.android.xtaxi.passenger.order.R.string.edit_destination_sorry_edit_failed
                )
            )
            calculateLoadingDialog.dismissDialog()
        }).autoDispose()
    }


    /**
     * 根据终点、车辆位置以及可见的未走路线调整地图缩放
     */
    private fun adjustMapZoom(
        endStationInfo: StationInfo, callback: ((List<StationInfo?>, Boolean) -> Unit)? = null
    ) {
        // The vehicle position is always added when it is known, and unreached route points are
        // added only while the route is drawn. A null rectangle returns early, and the callback
        // then never runs.
        val points = ArrayList<StationInfo>()
        currentOrderControl.currentOrderRoute.value?.position?.let {
            points.add(StationInfo(it.lat, it.lon, ""))
        }

        if (mapViewController.isVisibleOfRoutePath()) {
            currentOrderControl.currentOrderRoute.value?.unreached_route_path?.forEach {
                points.add(StationInfo(it.lat, it.lon, ""))
            }
        }

        val newArray = mapViewController.getZoomRectangle(endStationInfo, points) ?: return
        // The same 80dp padding is used at the start and at the end.
        val padding = ResUtils.dp2px(80f)
        mapViewController.adjustZoom(
            newArray.toTypedArray(), paddingStart = padding, paddingEnd = padding,
            callback = callback
        )
    }

    // 注册生命周期
    private fun initObserver() {
        // 订阅车辆信息
        currentOrderControl.currentOrderRoute.observeWithNotifyOnce(
            viewLifecycleOwner, { orderRoute ->
                orderRoute ?: return@observeWithNotifyOnce
                //刷新车辆信息
                val carMarkerInfo = currentOrderControl.getCarMarkerInfo(
                    basicContext
                )
                // Only driver arrival, trip finish and cost update the car marker. Every other
                // status ignores the route update.
                when (orderRoute.status) {
                    OrderStatus.ORDER_STATUS_DRIVER_ARRIVAL, OrderStatus.ORDER_STATUS_TRIP_FINISH -> {
                        mapViewController.carMarker().updateCarMarkerInfo(carMarkerInfo, orderRoute)
                    }
                    OrderStatus.ORDER_STATUS_COST -> {
                        mapViewController.carMarker().updateCarMarkerInfo(carMarkerInfo, orderRoute)
                    }
                }
            }, "order_route_for_modify_confirm_fragment"
        )

        ServiceManager.getInstance().getService(OrderService::class.java).currentOrderStatusInfo()
            .observeWithNotifyOnce(
                viewLifecycleOwner, object : ValueChangeNotifyObserver<StatusInfo>() {
                    override fun onValueChange(value: StatusInfo?) {
                        ALog.i(FRAGMENT_NAME, "currentOrderStatusInfo $value")
                        value?.run {
                            // Any cancelled status shows the failure dialog, whose action then
                            // leaves this page.
                            if (OrderStatus.isCancel(this.status)) {
                                modifyFailedDialog.show()
                            }
                        }
                    }
                }, "new_page_from_modify_confirm_fragment"
            )

        // gps 开关
        mainViewModel.locationServiceEnable.observe(viewLifecycleOwner, object : ValueChangeNotifyObserver<Boolean>() {
            // Re-evaluates the location tip whenever the GPS switch changes.
            override fun onValueChange(value: Boolean?) {
                showLocationTip()
            }
        })
    }

    override fun dragStateChange(state: Int) {
        super.dragStateChange(state)
        // Drag state 3 is handled like the back button.
        if (state == 3) {
            onBack()
        }
    }

    /**
     * Returns true so the default back handling does not run as well.
     */
    override fun onBackPressedSupport(): Boolean {
        onBack()
        return true
    }

    /**
     * Pops this page, then sends CODE_MODIFY_CONFIRM with originType under "action_origin".
     */
    private fun onBack() {
        pop()
        setFragmentResult(Constants.CODE_MODIFY_CONFIRM, Bundle().apply {
            putInt("action_origin", originType)
        })
    }
}

/**
 * A file-private constant with the same text as FRAGMENT_NAME.
 */
private const val TAG = "ModifyConfirmStepOneFragmentCN"
