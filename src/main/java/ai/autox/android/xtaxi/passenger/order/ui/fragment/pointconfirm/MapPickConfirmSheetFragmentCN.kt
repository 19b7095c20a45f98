/*
 * Shows a full-screen map with a draggable selection point so the passenger can confirm a pick
 * point, then sends them on to the call page or the home sheet. Arguments carry an action type and
 * a SearchBean under fixed keys, which onNewArguments reads into actionType and pointPoi. After
 * the first layout the map centre is offset and OperateSpaceControl is built. Its selection
 * callback drives the enable flag and the tip and text updates through
 * ConfirmFragmentCommonControl, and the confirm button acts only on that state. Map lifecycle
 * calls are forwarded from the fragment callbacks to mapViewService.mapLifeCycle.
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
import ai.autox.android.xtaxi.passenger.api.map.MapAbilityForParking
import ai.autox.android.xtaxi.passenger.api.map.MapService
import ai.autox.android.xtaxi.passenger.api.map.MapViewService
import ai.autox.android.xtaxi.passenger.api.order.CurrrentOrderService
import ai.autox.android.xtaxi.passenger.api.order.OrderService
import ai.autox.android.xtaxi.passenger.bean.order.StationInfo
import ai.autox.android.xtaxi.passenger.bean.taxi.SearchBean
import ai.autox.android.xtaxi.passenger.constant.Constants
import ai.autox.android.xtaxi.passenger.flutter.FlutterBussinessPageService
import ai.autox.android.xtaxi.passenger.flutter.FlutterBussinessService
import ai.autox.android.xtaxi.passenger.flutter.FlutterContainerAnimationUtils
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

import android.Manifest
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.widget.FrameLayout

import androidx.fragment.app.FragmentTransaction
import androidx.fragment.app.activityViewModels

class MapPickConfirmSheetFragmentCN : BaseFragment(), SignInterfaceForConfirmFragment {


    /**
     * Written only in the OperateSpaceControl selection callback, where it becomes true when the
     * reported value is non-null; while false the confirm button does nothing.
     */
    internal var enable: Boolean = false
    /**
     * Assigned in onAttach by casting the host context, so the host must implement
     * FlutterBussinessService or the cast throws.
     */
    private lateinit var flutterBussinessSesrvice: FlutterBussinessService
    /**
     * Holds 0 until onNewArguments runs, then the bundled value, or -1 when there are no
     * arguments.
     */
    private var actionType = 0
    private val mainViewModel: MainViewModel by activityViewModels()

    /**
     * Assigned in onNewArguments; reading it earlier throws UninitializedPropertyAccessException.
     */
    internal lateinit var pointPoi: SearchBean

    /**
     * Passed to the map controller, OperateSpaceControl, the search page and HomeSheetFragment;
     * this class never reassigns it, so all of them see the same point type.
     */
    internal var pointType = Constants.END
    /**
     * Inflated without a parent from basicContext's inflater; the NONE mode assumes access only
     * from the main thread.
     */
    private val binding: FragmentConfirmBinding by lazy(LazyThreadSafetyMode.NONE) {
        FragmentConfirmBinding.inflate(basicContext.layoutInflater)
    }

    private val currentOrderControl: CurrrentOrderService by lazy {
        ServiceManager.getInstance().getService(OrderService::class.java)
            .getCurretOrderControl(basicContext)
    }

    private val mapViewService: MapViewService by lazy(LazyThreadSafetyMode.NONE) {
        ServiceManager.getInstance().getService(MapService::class.java)
            .getMapViewService(basicContext)
    }

    /**
     * Built from pointType on first access and has its location layer enabled right away;
     * pointType must already hold its final value by then.
     */
    private val mapViewController: MapAbilityForConfirmFragment by lazy(LazyThreadSafetyMode.NONE) {
        mapViewService.initConfirmFragmentControl(this.pointType).apply {
            setLocationEnable(true,true)
        }
    }


    /**
     * Stays null until the post-layout callback in initMapViewController runs. Before that, the ?.
     * calls make the confirm button see a failed save and do nothing.
     */
    internal var operateSpaceControl: OperateSpaceControl? = null
    /**
     * First access also creates mapViewController, because the gesture type and POI marker come
     * from it.
     */
    private val confirmFragmentCommonControl: ConfirmFragmentCommonControl by lazy(LazyThreadSafetyMode.NONE){
        ConfirmFragmentCommonControl(this,mapViewController.gestureType(),mapViewController.poiMarker(),binding)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        flutterBussinessSesrvice = context as FlutterBussinessService
    }


    override fun getFragmentName(): String = "MapPickConfirmSheetFragmentCN"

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

    override fun onNewBundle(args: Bundle?) {
        super.onNewBundle(args)
        initMapCenterPoint {
            mapViewController.moveSelectPoint(StationInfo(pointPoi.lat,pointPoi.lon,""), isAnimation = false)
        }
    }


    /**
     * The control's onNewIntent runs after pointPoi is replaced, so it works with the new point.
     */
    override fun onNewArguments() {
        actionType = arguments?.getInt("action_type") ?: -1
        pointPoi = arguments?.get("point_poi_key") as SearchBean
        confirmFragmentCommonControl.onNewIntent()
    }


    /**
     * initView must add the map view before initMapViewController calls the map's onCreate and
     * schedules centring.
     */
    override fun initViewCreated(view: View, savedInstanceState: Bundle?) {
        registerTipMsg()
        initView()
        initListener()
        initObserver()
        initMapViewController(savedInstanceState)
    }

    /**
     * Posted so that the heights are measured. The y offset is half of the space left above
     * pageBottom after the status bar. For example, root 2000, pageBottom 600 and status bar 80
     * give (2000 - 600 - 80) / 2 = 660, and a map width of 1080 gives x = 540.
     */
    private fun initMapCenterPoint(callback : (()->Unit)? = null){
        binding.root.post {
            mapViewController.setPointToCenter(
                mapViewService.view.width / 2,
                (binding.root.height - binding.pageBottom.height - StatusBarColorUtils.getStatusBarHeight()) / 2,callback
            )
        }
    }

    /**
     * The map gets onCreate first. OperateSpaceControl is created only after the centre is set,
     * and the selection then moves to pointPoi without animation, so the control observes that
     * first move.
     */
    private fun initMapViewController(savedInstanceState: Bundle?){
        mapViewService.mapLifeCycle.onCreate(savedInstanceState)
        initMapCenterPoint {
            this.operateSpaceControl = OperateSpaceControl(
                this,
                mapViewController as MapAbilityForParking,
                pointType,
                currentOrderControl,
                {
                    confirmFragmentCommonControl.updateTextOfFinding()
                },
                mainViewModel,
                {
                    this.enable = it != null
                    // A null or empty parking space id on the final station selects the general
                    // tip for pointPoi; any other id selects the parking tip.
                    if (operateSpaceControl?.selectPointControl?.finallyStationInfo?.extraInfo?.parkingSpaceId.isNullOrEmpty()){
                        confirmFragmentCommonControl.updateTipDisplay(it,pointPoi,pointType)
                    }else{
                        confirmFragmentCommonControl.updateTipDisplayOfParking()
                    }
                    // The text update runs after either tip branch and may receive a null station.
                    confirmFragmentCommonControl.updateText(operateSpaceControl?.selectPointControl?.finallyStationInfo)
                }
            )
            mapViewController.moveSelectPoint(StationInfo(pointPoi.lat,pointPoi.lon,""), isAnimation = false)
        }
    }

    private fun initView() {
        // -1 is MATCH_PARENT, so the map fills the container in both dimensions.
        binding.container.addView(mapViewService.view, FrameLayout.LayoutParams(-1, -1))
        confirmFragmentCommonControl.initView(2)
    }


    private fun initListener() {
        binding.pageBack.setOnDupClickListener {
            onBack()
        }

        binding.selectPosition.setOnDupClickListener {
            (flutterBussinessSesrvice as FlutterBussinessPageService).showSearchPage(
                11,
                pointType,
                startCityCode = currentOrderControl.getStartPointCityCode(),
                endCityCode = currentOrderControl.getEndPointCityCode()
            )
        }

        // Saving alone does not advance; enable must also be true.
        binding.confirmButton.setOnDupClickListener {
            // A failed save is attempted once more before giving up
            val value = operateSpaceControl?.saveAutoSelectPoint() ?: kotlin.run { false }
            val success = value || operateSpaceControl?.saveAutoSelectPoint() ?: false
            if (enable && success) {
                // When both start and end are set, the order can be called directly; otherwise the
                // home sheet is reopened as SINGLETASK for pointType.
                if (currentOrderControl.start.value != null && currentOrderControl.end.value != null) {
                    goToCallPage()
                } else {
                    start(
                        HomeSheetFragment.newInstance(
                            11,
                            pointType
                        ), ISupportFragment.SINGLETASK
                    )
                }
            }
        }

        // Continuous location starts before the permission check, so it starts even without fine
        // location permission.
        binding.floatMyLocation.setOnDupClickListener {
            with(ServiceManager.getInstance().getService(LocationService::class.java)) {
                this.startContinuousLocation()
                if (PermissionUtils.hasPermissions(
                        basicContext,
                        Manifest.permission.ACCESS_FINE_LOCATION
                    )
                ) {
                    // Nothing moves until a current position exists. The select tip is hidden only
                    // once, guarded by isHideSelectTip.
                    this.getCurrentPosLiveData().value?.let {
                        if (!confirmFragmentCommonControl.isHideSelectTip){
                            confirmFragmentCommonControl.isHideSelectTip = true
                            confirmFragmentCommonControl.hideSelectTip()
                        }
                        mapViewController.moveSelectPoint(it, isAnimation = false)
                    }
                }
            }

        }
    }

    private fun initObserver() {
        // A change in location service state refreshes both the permission tip and the my-location
        // button.
        mainViewModel.locationServiceEnable.observe(viewLifecycleOwner,object : ValueChangeNotifyObserver<Boolean>(){
            override fun onValueChange(value: Boolean?) {
                showLocationTip()
                updateMyLocationVisible(value)
            }
        })


        ServiceManager.getInstance().getService(LocationService::class.java)
            .isSuccessOfLastLocation().observe(
                viewLifecycleOwner,
                object : ValueChangeNotifyObserver<Boolean>(){
                    override fun onValueChange(value: Boolean?) {
                        updateMyLocationVisible(value)
                    }
                }
            )

    }

    /**
     * A null value leaves the button's visibility as it was.
     */
    private fun updateMyLocationVisible(visible: Boolean?) {
        if (visible == true) {
            binding.floatMyLocation.visibility = View.VISIBLE
        } else if (visible == false) {
            binding.floatMyLocation.visibility = View.GONE
        }
    }




    private fun onBack() {
        pop()
    }

    /**
     * Always returns true, so the back press is consumed here and handled by pop.
     */
    override fun onBackPressedSupport(): Boolean {
        onBack()
        return true
    }


    private fun goToCallPage() {
        start(
            CallXTaxiSheetFragment.newInstance(
                3
            ), ISupportFragment.SINGLETASK
        )
    }

    /**
     * Only an opening transition entering this fragment is animated; all other cases use the empty
     * animation.
     */
    override fun onCreateAnimation(transit: Int, enter: Boolean, nextAnim: Int): Animation? {


        return if (transit == FragmentTransaction.TRANSIT_FRAGMENT_OPEN) {
            if (enter) {
                FlutterContainerAnimationUtils.createEnterAnimation()
            } else {
                FlutterContainerAnimationUtils.createEmptyAnimation()
            }
        } else {
            FlutterContainerAnimationUtils.createEmptyAnimation()
        }




    }

    override fun onSupportVisible() {
        super.onSupportVisible()
        showLocationTip()
        mapViewController.refreshZIndex("status_confirm_end")
    }

    /**
     * The tip is shown at a dp_55 offset while location is disabled and dismissed as soon as it is
     * enabled, so repeated calls keep it in step.
     */
    private fun showLocationTip(){
        if (!PermissionUtils.getLocationEnable(basicContext)){
            mainViewModel.tipManager.showTip(
                this@MapPickConfirmSheetFragmentCN,
                ResUtils.getDimen(R.dimen.dp_55), R.string.share_location_better_pickups
            )
        }
        else {
            mainViewModel.tipManager.dismiss(
                this@MapPickConfirmSheetFragmentCN,
                R.string.share_location_better_pickups
            )
        }
    }

    /**
     * The start, resume, pause, stop and save-state callbacks each call super first, then forward
     * the same event to the map.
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
     * The map is destroyed together with the view rather than in onDestroy, and
     * OperateSpaceControl is released at the same point.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        mapViewService.mapLifeCycle.onDestroy()
        operateSpaceControl?.onDestroy()
    }

    companion object {
        private const val FRAGMENT_NAME = "MapPickConfirmSheetFragmentCN"
        /**
         * The bundle keys must match the ones onNewArguments reads, since that is where they are
         * unpacked.
         */
        fun newInstance(actionType: Int,pointPoi: SearchBean) : MapPickConfirmSheetFragmentCN {
            val args = Bundle()
            args.putInt("action_type", actionType)
            args.putParcelable("point_poi_key", pointPoi)
            val fragment = MapPickConfirmSheetFragmentCN()
            fragment.arguments = args
            return fragment
        }

        /**
         * Replaces the whole arguments bundle of an existing instance. The cast means only this
         * fragment type may be passed.
         */
        fun resetArgument(fragment: BaseFragment, actionType: Int,pointPoi: SearchBean){
            val args = Bundle()
            args.putInt("action_type", actionType)
            args.putParcelable("point_poi_key", pointPoi)
            (fragment as MapPickConfirmSheetFragmentCN).arguments = args
        }
    }


}
