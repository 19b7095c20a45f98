/*
 * Lets the passenger confirm a start or end point picked from search, on an embedded map with a
 * bottom panel. newInstance or resetArgument store the action type, point type and SearchBean in
 * the arguments. onNewArguments reads them, prepares the shared confirm control and, once layout
 * is done, centres the map on the point and rebuilds the OperateSpaceControl. That control's
 * callbacks set `enable` and refresh the tip and text. The confirm button then opens the call page
 * if the current order has both a start and an end, and the home sheet if not, while each
 * lifecycle callback is forwarded to the map.
 */
package ai.autox.android.xtaxi.passenger.order.ui.fragment.pointconfirm

import ai.autox.android.xtaxi.core.livedata.ValueChangeNotifyObserver
import ai.autox.android.xtaxi.core.permission.PermissionUtils
import ai.autox.android.xtaxi.core.servicemanager.ServiceManager
import ai.autox.android.xtaxi.core.utils.ResUtils
import ai.autox.android.xtaxi.core.utils.setOnDupClickListener
import ai.autox.android.xtaxi.passenger.BaseFragment
import ai.autox.android.xtaxi.passenger.api.map.LocationService
import ai.autox.android.xtaxi.passenger.api.map.MapService
import ai.autox.android.xtaxi.passenger.api.map.MapViewService
import ai.autox.android.xtaxi.passenger.api.order.OrderService
import ai.autox.android.xtaxi.passenger.api.order.CurrrentOrderService
import ai.autox.android.xtaxi.passenger.bean.order.StationInfo
import ai.autox.android.xtaxi.passenger.bean.taxi.SearchBean
import ai.autox.android.xtaxi.passenger.constant.Constants
import ai.autox.android.xtaxi.passenger.flutter.FlutterBussinessService
import ai.autox.android.xtaxi.passenger.fragmentation.ISupportFragment
import ai.autox.android.xtaxi.passenger.order.R
import ai.autox.android.xtaxi.passenger.order.control.ConfirmFragmentCommonControl
import ai.autox.android.xtaxi.passenger.order.control.manager.OperateSpaceControl
import ai.autox.android.xtaxi.passenger.order.databinding.FragmentConfirmBinding
import ai.autox.android.xtaxi.passenger.order.internalapi.SignInterfaceForConfirmFragment
import ai.autox.android.xtaxi.passenger.order.ui.fragment.CallXTaxiSheetFragment
import ai.autox.android.xtaxi.passenger.order.ui.fragment.HomeSheetFragment
import ai.autox.android.xtaxi.passenger.order.ui.viewmodel.MainViewModel
import ai.autox.android.xtaxi.passenger.utils.StatusBarColorUtils

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.activityViewModels

import kotlin.LazyThreadSafetyMode

/*
 * 此Fragment是用来确认搜索返回的起点或者终点
 */
class ConfirmSheetSheetFragmentCN : BaseFragment(), SignInterfaceForConfirmFragment {
    companion object {
        /**
         * Builds a new instance whose argument keys must match the ones onNewArguments reads.
         */
        fun newInstance(actionType: Int, pointType: Int, pointPoi: SearchBean): ConfirmSheetSheetFragmentCN {
            val args = Bundle()
            args.putInt("action_type", actionType)
            args.putInt("point_type_key", pointType)
            args.putParcelable("point_poi_key", pointPoi)
            val fragment = ConfirmSheetSheetFragmentCN()
            fragment.arguments = args
            return fragment
        }

        private const val FRAGMENT_NAME = "ConfirmSheetSheetFragmentCN"
        /**
         * Replaces the arguments of an existing instance so it can be reused; the fragment passed
         * in must be a ConfirmSheetSheetFragmentCN or the cast fails.
         */
        fun resetArgument(
            fragment: BaseFragment,
            actionType: Int,
            pointType: Int,
            pointPoi: SearchBean
        ) {
            val args = Bundle()
            args.putInt("action_type", actionType)
            args.putParcelable("point_poi_key", pointPoi)
            args.putInt("point_type_key", pointType)
            (fragment as ConfirmSheetSheetFragmentCN).arguments = args
        }
    }

    override fun getFragmentName(): String {
        return FRAGMENT_NAME
    }

    /**
     * Inflated with basicContext's inflater on first access, not with the inflater given to
     * inflateView; NONE mode adds no locking, so it relies on being touched from one thread.
     */
    private val binding by lazy(LazyThreadSafetyMode.NONE) {
        FragmentConfirmBinding.inflate(basicContext.layoutInflater)
    }


    /**
     * Scoped to the activity, so the tip manager and location state are shared with other
     * fragments of the same activity.
     */
    private val mainViewModel: MainViewModel by activityViewModels()

    /**
     * 注册一些弹窗，用于显示
     */
    private fun registerTipMsg() {
        // Both tips are registered under this fragment's name; showLocationTip later shows or
        // dismisses the second one by its string id.
        mainViewModel.tipManager.registerMsg(
            FRAGMENT_NAME,
            R.string.tip_path_color,
            0
        )
        mainViewModel.tipManager.registerMsg(
            FRAGMENT_NAME,
            R.string.share_location_better_pickups,
            1
        )
    }

    /**
     * 动作类型
     */
    private var actionType = -1

    /**
     * 是选择起点还是终点
     */
    private var pointType = Constants.START

    /**
     * 点的选定信息
     */
    lateinit var pointPoi: SearchBean

    /**
     * Set to true only when the OperateSpaceControl callback delivers a non-null recommendation;
     * while false, the confirm button does nothing.
     */
    var enable = false

    /**
     * flutter的页面
     */
    private lateinit var flutterBussinessService: FlutterBussinessService


    /**
     * Resolved on first use through ServiceManager; it supplies the order's start and end LiveData
     * and their city codes.
     */
    private val currentOrderControl: CurrrentOrderService by lazy {
        val service = ServiceManager.getInstance().getService(OrderService::class.java)
        val control: CurrrentOrderService = service.getCurretOrderControl(basicContext)
        control
    }


    private val mapViewService: MapViewService by lazy(LazyThreadSafetyMode.NONE) {
        val service: MapService = ServiceManager.getInstance().getService(MapService::class.java)
        service.getMapViewService(basicContext)
    }

    /**
     * pointType is read once, on first access, so later changes to pointType do not rebuild this
     * controller.
     */
    private val mapViewController by lazy(LazyThreadSafetyMode.NONE) {
        //初始化获取地图控制对象
        val viewControl = mapViewService.initConfirmFragmentControl(pointType).apply {
            setLocationEnable(true, true)
        }
        viewControl
    }

    /**
     * 点选择区域的操作
     */
    var operateSpaceControl: OperateSpaceControl? = null

    /**
     * 起点和终点弹窗公共逻辑
     */
    internal val confirmFragmentCommonControl by lazy(LazyThreadSafetyMode.NONE) {
        val con = ConfirmFragmentCommonControl(
            this, mapViewController.gestureType(),
            mapViewController.poiMarker(), binding
        )
        con
    }

    override fun inflateView(inflater: LayoutInflater, container: ViewGroup?): View {
        return binding.root
    }

    /**
     * 读取参数并初始化选点
     */
    override fun onNewArguments() {
        // pointType is assigned before initView touches the lazy controls, so a first creation
        // there uses the new point type.
        actionType = arguments?.getInt("action_type") ?: -1
        pointType = arguments?.get("point_type_key") as Int
        pointPoi = arguments?.get("point_poi_key") as SearchBean
        confirmFragmentCommonControl.initView(pointType)
        confirmFragmentCommonControl.onNewIntent()
        // 等待布局完成后再设置中心点
        initMapCenterPoint {
            mapViewController.moveSelectPoint(StationInfo(pointPoi.lat, pointPoi.lon, ""), isAnimation = false)
            operateSpaceControl?.onDestroy()
            operateSpaceControl = OperateSpaceControl(
                this, mapViewController, pointType, currentOrderControl, {
                    //选中新的区域，更新文案
                    confirmFragmentCommonControl.updateTextOfFinding()
                }, mainViewModel, {
                    //展示推荐下车点或者车位
                    enable = it != null
                    // With no parking space id on the final station, the general tip for the
                    // recommendation is shown; otherwise the parking tip is shown. In both cases
                    // the text is then refreshed from that station.
                    if (operateSpaceControl?.selectPointControl?.finallyStationInfo?.extraInfo?.parkingSpaceId.isNullOrEmpty()) {
                        confirmFragmentCommonControl.updateTipDisplay(it, pointPoi, pointType)
                    } else {
                        confirmFragmentCommonControl.updateTipDisplayOfParking()
                    }
                    confirmFragmentCommonControl.updateText(operateSpaceControl?.selectPointControl?.finallyStationInfo)
                })
        }
    }

    /**
     * The tips are registered and the map view added before super.onViewCreated runs.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        registerTipMsg()
        init(savedInstanceState)
        super.onViewCreated(view, savedInstanceState)
    }


    /**
     * 初始化
     */
    private fun init(savedInstanceState: Bundle?) {
        //添加地图view
        binding.container.addView(mapViewService.view, FrameLayout.LayoutParams(-1, -1))
        //初始化地图
        mapViewService.mapLifeCycle.onCreate(savedInstanceState)
        initListener()
        initObserver()
    }

    /**
     * 根据底部面板高度，初始化中心点位置
     */
    private fun initMapCenterPoint(callback: (() -> Unit)? = null) {
        // Posting defers the work until layout, when the heights are measured. For example, with a
        // width of 1080, root 2000, pageBottom 800 and status bar 80, the centre is x = 540 and y
        // = (2000 - 800 - 80) / 2 = 560.
        binding.root.post {
            // 计算可见区域的中心点坐标
            val centerX = mapViewService.view.width / 2
            val centerY =
                (binding.root.height - binding.pageBottom.height - StatusBarColorUtils.getStatusBarHeight()) / 2
            mapViewController.setPointToCenter(centerX, centerY, callback)
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The host context must implement FlutterBussinessService, or this cast throws.
        flutterBussinessService = context as FlutterBussinessService
    }

    /**
     * 更新zindex
     */
    private fun refreshZIndex() {
        // Any pointType other than START or END leaves the z-index unchanged.
        when (pointType) {
            Constants.START -> {
                mapViewController.refreshZIndex("status_confirm_start")
            }
            Constants.END -> {
                mapViewController.refreshZIndex("status_confirm_end")
            }
        }
    }

    /**
     * 初始化事件监听
     */
    private fun initListener() {
        binding.pageBack.setOnClickListener { onBack() }
        binding.selectPosition.setOnDupClickListener {
            // Opens the search page with 3 and the current point type, passing both city codes
            // from the current order.
            flutterBussinessService.showSearchPage(
                3,
                pointType,
                startCityCode = currentOrderControl.getStartPointCityCode(),
                endCityCode = currentOrderControl.getEndPointCityCode()
            )
        }
        binding.confirmButton.setOnDupClickListener {
            // saveAutoSelectPoint runs even when enable is false; a null control counts as a
            // failure.
            val success = operateSpaceControl?.saveAutoSelectPoint() ?: false
            if (!enable || !success) {
                return@setOnDupClickListener
            }
            // Both points present means the order is ready to call. Otherwise the home sheet is
            // opened with 3 and this point type, in SINGLETASK mode.
            if (currentOrderControl.start.value != null && currentOrderControl.end.value != null) {
                goToCallPage()
            } else {
                start(
                    HomeSheetFragment.newInstance(
                        3,
                        pointType
                    ),
                    ISupportFragment.SINGLETASK
                )
            }
        }
        binding.floatMyLocation.setOnDupClickListener {
            //定位点
            val locationService = ServiceManager.getInstance()
                .getService(LocationService::class.java)
            //开启定位
            locationService.startContinuousLocation()
            // Continuous location starts before the permission check. The map moves only when fine
            // location is granted and a position is already known, and the select tip is hidden
            // the first time this happens.
            if (PermissionUtils.hasPermissions(basicContext, "android.permission.ACCESS_FINE_LOCATION")) {
                val stationInfo = locationService.getCurrentPosLiveData().value
                stationInfo?.let {
                    if (!confirmFragmentCommonControl.isHideSelectTip) {
                        confirmFragmentCommonControl.isHideSelectTip = true
                        confirmFragmentCommonControl.hideSelectTip()
                    }
                    mapViewController.moveSelectPoint(it, isAnimation = false)
                }
            }
        }
    }


    /**
     * 观察者
     */
    private fun initObserver() {
        // A change in the location-service state refreshes the permission tip and the button
        // visibility. The last-location result below also sets visibility, so whichever observer
        // fires last decides it.
        mainViewModel.locationServiceEnable.observe(viewLifecycleOwner, object :
            ValueChangeNotifyObserver<Boolean?>() {
            override fun onValueChange(t: Boolean?) {
                showLocationTip()
                updateMyLocationVisible(t)
            }
        })

        ServiceManager.getInstance().getService(LocationService::class.java).isSuccessOfLastLocation().observe(
            viewLifecycleOwner,
            object : ValueChangeNotifyObserver<Boolean?>() {
                override fun onValueChange(t: Boolean?) {
                    updateMyLocationVisible(t)
                }
            })
    }


    /**
     * 更新我的位置按钮显示
     * @param isFine 是否显示
     */
    private fun updateMyLocationVisible(isFine: Boolean?) {
        // A null value leaves the button's current visibility as it is.
        if (isFine == null) {
            return
        }
        if (isFine == true) {
            binding.floatMyLocation.visibility = View.VISIBLE
        } else {
            binding.floatMyLocation.visibility = View.GONE
        }
    }


    private fun onBack() {
        // For action type 2 the Flutter container is made visible first, and the fragment pops
        // quietly in its callback; every other type pops normally.
        if (actionType == 2) {
            flutterBussinessService.setFlutterContainerVisibility(true, true) {
                popQuiet()
            }
        } else {
            pop()
        }
    }

    /**
     * Always returns true, so the back press is consumed here and routed through onBack.
     */
    override fun onBackPressedSupport(): Boolean {
        onBack()
        return true
    }

    /**
     * 前往叫车页面
     */
    private fun goToCallPage() {
        start(
            CallXTaxiSheetFragment.newInstance(
                3
            ),
            ISupportFragment.SINGLETASK
        )
    }

    /**
     * Fragment可见的时候调用
     */
    override fun onSupportVisible() {
        super.onSupportVisible()
        showLocationTip()
        refreshZIndex()
    }

    /**
     * Without location enabled, the share-location tip is shown at a dp_55 offset; otherwise the
     * same tip is dismissed.
     */
    private fun showLocationTip() {
        if (!PermissionUtils.getLocationEnable(basicContext)) {
            mainViewModel.tipManager.showTip(
                this,
                ResUtils.getDimen(R.dimen.dp_55),
                R.string.share_location_better_pickups
            )
        } else {
            mainViewModel.tipManager.dismiss(
                this,
                R.string.share_location_better_pickups
            )
        }
    }

    /**
     * 地图生命周期相关函数
     */
    override fun onResume() {
        // Each lifecycle callback calls super first, then forwards the same event to the map so
        // its state follows the fragment.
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
     * The map is destroyed together with the view, and the current OperateSpaceControl is
     * destroyed too.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        mapViewService.mapLifeCycle.onDestroy()
        operateSpaceControl?.onDestroy()
    }


}
