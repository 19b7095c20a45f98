/*
 * Builds the passenger home screen: it embeds the map view from MapViewService, shows the start
 * and end points held by currentOrderControl, and wires buttons for search, drawer, customer
 * service, my location, map picking and the unpaid-order tip. LiveData from currentOrderControl,
 * OrderService, LocationService and the activity-scoped MainViewModel drives the views.
 * initViewCreated sets everything up in a fixed order, and the Android lifecycle callbacks forward
 * to mapLifeCycle. onSupportVisible and onSupportInvisible add and remove the dispatch-timeout
 * observer and refresh or save order points.
 */
package ai.autox.android.xtaxi.passenger.order.ui.fragment

import ai.autox.android.xtaxi.core.livedata.IntValueChangeNotifyObserver
import ai.autox.android.xtaxi.core.livedata.ValueChangeNotifyObserver
import ai.autox.android.xtaxi.core.permission.PermissionUtils
import ai.autox.android.xtaxi.core.servicemanager.ServiceManager
import ai.autox.android.xtaxi.core.utils.ResUtils
import ai.autox.android.xtaxi.core.utils.setOnDupClickListener
import ai.autox.android.xtaxi.passenger.BaseFragment
import ai.autox.android.xtaxi.passenger.api.customer.CustomerService
import ai.autox.android.xtaxi.passenger.api.map.LocationService
import ai.autox.android.xtaxi.passenger.api.map.MapAbilityForHomeSheetFragment
import ai.autox.android.xtaxi.passenger.api.map.MapService
import ai.autox.android.xtaxi.passenger.api.map.MapViewService
import ai.autox.android.xtaxi.passenger.api.order.OrderService
import ai.autox.android.xtaxi.passenger.bean.order.OrderStatus
import ai.autox.android.xtaxi.passenger.bean.order.StationInfo
import ai.autox.android.xtaxi.passenger.bean.order.StatusInfo
import ai.autox.android.xtaxi.passenger.bean.taxi.SearchBean
import ai.autox.android.xtaxi.passenger.constant.Constants
import ai.autox.android.xtaxi.passenger.flutter.FlutterBussinessPageService
import ai.autox.android.xtaxi.passenger.flutter.FlutterBussinessService
import ai.autox.android.xtaxi.passenger.fragmentation.ISupportFragment
import ai.autox.android.xtaxi.passenger.order.R
import ai.autox.android.xtaxi.passenger.order.control.manager.HomeOperateLaneControl
import ai.autox.android.xtaxi.passenger.order.control.manager.TextManager
import ai.autox.android.xtaxi.passenger.order.databinding.FragmentHomeBinding
import ai.autox.android.xtaxi.passenger.order.internalapi.SignInterfaceForHomeFragment
import ai.autox.android.xtaxi.passenger.order.ui.dialog.DialogManager
import ai.autox.android.xtaxi.passenger.order.ui.fragment.pointconfirm.MapPickConfirmSheetFragment
import ai.autox.android.xtaxi.passenger.order.ui.viewmodel.MainViewModel
import ai.autox.android.xtaxi.passenger.ui.view.CustomDialogFragment
import ai.autox.android.xtaxi.passenger.utils.ALog
import ai.autox.android.xtaxi.passenger.utils.CountryUtils
import ai.autox.android.xtaxi.passenger.utils.ToastUtils

import android.Manifest
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Observer

import com.alibaba.android.arouter.launcher.ARouter

/**
 * 首页
 */
class HomeSheetFragment : BaseFragment(), SignInterfaceForHomeFragment {

    companion object {
        private const val FRAGMENT_NAME = "HomeSheetFragment"
        fun getFragmentName(): String {
            return FRAGMENT_NAME
        }

        /**
         * Returns this class only when CountryUtils.isUs() is true; otherwise it delegates to
         * HomeSheetFragmentCN with the same three values. The keys written here are the ones
         * onNewArguments reads back.
         */
        fun newInstance(
            actionType: Int = 0,
            pointType: Int = 0,
            originType: Int = 0
        ): BaseFragment {
            return if (CountryUtils.isUs()) {
                HomeSheetFragment().apply {
                    val bundle = Bundle()
                    bundle.putInt("action_type", actionType)
                    bundle.putInt("point_type_key", pointType)
                    bundle.putInt("action_origin", originType)
                    arguments = bundle
                }
            } else {
                HomeSheetFragmentCN.newInstance(actionType, pointType, originType)
            }
        }
    }

    private var _binding: FragmentHomeBinding? = null
    /**
     * Throws if read before inflateView or after onDestroyView nulls _binding, so posted work must
     * check _binding instead.
     */
    private val binding get() = _binding!!

    /**
     * Scoped to the activity, so the drawer status and tipManager set here are the same instances
     * other fragments of that activity see.
     */
    private val mainViewModel: MainViewModel by activityViewModels()

    /**
     * Assigned in onAttach by casting the host context, so a host that does not implement
     * FlutterBussinessService fails there with ClassCastException.
     */
    private lateinit var flutterBussinessService: FlutterBussinessService

    /**
     * Compared in this file against 3, 4, 5 and 11; onSupportVisible resets it to 0 after handling
     * case 3.
     */
    private var actionType = 0
    private var pointType = 0

    private var originType: Int = 0

    private var operateLaneControl: HomeOperateLaneControl? = null
    /**
     * Empty means no current order; the status observer refreshes it and the bottom tip passes it
     * to OrderSheetFragment.
     */
    private var curOrderId = ""

    override fun getFragmentName(): String {
        return FRAGMENT_NAME
    }

    /**
     * Keys absent from the bundle read as 0 through getInt's default.
     */
    override fun onNewArguments() {
        arguments?.let {
            actionType = it.getInt("action_type")
            pointType = it.getInt("point_type_key")
            originType = it.getInt("action_origin", 0)
        }
    }

    /**
     * 点击两次退出
     */
    private var exitTime: Long = 0

    /**
     * Built on first show(); its callback is empty, so closing the dialog triggers nothing else.
     * NONE thread-safety assumes main-thread access only.
     */
    private val timeOutDialog: CustomDialogFragment by lazy(LazyThreadSafetyMode.NONE) {
        DialogManager.newDialogTimeOut(basicContext) {
        }
    }

    /**
     * Source of the start and end LiveData, city codes and dispatch-timeout status used throughout
     * this fragment.
     */
    private val currentOrderControl by lazy(LazyThreadSafetyMode.NONE) {
        ServiceManager.getInstance().getService(OrderService::class.java)
            .getCurretOrderControl(basicContext)
    }

    private val mapViewService: MapViewService by lazy(LazyThreadSafetyMode.NONE) {
        ServiceManager.getInstance().getService(MapService::class.java)
            .getMapViewService(basicContext)

    }

    /**
     * The first access creates the controller and turns location display on. That first access
     * happens when init constructs operateLaneControl.
     */
    private val mapViewController: MapAbilityForHomeSheetFragment by lazy(LazyThreadSafetyMode.NONE) {
        val fragment = mapViewService.initHomeSheetFragmentControl()
        fragment.setLocationEnable(true, true)
        fragment
    }

    /**
     * requestLastOrder runs on every onSupportVisible and destroy runs in onDestroyView, which
     * would create it if it had never been touched.
     */
    private val lastEndPointControl by lazy(LazyThreadSafetyMode.NONE) { currentOrderControl.getLastEndPointControl(mapViewController, this) }

    override fun inflateView(inflater: LayoutInflater, container: ViewGroup?): View {
        _binding = FragmentHomeBinding.inflate(inflater, container, false)
        return binding.root
    }

    /**
     * Order matters: tip messages are registered before observers can show them, and init attaches
     * the map and creates operateLaneControl before listeners and observers use them.
     */
    override fun initViewCreated(view: View, savedInstanceState: Bundle?) {
        registerTipMsg()
        setSwipeBackEnable(false)
        init(savedInstanceState)
        initView()
        initListener()
        initObserver()
        initLocation()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        flutterBussinessService = context as FlutterBussinessService
    }

    /**
     * One-shot observer that removes itself after the first position. Because && binds tighter
     * than ||, the map recenters unless actionType is 3 or 11 and originType is not 4; for
     * example, actionType 3 with originType 4 still recenters, while actionType 3 with originType
     * 0 does not.
     */
    private var locationObserver = object : Observer<StationInfo> {
        override fun onChanged(posBean: StationInfo) {
            if (actionType != 3 && actionType != 11 || originType == 4) {
                mapViewController.moveSelectPoint(posBean, isAnimation = false)
            }
            ServiceManager.getInstance().getService(LocationService::class.java).getCurrentPosLiveData().removeObserver(this)
        }
    }

    /**
     * Observes with the fragment as owner rather than viewLifecycleOwner; onNewBundle calls this
     * again, re-adding the same observer. For actionType other than 3 or 11 the previous end point
     * is cleared.
     */
    private fun initLocation() {
        ServiceManager.getInstance().getService(LocationService::class.java).getCurrentPosLiveData().observe(
            this,
            locationObserver
        )
        if (actionType != 3 && actionType != 11) {
            currentOrderControl.end.value = null
        }
    }

    private fun initView() {
        // Stays hidden until the order-status observer finds an unpaid order.
        binding.bottomTip.visibility = View.GONE
    }

    /**
     * All observers here are bound to viewLifecycleOwner, so they stop with the view in
     * onDestroyView.
     */
    private fun initObserver() {
        currentOrderControl.start.observe(viewLifecycleOwner) {
            TextManager.updateText(binding.startPosition, 0, it?.name, 1)
        }
        currentOrderControl.end.observe(viewLifecycleOwner) {
            // A null end point shows an empty field.
            binding.endPosition.text = it?.name ?: ""
        }
        ServiceManager.getInstance().getService(OrderService::class.java).currentOrderStatusInfo()
            .observe(viewLifecycleOwner, object : ValueChangeNotifyObserver<StatusInfo>() {
                override fun onValueChange(value: StatusInfo?) {
                    if (value == null) {
                        binding.bottomTip.visibility = View.GONE
                    } else {
                        curOrderId = ServiceManager.getInstance().getService(OrderService::class.java).currentOrderId() ?: ""
                        ALog.i(FRAGMENT_NAME, "bottom_tip:$value $curOrderId")
                        // The tip needs both an unpaid status and a non-empty order id; a null
                        // status hides it directly.
                        if (OrderStatus.isUnPaid(value) && curOrderId.isNotEmpty()) {
                            binding.bottomTip.visibility = View.VISIBLE
                        } else {
                            binding.bottomTip.visibility = View.GONE
                        }
                    }
                }

            })
        mainViewModel.locationServiceEnable.observe(
            viewLifecycleOwner,
            object : ValueChangeNotifyObserver<Boolean?>() {
                // A change in the location-service switch re-evaluates both the permission tip and
                // the my-location button.
                override fun onValueChange(value: Boolean?) {
                    showLocationTip()
                    updateMyLocationVisible(value)
                }

            })
        // Shares the my-location button with locationServiceEnable; whichever source reports last
        // sets its visibility.
        ServiceManager.getInstance().getService(LocationService::class.java).isSuccessOfLastLocation().observe(viewLifecycleOwner,
            object : ValueChangeNotifyObserver<Boolean?>() {
                override fun onValueChange(value: Boolean?) {
                    updateMyLocationVisible(value)
                }

            })
    }

    private fun updateMyLocationVisible(visible: Boolean?) {
        // Null keeps the current visibility.
        if (visible == null) return
        if (visible) {
            binding.myLocation.visibility = View.VISIBLE
        } else {
            binding.myLocation.visibility = View.GONE
        }

    }

    private fun initListener() {
        binding.bottomTip.setOnDupClickListener {
            start(OrderSheetFragment.newInstance(1, curOrderId), ISupportFragment.SINGLETASK)
        }
        // Casts the host to FlutterBussinessPageService on each click. The second argument is 1
        // for the start field and 2 for the end field; both city codes are passed either way.
        binding.startPosition.setOnDupClickListener {
            (flutterBussinessService as FlutterBussinessPageService).showSearchPage(
                1,
                1,
                startCityCode = currentOrderControl.getStartPointCityCode(),
                endCityCode = currentOrderControl.getEndPointCityCode()
            )
        }
        binding.endPosition.setOnDupClickListener {
            (flutterBussinessService as FlutterBussinessPageService).showSearchPage(
                1,
                2,
                startCityCode = currentOrderControl.getStartPointCityCode(),
                endCityCode = currentOrderControl.getEndPointCityCode()
            )
        }
        binding.openDrawer.setOnDupClickListener {
            // Opens the drawer through the shared view model rather than touching DrawerLayout
            // here; onFragmentResult uses the same path.
            mainViewModel.drawerStatus.value = Constants.DRAWER_OPEN_ANIM
        }
        binding.customerService.setOnDupClickListener {
            // While a customer-service call is in progress, a toast is shown instead of opening
            // the chat.
            if (ServiceManager.getInstance().getService(CustomerService::class.java).isCalling()) {
                ToastUtils.show(getString(R.string.voice_call_phone_with_cs))
            } else {
                start(
                    ServiceManager.getInstance().getService(CustomerService::class.java).getChatFragment(
                        "Home"
                    )
                )
            }
        }
        // Restarts continuous location on every click, but recenters only when fine location is
        // granted and a position is already cached; it then tells operateLaneControl not to
        // auto-select a point.
        binding.myLocation.setOnDupClickListener {
            ServiceManager.getInstance().getService(LocationService::class.java).run {
                startContinuousLocation()
                if (PermissionUtils.hasPermissions(basicContext, Manifest.permission.ACCESS_FINE_LOCATION)) {
                    getCurrentPosLiveData().value?.also {
                        // 跟随地图定位
                        mapViewController.moveSelectPoint(it, isAnimation = false)
                        operateLaneControl?.notifyNotAutoSelectPoint()
                    }
                }
            }
        }
        // Fallback order for the pick position is the end point, then the current position, then
        // getDefaultPos(""). The station name fills both name fields of SearchBean.
        binding.picEntrance.setOnDupClickListener {
            val locationService = ServiceManager.getInstance().getService(LocationService::class.java)
            val defaultPos = locationService.getDefaultPos("")
            val stationInfo = currentOrderControl.end.value
                ?: locationService.getCurrentPosLiveData().value ?: defaultPos
            start(MapPickConfirmSheetFragment.newInstance(1, SearchBean(stationInfo.name, stationInfo.name, stationInfo.lat,stationInfo.lon)))
        }
    }

    /**
     * Registers both messages under this fragment's name, with third arguments 0 and 1;
     * showLocationTip later shows or dismisses the second one.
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

    /**
     * The map view is reused, so it must be detached from any previous parent first; addView
     * throws IllegalStateException for a view that already has a parent.
     */
    private fun init(savedInstanceState: Bundle?) {
        (mapViewService.view.parent as? ViewGroup)?.removeView(mapViewService.view)
        binding.container.addView(
            mapViewService.view,
            FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT
            )
        )
        // Starts the map lifecycle; the matching onDestroy is in onDestroyView, not onDestroy.
        mapViewService.mapLifeCycle.onCreate(savedInstanceState)

        initMapViewRect()

        operateLaneControl = HomeOperateLaneControl(this, mapViewController, currentOrderControl, mainViewModel)
    }

    override fun onFragmentResult(requestCode: Int, resultCode: Int, data: Bundle?) {
        super.onFragmentResult(requestCode, resultCode, data)
        // Result codes other than these two are ignored.
        when (resultCode) {
            Constants.CODE_OPEN_DRAWER -> {
                mainViewModel.drawerStatus.value = Constants.DRAWER_OPEN_ANIM
            }
            Constants.CODE_OPEN_ORDER_LIST -> {
                goToOrderFragment()
            }
        }
    }

    /**
     * Branches on the current actionType: 4 opens the order list, and anything else reruns
     * initLocation.
     */
    override fun onNewBundle(args: Bundle?) {
        super.onNewBundle(args)
        if (actionType == 4) {
            goToOrderFragment()
        } else {
            initLocation()
        }
    }

    /**
     * Closes the end-side drawer only if the activity has a drawer_layout view that is a
     * DrawerLayout, then routes to "/order/list".
     */
    private fun goToOrderFragment() {
        (basicContext.findViewById<View>(R.id.drawer_layout) as? DrawerLayout)?.closeDrawer(GravityCompat.END)
        ARouter.getInstance()
            .build("/order/list")
            .navigation(basicContext)
    }

    /**
     * For actionType 3 with pointType START, the map animates to the start point. Both fields are
     * then reset to 0, so this runs once per request, not on every return.
     */
    override fun onSupportVisible() {
        super.onSupportVisible()
        showLocationTip()
        mapViewController.refreshZIndex("status_home")
        if (actionType == 3 && pointType == Constants.START){
            currentOrderControl.start.value?.also {
                // 跟随地图定位
                mapViewController.moveSelectPoint(it, isAnimation = true)
            }
            actionType = 0
            pointType = 0
            operateLaneControl?.notifyNotAutoSelectPoint()

        }
        lastEndPointControl.requestLastOrder()
        // Registered under a string key built from the fragment name and removed again in
        // onSupportInvisible, so it is active only while the page is visible.
        currentOrderControl.dispatchTimeoutStatus.observeWithNotifyOnce(
            this,
            dispatchTimeoutObserver,
            "$FRAGMENT_NAME-DispatchTimeoutStatus"
        )

    }

    /**
     * Shows the timeout dialog only when actionType is 5 and the status value is exactly 3; a null
     * value never matches.
     */
    private val dispatchTimeoutObserver = object :
        IntValueChangeNotifyObserver() {
        override fun onValueChange(value: Int?) {
            if (actionType == 5 && value?.let { it == 3 } == true) {
                timeOutDialog.show()
            }
        }
    }

    /**
     * Shows the location message while location is disabled and dismisses it otherwise, so
     * repeated calls keep the tip in step with the current setting.
     */
    private fun showLocationTip() {
        if (!PermissionUtils.getLocationEnable(basicContext)) {
            mainViewModel.tipManager.showTip(
                this,
                0,
                R.string.share_location_better_pickups
            )
        } else {
            mainViewModel.tipManager.dismiss(
                this, R.string.share_location_better_pickups
            )
        }
    }

    /**
     * Saves the current points via savePointsForCall each time the page is hidden.
     */
    override fun onSupportInvisible() {
        super.onSupportInvisible()
        currentOrderControl.dispatchTimeoutStatus.removeObserver(dispatchTimeoutObserver)
        currentOrderControl.savePointsForCall()
    }

    override fun onResume() {
        super.onResume()
        mapViewService.mapLifeCycle.onResume()
    }

    override fun onPause() {
        super.onPause()
        mapViewService.mapLifeCycle.onPause()
    }

    override fun onStart() {
        super.onStart()
        mapViewService.mapLifeCycle.onStart()
    }

    override fun onStop() {
        super.onStop()
        mapViewService.mapLifeCycle.onStop()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        mapViewService.mapLifeCycle.onSaveInstanceState(outState)
    }

    /**
     * Tears down the map and both controls before nulling _binding, since they were set up against
     * this view.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        mapViewService.mapLifeCycle.onDestroy()
        operateLaneControl?.onDestroy()
        lastEndPointControl.destroy()
        _binding = null
    }

    /**
     * Posted so the layout has measured heights, and it returns early if the view was destroyed
     * first. The y center is half of root height minus pageBottom and bottomTip plus dp_20; for
     * example, with root 2000, pageBottom 600, a hidden tip of 0 and dp_20 resolving to 60 px, y
     * is (2000 - 600 - 0 + 60) / 2 = 730.
     */
    private fun initMapViewRect() {
        binding.root.post {
            val view = _binding ?: return@post
            mapViewController.setPointToCenter(

                mapViewService.view.width / 2,
                (view.root.height - view.pageBottom.height - view.bottomTip.height +
                        ResUtils.getDimen(R.dimen.dp_20)) / 2
            )
        }
    }

    /**
     * A press more than 2000 ms after the last recorded press shows a toast and consumes the
     * event, and only a second press within 2000 ms reaches super. Since exitTime starts at 0, the
     * first press always toasts; presses at 0 ms and 1500 ms go toast, then exit.
     */
    override fun onBackPressedSupport(): Boolean {
        return if (System.currentTimeMillis() - exitTime > 2000) {
            ToastUtils.show("再按一次退出程序")
            exitTime = System.currentTimeMillis()
            true
        } else {
            super.onBackPressedSupport()
        }
    }

}
