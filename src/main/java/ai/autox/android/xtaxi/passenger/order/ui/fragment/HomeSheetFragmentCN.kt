/*
 * Hosts the map-based home page where a passenger picks pickup and destination points before
 * calling a car. On view creation it moves the shared map view into this page's container and
 * forwards its lifecycle calls to that map. It then wires LiveData from the order, location and
 * view-model services to the address fields, the unpaid-order bar and the my-location button. Taps
 * open search, chat, the order sheet or the map pick page. The action, point and origin types from
 * the arguments decide whether the map jumps to the current position or to a point brought back
 * from a confirm page.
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
import ai.autox.android.xtaxi.passenger.order.control.manager.HomeOperateSpaceControl
import ai.autox.android.xtaxi.passenger.order.control.manager.TextManager
import ai.autox.android.xtaxi.passenger.order.databinding.FragmentHomeBinding
import ai.autox.android.xtaxi.passenger.order.internalapi.SignInterfaceForHomeFragment
import ai.autox.android.xtaxi.passenger.order.ui.dialog.DialogManager
import ai.autox.android.xtaxi.passenger.order.ui.fragment.pointconfirm.MapPickConfirmSheetFragment
import ai.autox.android.xtaxi.passenger.order.ui.viewmodel.MainViewModel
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
 * 首页（非美国）：与 HomeSheetFragment 相同的首页，上车点由 HomeOperateSpaceControl 吸附到路边点或停车位。
 */
class HomeSheetFragmentCN : BaseFragment(), SignInterfaceForHomeFragment {

    /**
     * The Bundle keys written here are the ones onNewArguments reads back, so a key renamed in one
     * place must be renamed in the other.
     */
    companion object {
        private const val FRAGMENT_NAME = "HomeSheetFragmentCN"

        /**
         * All three types default to 0; an actionType of 0 means the first location fix moves the
         * map and the destination is cleared (see initLocation).
         */
        fun newInstance(actionType: Int = 0, pointType: Int = 0, originType: Int = 0): HomeSheetFragmentCN {
            return HomeSheetFragmentCN().apply {
                arguments = Bundle().apply {
                    putInt("action_type", actionType)
                    putInt("point_type_key", pointType)
                    putInt("action_origin", originType)
                }
            }
        }
    }

    /**
     * Non-null only between inflateView and onDestroyView; reading binding outside that window
     * throws.
     */
    private var _binding: FragmentHomeBinding? = null
    private val binding get() = _binding!!

    /**
     * Scoped to the activity, so the drawer status and tip manager are shared with the activity's
     * other fragments.
     */
    private val mainViewModel: MainViewModel by activityViewModels()

    private lateinit var flutterBussinessService: FlutterBussinessService

    /**
     * These are copied from the arguments in onNewArguments; onSupportVisible resets actionType
     * and pointType to 0 after it handles a returned start point.
     */
    private var actionType = 0
    private var pointType = 0
    private var originType = 0

    private var operateSpaceControl: HomeOperateSpaceControl? = null
    /**
     * Cached by the order-status observer so the bottom bar's click opens the same order that made
     * the bar visible.
     */
    private var curOrderId = ""
    /**
     * Time of the last back press that only showed the exit toast; 0 means no such press yet.
     */
    private var exitTime: Long = 0

    /**
     * NONE is enough because these lazies are only read from the main thread's lifecycle and click
     * callbacks.
     */
    private val timeOutDialog by lazy(LazyThreadSafetyMode.NONE) {
        DialogManager.newDialogTimeOut(basicContext) {}
    }

    private val currentOrderControl by lazy(LazyThreadSafetyMode.NONE) {
        ServiceManager.getInstance().getService(OrderService::class.java).getCurretOrderControl(basicContext)
    }

    private val mapViewService: MapViewService by lazy(LazyThreadSafetyMode.NONE) {
        ServiceManager.getInstance().getService(MapService::class.java).getMapViewService(basicContext)
    }

    /**
     * Created on first use from mapViewService, so any access to mapViewController also builds the
     * map view service; location display is switched on at creation.
     */
    private val mapViewController: MapAbilityForHomeSheetFragment by lazy(LazyThreadSafetyMode.NONE) {
        mapViewService.initHomeSheetFragmentControl().apply { setLocationEnable(true, true) }
    }

    /**
     * Built lazily from both currentOrderControl and mapViewController; onDestroyView destroys it.
     */
    private val lastEndPointControl by lazy(LazyThreadSafetyMode.NONE) {
        currentOrderControl.getLastEndPointControl(mapViewController, this)
    }

    /**
     * Looked up on each access rather than cached.
     */
    private val locationService get() = ServiceManager.getInstance().getService(LocationService::class.java)

    override fun getFragmentName(): String = FRAGMENT_NAME

    /**
     * A missing "action_origin" key falls back to 0, the same default that getInt gives for the
     * other two keys.
     */
    override fun onNewArguments() {
        arguments?.let {
            actionType = it.getInt("action_type")
            pointType = it.getInt("point_type_key")
            originType = it.getInt("action_origin", 0)
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The host activity must implement FlutterBussinessService, or this cast throws at attach
        // time; showSearchPage further requires FlutterBussinessPageService.
        flutterBussinessService = context as FlutterBussinessService
    }

    override fun inflateView(inflater: LayoutInflater, container: ViewGroup?): View {
        _binding = FragmentHomeBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun initViewCreated(view: View, savedInstanceState: Bundle?) {
        // The tips are registered under this fragment's name before showLocationTip can ask the
        // tip manager to show or dismiss one.
        mainViewModel.tipManager.registerMsg(FRAGMENT_NAME, R.string.tip_path_color, 0)
        mainViewModel.tipManager.registerMsg(FRAGMENT_NAME, R.string.share_location_better_pickups, 1)
        setSwipeBackEnable(false)
        (mapViewService.view.parent as? ViewGroup)?.removeView(mapViewService.view)
        binding.container.addView(
            mapViewService.view,
            FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT)
        )
        mapViewService.mapLifeCycle.onCreate(savedInstanceState)
        // Posted so the heights are measured before use; the binding guard skips the work if the
        // view was destroyed first. Example: root 2000, pageBottom 600, bottomTip 100 and a
        // dimension of 40 px give a centre y of (2000 − 600 − 100 + 40) / 2 = 670.
        binding.root.post {
            val view = _binding ?: return@post
            mapViewController.setPointToCenter(
                mapViewService.view.width / 2,
                (view.root.height - view.pageBottom.height - view.bottomTip.height + ResUtils.getDimen(R.dimen.dp_20)) / 2
            )
        }
        // Created after the map view is attached and before the listeners and observers that call
        // notifyNotAutoSelectPoint on it.
        operateSpaceControl = HomeOperateSpaceControl(this, 1, mapViewController, currentOrderControl, mainViewModel)
        binding.bottomTip.visibility = View.GONE
        initListener()
        initObserver()
        initLocation()
    }

    // 首次定位后地图移到当前位置，只移动一次
    private val locationObserver = object : Observer<StationInfo> {
        // Since && binds tighter than ||, the map moves when actionType is neither 3 nor 11, or
        // whenever originType is 4. For example, actionType 3 with originType 4 still moves, while
        // actionType 11 with originType 0 does not. The observer removes itself after the first
        // value, so later position updates leave the map where the user put it.
        override fun onChanged(posBean: StationInfo) {
            if (actionType != 3 && actionType != 11 || originType == 4) {
                mapViewController.moveSelectPoint(posBean, isAnimation = false)
            }
            locationService.getCurrentPosLiveData().removeObserver(this)
        }
    }

    private fun initLocation() {
        // Owned by the fragment rather than the view. Re-observing with the same observer and
        // owner, as onNewBundle does, is accepted by LiveData, and an already known position is
        // delivered as soon as the owner is active.
        locationService.getCurrentPosLiveData().observe(this, locationObserver)
        // Outside actionType 3 and 11 the previous destination is cleared, so the page opens with
        // an empty end field.
        if (actionType != 3 && actionType != 11) {
            currentOrderControl.end.value = null
        }
    }

    private fun initObserver() {
        currentOrderControl.start.observe(viewLifecycleOwner) {
            TextManager.updateText(binding.startPosition, 0, it?.name, 1)
        }
        currentOrderControl.end.observe(viewLifecycleOwner) {
            binding.endPosition.text = it?.name ?: ""
        }
        // 未支付订单显示底部提示条
        ServiceManager.getInstance().getService(OrderService::class.java).currentOrderStatusInfo()
            .observe(viewLifecycleOwner, object : ValueChangeNotifyObserver<StatusInfo>() {
                // The bar appears only when the status is unpaid and there is a current order id;
                // a null status or an empty id hides it.
                override fun onValueChange(value: StatusInfo?) {
                    curOrderId = ServiceManager.getInstance().getService(OrderService::class.java).currentOrderId() ?: ""
                    binding.bottomTip.visibility =
                        if (value != null && OrderStatus.isUnPaid(value) && curOrderId.isNotEmpty()) View.VISIBLE else View.GONE
                }
            })
        // A change in the location service setting refreshes both the location tip and the
        // my-location button.
        mainViewModel.locationServiceEnable.observe(viewLifecycleOwner, object : ValueChangeNotifyObserver<Boolean?>() {
            override fun onValueChange(value: Boolean?) {
                showLocationTip()
                updateMyLocationVisible(value)
            }
        })
        // Both this source and locationServiceEnable drive the same button, so whichever changes
        // last decides its visibility.
        locationService.isSuccessOfLastLocation().observe(viewLifecycleOwner, object : ValueChangeNotifyObserver<Boolean?>() {
            override fun onValueChange(value: Boolean?) {
                updateMyLocationVisible(value)
            }
        })
    }

    private fun updateMyLocationVisible(visible: Boolean?) {
        // A null value leaves the button as it is.
        visible ?: return
        binding.myLocation.visibility = if (visible) View.VISIBLE else View.GONE
    }

    private fun initListener() {
        // Opens the order sheet in single-task mode with the id cached by the status observer.
        binding.bottomTip.setOnDupClickListener {
            start(OrderSheetFragment.newInstance(1, curOrderId), ISupportFragment.SINGLETASK)
        }
        binding.startPosition.setOnDupClickListener { showSearchPage(1) }
        binding.endPosition.setOnDupClickListener { showSearchPage(2) }
        binding.openDrawer.setOnDupClickListener {
            mainViewModel.drawerStatus.value = Constants.DRAWER_OPEN_ANIM
        }
        binding.customerService.setOnDupClickListener {
            val customerService = ServiceManager.getInstance().getService(CustomerService::class.java)
            // While a voice call is in progress the chat page is not opened, and the user only
            // gets a toast.
            if (customerService.isCalling()) {
                ToastUtils.show(getString(R.string.voice_call_phone_with_cs))
            } else {
                start(customerService.getChatFragment("Home"))
            }
        }
        // Location is restarted in every case. The map moves only when fine location is granted
        // and a position is already known; otherwise the click has no other effect.
        binding.myLocation.setOnDupClickListener {
            locationService.startContinuousLocation()
            if (PermissionUtils.hasPermissions(basicContext, Manifest.permission.ACCESS_FINE_LOCATION)) {
                locationService.getCurrentPosLiveData().value?.also {
                    mapViewController.moveSelectPoint(it, isAnimation = false)
                    operateSpaceControl?.notifyNotAutoSelectPoint()
                }
            }
        }
        binding.picEntrance.setOnDupClickListener {
            // The seed point is chosen in order: the destination, then the current position, then
            // the default position, so the map pick page always gets a point.
            val stationInfo = currentOrderControl.end.value
                ?: locationService.getCurrentPosLiveData().value ?: locationService.getDefaultPos("")
            start(MapPickConfirmSheetFragment.newInstance(1, SearchBean(stationInfo.name, stationInfo.name, stationInfo.lat, stationInfo.lon)))
        }
    }

    /**
     * The casts require the host to implement FlutterBussinessPageService; otherwise the tap
     * throws a ClassCastException. The city codes of both current points are passed so the search
     * is scoped to them.
     */
    private fun showSearchPage(pointType: Int) {
        (flutterBussinessService as FlutterBussinessPageService).showSearchPage(
            1,
            pointType,
            startCityCode = currentOrderControl.getStartPointCityCode(),
            endCityCode = currentOrderControl.getEndPointCityCode()
        )
    }

    /**
     * Result codes from pages started by this one can open the drawer or the order list; any other
     * code is ignored.
     */
    override fun onFragmentResult(requestCode: Int, resultCode: Int, data: Bundle?) {
        super.onFragmentResult(requestCode, resultCode, data)
        when (resultCode) {
            Constants.CODE_OPEN_DRAWER -> mainViewModel.drawerStatus.value = Constants.DRAWER_OPEN_ANIM
            Constants.CODE_OPEN_ORDER_LIST -> goToOrderFragment()
        }
    }

    /**
     * With actionType 4 the order list is opened. Otherwise the first-fix observer is
     * re-registered, so the map re-centres on the next position, and the destination is cleared
     * under the same rule as in initLocation.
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
     * The END drawer is closed only if the activity has a DrawerLayout with this id; navigation to
     * the order list route happens either way.
     */
    private fun goToOrderFragment() {
        (basicContext.findViewById<View>(R.id.drawer_layout) as? DrawerLayout)?.closeDrawer(GravityCompat.END)
        ARouter.getInstance().build("/order/list").navigation(basicContext)
    }

    /**
     * This runs on each return to the page. It refreshes the tip, resets the z-index for
     * "status_home" and asks for the last order again.
     */
    override fun onSupportVisible() {
        super.onSupportVisible()
        showLocationTip()
        mapViewController.refreshZIndex("status_home")
        // 从确认页带回上车点时移到该点，只处理一次
        if (actionType == 3 && pointType == Constants.START) {
            currentOrderControl.start.value?.also {
                mapViewController.moveSelectPoint(it, isAnimation = true)
            }
            // The types are reset so the next visibility does not move the map to the start point
            // again.
            actionType = 0
            pointType = 0
            operateSpaceControl?.notifyNotAutoSelectPoint()
        }
        lastEndPointControl.requestLastOrder()
        // Re-added on every visibility and removed in onSupportInvisible. Because of the tag, a
        // timeout value already delivered under this tag is not delivered again when the observer
        // is added anew.
        currentOrderControl.dispatchTimeoutStatus.observeWithNotifyOnce(
            this,
            dispatchTimeoutObserver,
            "$FRAGMENT_NAME-DispatchTimeoutStatus"
        )
    }

    /**
     * Shows the timeout dialog only when the page was opened with actionType 5 and the status
     * value is 3; all other pairs are ignored.
     */
    private val dispatchTimeoutObserver = object : IntValueChangeNotifyObserver() {
        override fun onValueChange(value: Int?) {
            if (actionType == 5 && value == 3) {
                timeOutDialog.show()
            }
        }
    }

    /**
     * Checks the system location setting directly, so the call is correct both on visibility and
     * on setting changes.
     */
    private fun showLocationTip() {
        if (!PermissionUtils.getLocationEnable(basicContext)) {
            mainViewModel.tipManager.showTip(this, 0, R.string.share_location_better_pickups)
        } else {
            mainViewModel.tipManager.dismiss(this, R.string.share_location_better_pickups)
        }
    }

    /**
     * Pairs with the observer added in onSupportVisible so the observer is only attached while the
     * page is visible; the current points are saved each time the page is hidden.
     */
    override fun onSupportInvisible() {
        super.onSupportInvisible()
        currentOrderControl.dispatchTimeoutStatus.removeObserver(dispatchTimeoutObserver)
        currentOrderControl.savePointsForCall()
    }

    /**
     * Each lifecycle callback below forwards to the map view's own lifecycle, which the map needs
     * in order to render and to save state.
     */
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
     * The map and both controls are released before the binding is nulled. Observers tied to
     * viewLifecycleOwner have already been removed at this point.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        mapViewService.mapLifeCycle.onDestroy()
        operateSpaceControl?.onDestroy()
        lastEndPointControl.destroy()
        _binding = null
    }

    override fun onBackPressedSupport(): Boolean {
        // The first press, or any press more than 2000 ms after the last one, only shows the toast
        // and is consumed. For example, a press at t = 10000 with exitTime 0 shows the toast; a
        // press at 11500 (1500 ms later) goes to super; a press at 12500 instead (2500 ms later)
        // shows the toast again.
        return if (System.currentTimeMillis() - exitTime > 2000) {
            ToastUtils.show("再按一次退出程序")
            exitTime = System.currentTimeMillis()
            true
        } else {
            super.onBackPressedSupport()
        }
    }
}
