/*
 * Shows a map screen where the passenger confirms a single pickup or drop-off point. The map view
 * is embedded in the layout, and its lifecycle is driven from this fragment's own callbacks.
 * onNewArguments reads the action type, the start-or-end flag and the chosen place from the
 * arguments. It then centres the map above the bottom panel, moves the marker to that place, and
 * builds an OperateLaneControl whose change callback sets the enable flag and refreshes the texts.
 * The confirm button asks that control to save the auto-selected point, and moves on only when the
 * save succeeds and the flag is set; the companion factory picks this class or
 * ConfirmSheetSheetFragmentCN by country.
 */
package ai.autox.android.xtaxi.passenger.order.ui.fragment.pointconfirm

import ai.autox.android.xtaxi.core.livedata.ValueChangeNotifyObserver
import ai.autox.android.xtaxi.core.permission.PermissionUtils
import ai.autox.android.xtaxi.core.servicemanager.ServiceManager
import ai.autox.android.xtaxi.core.utils.ResUtils
import ai.autox.android.xtaxi.core.utils.setOnDupClickListener
import ai.autox.android.xtaxi.passenger.BaseFragment
import ai.autox.android.xtaxi.passenger.api.map.LocationService
import ai.autox.android.xtaxi.passenger.api.map.MapAbilityForConfirmFragment
import ai.autox.android.xtaxi.passenger.api.map.MapService
import ai.autox.android.xtaxi.passenger.api.map.MapViewService
import ai.autox.android.xtaxi.passenger.api.order.CurrrentOrderService
import ai.autox.android.xtaxi.passenger.api.order.OrderService
import ai.autox.android.xtaxi.passenger.bean.order.StationInfo
import ai.autox.android.xtaxi.passenger.bean.taxi.SearchBean
import ai.autox.android.xtaxi.passenger.constant.Constants
import ai.autox.android.xtaxi.passenger.flutter.FlutterBussinessPageService
import ai.autox.android.xtaxi.passenger.flutter.FlutterBussinessService
import ai.autox.android.xtaxi.passenger.fragmentation.ISupportFragment
import ai.autox.android.xtaxi.passenger.order.R
import ai.autox.android.xtaxi.passenger.order.control.ConfirmFragmentCommonControl
import ai.autox.android.xtaxi.passenger.order.control.manager.OperateLaneControl
import ai.autox.android.xtaxi.passenger.order.databinding.FragmentConfirmBinding
import ai.autox.android.xtaxi.passenger.order.internalapi.SignInterfaceForConfirmFragment
import ai.autox.android.xtaxi.passenger.order.ui.fragment.CallXTaxiSheetFragment
import ai.autox.android.xtaxi.passenger.order.ui.fragment.HomeSheetFragment
import ai.autox.android.xtaxi.passenger.order.ui.viewmodel.MainViewModel
import ai.autox.android.xtaxi.passenger.utils.CountryUtils
import ai.autox.android.xtaxi.passenger.utils.StatusBarColorUtils

import android.Manifest
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.activityViewModels
import kotlin.LazyThreadSafetyMode

/**
 * [ConfirmSheetSheetFragment.newInstance] factory method to
 * create an instance of this fragment.
 */
class ConfirmSheetSheetFragment : BaseFragment(), SignInterfaceForConfirmFragment {
    /**
     * The same name keys the two tip messages registered in registerTipMsg, so both must stay in
     * step with getFragmentName.
     */
    private val FRAGMENT_NAME: String = "ConfirmSheetFragment"

    override fun getFragmentName(): String {
        return FRAGMENT_NAME
    }


    /**
     * Inflated from basicContext's inflater on first access rather than from the inflater passed
     * to inflateView; NONE mode means no locking, so it must only be touched from the main thread.
     */
    private val binding: FragmentConfirmBinding by lazy(mode = LazyThreadSafetyMode.NONE) {
        FragmentConfirmBinding.inflate(basicContext.layoutInflater)
    }

    /**
     * Stays 0 until onNewArguments runs, becomes -1 when there are no arguments, and only the
     * value 2 changes how onBack leaves the screen.
     */
    private var actionType: Int = 0

    /**
     * 点是起点1 还是 终点2
     */
    var pointType = Constants.START // 默认为起点

    /**
     * Assigned only in onNewArguments; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var pointPoi: SearchBean

    private val mainViewModel: MainViewModel by activityViewModels()
    /**
     * True only when the latest OperateLaneControl change callback delivered a non-null value;
     * together with a successful save it gates the confirm button.
     */
    var enable = false

    private val currentOrderControl: CurrrentOrderService by lazy {
        ServiceManager.getInstance().getService(OrderService::class.java).getCurretOrderControl(
            basicContext
        )
    }

    /**
     * Set in onAttach by casting the host context, so the hosting activity must implement
     * FlutterBussinessService or attaching throws ClassCastException.
     */
    private lateinit var flutterBussinessService: FlutterBussinessService
    private val mapViewService: MapViewService by lazy(mode = LazyThreadSafetyMode.NONE) {
        ServiceManager.getInstance().getService(MapService::class.java)
            .getMapViewService(basicContext)
    }
    /**
     * Built from pointType at first access only, so a later change of pointType in onNewArguments
     * does not rebuild this controller.
     */
    private val mapViewController: MapAbilityForConfirmFragment by lazy(mode = LazyThreadSafetyMode.NONE) {
        mapViewService.initConfirmFragmentControl(pointType)
            .apply {
                setLocationEnable(true, true)
            }
    }

    /**
     * First access also creates mapViewController, which is why onNewArguments assigns pointType
     * before touching this property.
     */
    val confirmFragmentCommonControl: ConfirmFragmentCommonControl by lazy(mode = LazyThreadSafetyMode.NONE) {
        ConfirmFragmentCommonControl(
            this, mapViewController.gestureType(),
            mapViewController.poiMarker(), binding
        )
    }

    /**
     * Replaced on every onNewArguments call and null until the first map-centring callback has
     * run.
     */
    private var operateLaneControl: OperateLaneControl? = null
    /**
     * Registers both tip strings under this fragment's name, with 0 and 1 as the last argument for
     * the two messages.
     */
    private fun registerTipMsg() {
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

    override fun inflateView(inflater: LayoutInflater, container: ViewGroup?): View {
        return binding.root
    }

    override fun onNewArguments() {
        // Missing arguments yield -1, which onBack treats like any value other than 2.
        actionType = arguments?.getInt(ARG_ACTION_TYPE) ?: -1

        // Must run before confirmFragmentCommonControl is first read, because that read creates
        // the map controller from pointType.
        pointType = arguments?.get(ARG_PARAM_POINT_TYPE) as Int
        pointPoi = arguments?.get(ARG_PARAM_SELECT_POI) as SearchBean
        confirmFragmentCommonControl.initView(pointType)
        confirmFragmentCommonControl.onNewIntent()
        // The block runs only after the posted layout pass has set the map centre, so the marker
        // move and lane control setup see measured views.
        initMapCenterPoint {
            mapViewController.moveSelectPoint(StationInfo(pointPoi.lat, pointPoi.lon, ""), isAnimation = false)
            // Releases the previous instance before building a new one for the new arguments.
            operateLaneControl?.onDestroy()
            // notAdsorbedCallback only refreshes the searching text, while onChangeCallback also
            // sets enable and updates the tip and text from the same value.
            operateLaneControl = OperateLaneControl(
                fragment = this,
                mapControl = mapViewController,
                notAdsorbedCallback = {
                    confirmFragmentCommonControl.updateTextOfFinding()
                },
                onChangeCallback = {
                    enable = it != null
                    confirmFragmentCommonControl.updateTipDisplay(it, pointPoi, pointType)
                    confirmFragmentCommonControl.updateText(it)
                },
                pointType = pointType,
                currentOrderControl = currentOrderControl,
                mainViewModel = mainViewModel,
            )
        }
    }

    /**
     * The map view is attached and the observers are installed before the base class handles view
     * creation.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        registerTipMsg()

        init(savedInstanceState)
        super.onViewCreated(view, savedInstanceState)
    }

    private fun init(savedInstanceState: Bundle?) {
        binding.container.addView(
            mapViewService.view, FrameLayout.LayoutParams(-1, -1)
        )
        // Only onCreate takes the saved state; the other map lifecycle calls are forwarded from
        // onStart, onResume, onPause, onStop, onSaveInstanceState and onDestroyView.
        mapViewService.mapLifeCycle.onCreate(savedInstanceState)

        initListener()
        initObserver()


    }



    /**
     * Posting defers the measurement until layout is done. The y centre is the middle of the area
     * above the bottom panel and below the status bar: root 2000, panel 800 and status bar 80 give
     * (2000 - 800 - 80) / 2 = 560, while a 1080-wide map gives x = 540.
     */
    private fun initMapCenterPoint(callback : (()->Unit)? = null) {
        binding.root.post {
            //地图中心点
            mapViewController.setPointToCenter(
                mapViewService.view.width / 2,
                (binding.root.height - binding.pageBottom.height - StatusBarColorUtils.statusBarHeight) / 2,
                callback
            )
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        flutterBussinessService = context as FlutterBussinessService
    }

    /**
     * Point types other than START and END leave the z-index unchanged.
     */
    private fun refreshZIndex() {
        if (pointType == Constants.START) {
            mapViewController.refreshZIndex("status_confirm_start")
        } else if (pointType == Constants.END) {
            mapViewController.refreshZIndex("status_confirm_end")
        }
    }

    private fun initListener() {
        binding.pageBack.setOnClickListener {
            onBack()
        }


        // Opens the search page with 3 and the current point type, so the host must also implement
        // FlutterBussinessPageService or the cast throws.
        binding.selectPosition.setOnDupClickListener {
            (flutterBussinessService as FlutterBussinessPageService).showSearchPage(
                3,
                pointType,
                startCityCode = currentOrderControl.getStartPointCityCode(),
                endCityCode = currentOrderControl.getEndPointCityCode(),
            )
        }
        binding.confirmButton.setOnDupClickListener {
            // The save is attempted before the enable check whenever a lane control exists; a
            // missing control counts as a failed save.
            val success = operateLaneControl?.saveAutoSelectPoint() ?: false
            if (enable && success) {
                // 主页面已有 起终点，跳入车型选择页/行程确认页
                if (currentOrderControl.start.value != null && currentOrderControl.end.value != null
                ) {
                    goToCallPage()
                } else { //跳入home选择页
                    start(
                        HomeSheetFragment.newInstance(
                            3,
                            pointType
                        ),
                        ISupportFragment.SINGLETASK
                    )
                }
                return@setOnDupClickListener
            }
        }

        // Continuous location is started on every tap, but the marker moves only with
        // fine-location permission and an already known current position.
        binding.floatMyLocation.setOnDupClickListener {
            val locationService = ServiceManager.getInstance().getService(LocationService::class.java)
            locationService.startContinuousLocation()
            if (PermissionUtils.hasPermissions(basicContext, Manifest.permission.ACCESS_FINE_LOCATION
                )) {
                locationService.getCurrentPosLiveData()?.value?.let {
                    // The selection tip is hidden once, and the flag keeps later taps from hiding
                    // it again.
                    if (!confirmFragmentCommonControl.isHideSelectTip) {
                        confirmFragmentCommonControl.isHideSelectTip = true
                        confirmFragmentCommonControl.hideSelectTip()
                    }
                    mapViewController.moveSelectPoint(it, isAnimation = false)
                }
            }
        }
    }

    private fun initObserver() {
        // Both observers drive the same button visibility; only the location-service flag also
        // refreshes the location tip.
        mainViewModel.locationServiceEnable.observe(viewLifecycleOwner,
            object : ValueChangeNotifyObserver<Boolean>() {
                override fun onValueChange(value: Boolean?) {
                    showLocationTip()
                    updateMyLocationVisible(value)
                }

            })
        ServiceManager.getInstance()
            .getService(LocationService::class.java).isSuccessOfLastLocation().observe(viewLifecycleOwner,
                object : ValueChangeNotifyObserver<Boolean>() {
                    override fun onValueChange(value: Boolean?) {
                        updateMyLocationVisible(value)

                    }

                })

    }



    /**
     * 更新定位按钮
     */
    private fun updateMyLocationVisible(visible: Boolean?) {
        // A null value leaves the button's current visibility as it is.
        if (visible == null) {
            return
        }
        if (visible == true) {
            binding.floatMyLocation.visibility = View.VISIBLE
        } else {
            binding.floatMyLocation.visibility = View.GONE
        }
    }


    private fun onBack() {
        // For action type 2 the Flutter container is shown first and the quiet pop runs in its
        // callback; every other type pops directly.
        if (actionType == 2) {
            flutterBussinessService.setFlutterContainerVisibility(true, true) {
                popQuiet()
            }
        } else {
            pop()
        }
    }

    override fun onBackPressedSupport(): Boolean {
        onBack()
        // Returning true marks the back press as handled, so the default back handling does not
        // also run.
        return true
    }

    /**
     * 跳转呼叫页面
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
     * Each time the fragment becomes visible, the location tip and the map z-index are refreshed,
     * since either may have changed while it was hidden.
     */
    override fun onSupportVisible() {
        super.onSupportVisible()
        showLocationTip()
        refreshZIndex()
    }

    /**
     * 显示能否定位的提示
     */
    private fun showLocationTip() {
        // With location enabled the share-location tip is dismissed; otherwise it is shown offset
        // 55dp down.
        if (PermissionUtils.getLocationEnable(
                basicContext
            )
        ) {
            mainViewModel.tipManager.dismiss(this, R.string.share_location_better_pickups)
        } else {
            mainViewModel.tipManager.showTip(
                this,
                yOffset = ResUtils.getDimen(R.dimen.dp_55),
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


    /**
     * Tears down the map and the current lane control together with the view; the lane control
     * reference itself is kept.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        mapViewService.mapLifeCycle.onDestroy()
        operateLaneControl?.onDestroy()
    }

    /**
     * The argument keys are shared by newInstance and resetArgument, and onNewArguments reads the
     * same keys back.
     */
    companion object {
        // 参数键
        private const val ARG_ACTION_TYPE = "action_type"
        private const val ARG_PARAM_POINT_TYPE = "point_type_key"
        private const val ARG_PARAM_SELECT_POI = "point_poi_key"

        /**
         *
         * @param actionType 上个页面路由过来的类型
         * @param pointType  点是起点1 还是 终点2
         * @param pointPoi  点的poi
         */
        fun newInstance(actionType: Int, pointType: Int, pointPoi: SearchBean): BaseFragment =
            if (CountryUtils.isUs()) {
                // When CountryUtils.isUs() is true, this class is built with all three arguments;
                // otherwise construction is delegated to ConfirmSheetSheetFragmentCN.
                ConfirmSheetSheetFragment().apply {
                    arguments = Bundle().apply {
                        putInt(ARG_ACTION_TYPE, actionType)
                        putInt(ARG_PARAM_POINT_TYPE, pointType)
                        putParcelable(ARG_PARAM_SELECT_POI, pointPoi)
                    }
                }
            } else {
                ConfirmSheetSheetFragmentCN.newInstance(actionType, pointType, pointPoi)
            }

        /**
         *
         * @param actionType 上个页面路由过来的类型
         * @param pointType  点是起点1 还是 终点2
         * @param pointPoi  点的poi
         */
        fun resetArgument(fragment: BaseFragment, actionType: Int, pointType: Int, pointPoi: SearchBean) {
            // Replaces the whole arguments bundle but does not call onNewArguments; when isUs() is
            // true, a fragment of any other class makes the cast throw.
            if (CountryUtils.isUs()) {
                (fragment as ConfirmSheetSheetFragment).apply {
                    arguments = Bundle().apply {
                        putInt(ARG_ACTION_TYPE, actionType)
                        putParcelable(ARG_PARAM_SELECT_POI, pointPoi)
                        putInt(ARG_PARAM_POINT_TYPE, pointType)
                    }
                }
            } else {
                ConfirmSheetSheetFragmentCN.resetArgument(fragment, actionType, pointType, pointPoi)
            }
        }
    }



}
