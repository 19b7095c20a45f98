/*
 * Shows a chosen new drop-off point on a map and keeps asking the server for a drop-off estimate
 * until the passenger confirms. onNewArguments reads the point from the arguments and places the
 * end marker. A PollHelper calls requestEstimate while the fragment is visible. A failed request
 * stops polling and opens a retry/back dialog. The estimate itself comes back through
 * currentOrderControl.modifyEndPointApi.newRouteData, whose observer draws the car, the route and
 * the zoom. Confirm and the home button both open ComeContainerFragment, and confirm also passes
 * the latest estimate_id.
 */
package ai.autox.android.xtaxi.passenger.order.ui.fragment.pointconfirm

import ai.autox.android.xtaxi.core.common.databinding.DialogCenterBinding
import ai.autox.android.xtaxi.core.servicemanager.ServiceManager
import ai.autox.android.xtaxi.core.utils.PollHelper
import ai.autox.android.xtaxi.core.utils.ResContext
import ai.autox.android.xtaxi.core.utils.StatusBarUtils
import ai.autox.android.xtaxi.core.utils.isNetworkConnected
import ai.autox.android.xtaxi.core.utils.setOnDupClickListener
import ai.autox.android.xtaxi.passenger.BaseFragment
import ai.autox.android.xtaxi.passenger.api.map.MapAbilityForModifyConfirmStepTwo
import ai.autox.android.xtaxi.passenger.api.map.MapService
import ai.autox.android.xtaxi.passenger.api.map.MapViewService
import ai.autox.android.xtaxi.passenger.bean.base.Lane
import ai.autox.android.xtaxi.passenger.bean.map.data.CarMarkerInfo
import ai.autox.android.xtaxi.passenger.bean.map.response.OrderRoute
import ai.autox.android.xtaxi.passenger.bean.map.response.PositionOrder
import ai.autox.android.xtaxi.passenger.bean.map.response.UnreachedRoutePath
import ai.autox.android.xtaxi.passenger.bean.modify.response.EstimateDropOffData
import ai.autox.android.xtaxi.passenger.bean.order.OrderStatus
import ai.autox.android.xtaxi.passenger.bean.order.StationInfo
import ai.autox.android.xtaxi.passenger.flutter.FlutterContainerAnimationUtils
import ai.autox.android.xtaxi.passenger.fragmentation.ISupportFragment
import ai.autox.android.xtaxi.passenger.order.R
import ai.autox.android.xtaxi.passenger.order.control.CurrentOrderManager
import ai.autox.android.xtaxi.passenger.order.databinding.FragmentConfirmStepTwoBinding
import ai.autox.android.xtaxi.passenger.order.internalapi.SignInterfaceForModifyConfirmFragment
import ai.autox.android.xtaxi.passenger.order.ui.activity.MainActivity
import ai.autox.android.xtaxi.passenger.order.ui.fragment.ComeContainerFragment
import ai.autox.android.xtaxi.passenger.order.utils.ConvertUtils
import ai.autox.android.xtaxi.passenger.ui.view.CustomDialogFragment
import ai.autox.android.xtaxi.passenger.utils.StatusBarColorUtils
import ai.autox.android.xtaxi.passenger.utils.ToastUtils

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.widget.FrameLayout

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentTransaction
import androidx.fragment.app.activityViewModels
import androidx.viewbinding.ViewBinding

import io.reactivex.disposables.Disposable

/**
 * Needs a MainActivity host, because onAttach casts to it and the activity-scoped
 * CurrentOrderManager holds the shared order and estimate data.
 */
class ModifyConfirmStepTwoFragment : BaseFragment(), SignInterfaceForModifyConfirmFragment {

    private lateinit var mainActivity: MainActivity
    /**
     * Both stay -1 until onNewArguments runs, and both are passed on to the search page unchanged.
     */
    private var actionType: Int = -1
    private var originType: Int = -1
    /**
     * The point type handed to showSearchPage, and it is never changed here.
     */
    private var pointType: Int = 2
    /**
     * Assigned only in onNewArguments, so requestEstimate and the route observer must run after it
     * or the lateinit access throws.
     */
    private lateinit var pointPoi: StationInfo
    /**
     * Inflated once per fragment instance on first access, and LazyThreadSafetyMode.NONE assumes
     * main-thread use.
     */
    private val binding: FragmentConfirmStepTwoBinding by lazy(LazyThreadSafetyMode.NONE) {
        FragmentConfirmStepTwoBinding.inflate(basicContext.layoutInflater)
    }

    private val currentOrderControl: CurrentOrderManager by activityViewModels()
    private val mapViewService: MapViewService by lazy(LazyThreadSafetyMode.NONE) {
        ServiceManager.getInstance().getService(MapService::class.java).getMapViewService(basicContext)
    }
    /**
     * Created on first use with location display turned off, so this screen shows only the markers
     * it sets itself.
     */
    private val mapViewController: MapAbilityForModifyConfirmStepTwo by lazy(LazyThreadSafetyMode.NONE) {
        mapViewService.initModifyConfirmStepTwoFragmentControl().apply {
            setLocationEnable(false, false)
        }
    }
    /**
     * Holds the in-flight estimate request so that a new request or view destruction can cancel
     * it.
     */
    private var estimateDropOffDispose: Disposable? = null
    /**
     * Built with the global handler and two 5000 ms values, and every tick calls requestEstimate.
     */
    private val pollHelper = PollHelper(
        ResContext.globalHandler,
        5000L,
        5000L,
    ).apply {
        this.setCallback {
            requestEstimate()
        }
    }

    /**
     * Tapping outside cannot close it. Retry re-requests, and if that succeeds it restores polling
     * that handleEstimateRequestErr stopped. Back pops this page.
     */
    private val errorDialog: CustomDialogFragment by lazy(LazyThreadSafetyMode.NONE) {
        CustomDialogFragment(
            basicContext,
            isOutsideCancel = false,
            initView = { dialog, viewBinding: ViewBinding ->
                val binding = viewBinding as DialogCenterBinding
                binding.title.text = basicContext.getString(R.string.edit_destination_edit_failed)
                binding.content.text = basicContext.getString(R.string.edit_destination_edit_failed_tip)
                binding.cancel.text = basicContext.getString(R.string.edit_destination_edit_failed_retry)
                binding.cancel.setOnClickListener {
                    dialog.dismissDialog()
                    requestEstimate()
                }
                binding.ok.text = basicContext.getString(R.string.edit_destination_edit_failed_back)
                binding.ok.setOnClickListener {
                    dialog.dismissDialog()
                    pop()
                }
            }
        )
    }

    /**
     * Reused for every route update, and its fields are overwritten from the first lane point.
     */
    private val carMarkerInfo = CarMarkerInfo()

    /**
     * A route object used only to draw the car marker, fixed at ORDER_STATUS_COST.
     */
    private val orderRoute = OrderRoute().apply {
        status = OrderStatus.ORDER_STATUS_COST
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Throws ClassCastException if the host is not a MainActivity.
        mainActivity = context as MainActivity
    }

    override fun getFragmentName(): String {
        return FRAGMENT_NAME
    }

    /**
     * Cancels any earlier request so only one runs at a time. Code 10000 counts as success and
     * restores polling. Any other code or a stream error goes to handleEstimateRequestErr. The
     * response body is not read here.
     */
    private fun requestEstimate() {
        estimateDropOffDispose?.dispose()
        estimateDropOffDispose = currentOrderControl.modifyEndPointApi.estimateDropOff(pointPoi).subscribe({
            if (it.code != 10000) {
                handleEstimateRequestErr()
            } else {
                pollHelper.restore()
            }
        }, {
            handleEstimateRequestErr()
        })
    }

    private fun handleEstimateRequestErr() {
        // Stops polling before showing the dialog so no further requests fire while the passenger
        // chooses retry or back.
        pollHelper.stop()
        errorDialog.show()
    }

    override fun onNewArguments() {
        super.onNewArguments()
        // The ?: -1 applies only when arguments is null, because a missing key makes getInt return
        // 0.
        actionType = arguments?.getInt("action_type") ?: -1
        originType = arguments?.getInt("action_origin") ?: -1
        //新终点信息
        pointPoi = arguments?.get("point_poi_key") as StationInfo
        binding.dstnName.text = pointPoi.name
        mapViewController.endMarker().updatePosition(pointPoi)
    }

    override fun onCreateAnimation(transit: Int, enter: Boolean, nextAnim: Int): Animation? {
        // Only an opening transaction that brings this page in gets the enter animation, and every
        // other transition gets the empty one.
        return if (transit == FragmentTransaction.TRANSIT_FRAGMENT_OPEN && enter) {
            FlutterContainerAnimationUtils.createEnterAnimation()
        } else {
            FlutterContainerAnimationUtils.createEmptyAnimation()
        }
    }

    override fun inflateView(inflater: LayoutInflater, container: ViewGroup?): View {
        (binding.pageBack.layoutParams as? ConstraintLayout.LayoutParams)?.let {
            // Pushes the back button below the status bar by the status bar's height.
            it.topMargin = StatusBarUtils.getStatusBarHeight(basicContext)
            binding.pageBack.layoutParams = it
        }
        return binding.root
    }

    override fun onSupportVisible() {
        super.onSupportVisible()
        // Polling runs only while the page is visible and stops again in onSupportInvisible.
        pollHelper.start()
    }

    override fun onSupportInvisible() {
        super.onSupportInvisible()
        pollHelper.stop()
    }

    override fun onResume() {
        super.onResume()
        // The map view needs each host lifecycle event forwarded through mapLifeCycle.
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
        // Stops polling, destroys the map and cancels any pending request, so no callback reaches
        // a destroyed view.
        pollHelper.stop()
        mapViewService.mapLifeCycle.onDestroy()
        estimateDropOffDispose?.dispose()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The -1 values are MATCH_PARENT, so the map fills the container.
        binding.container.addView(mapViewService.view, FrameLayout.LayoutParams(-1, -1))
        mapViewController.endMarker().updateIcon(R.mipmap.ic_dstn_end)

        mapViewService.mapLifeCycle.onCreate(savedInstanceState)
        // Posted so that view heights are measured first. Example: a map 1080 wide gives x = 540.
        // A root of 2000, a bottom panel of 600 and a status bar of 80 give y = (2000 − 600 − 80)
        // / 2 = 660.
        binding.root.post {
            mapViewController.setPointToCenter(
                mapViewService.view.width / 2,
                (binding.root.height - binding.pageBottom.height - StatusBarColorUtils.getStatusBarHeight()) / 2
            )
        }

        binding.pageBack.setOnDupClickListener {
            pop()
        }
        binding.btnHome.setOnDupClickListener {
            goToComePage()
        }

        binding.btnConfirm.setOnDupClickListener {
            if (!isNetworkConnected()) {
                ToastUtils.show(basicContext.getString(R.string.toast_operation_failed_network), 0)
            } else {
                // If no estimate has arrived yet, or the value is not EstimateDropOffData,
                // estimateId is null and the page opens just as the home button does.
                val estimateId =
                    (this@ModifyConfirmStepTwoFragment.currentOrderControl.modifyEndPointApi
                        .newRouteData.value as EstimateDropOffData?)?.estimate_id
                goToComePage(estimateId)
            }

        }

        binding.floatMyLocation.setOnDupClickListener {
            mapViewController.restoreLastZoom(true)
        }

        binding.selectPosition.setOnDupClickListener {
            // Opens the search page with action type 9 so the passenger can pick a different
            // point.
            mainActivity.showSearchPage(
                actionType = 9,
                pointType,
                originType,
                currentOrderControl.getStartPointCityCode(),
                currentOrderControl.getEndPointCityCode(),
            )
        }

        currentOrderControl.modifyEndPointApi.newRouteData
            .observeWithNotifyOnce(this@ModifyConfirmStepTwoFragment, {

                if (it != null) {
                    // Distance and time are converted to km and minute text for the end marker
                    // label.
                    mapViewController.endMarker().updatePointInfo(
                        pointPoi.name,
                        ConvertUtils.getDistanceByKm(it.distance),
                        ConvertUtils.getEstimateTimeByMin(it.estimate_time)
                    )
                    mapViewController.endMarker().show(false)

                    val carToEndRoute = mutableListOf<StationInfo>()
                    val unReachPath = mutableListOf<UnreachedRoutePath>()
                    // Each lane point goes into the zoom bounds and the unreached path. The first
                    // point also places the car, using the heading from the current order route
                    // (0f if missing) and the vehicle asset_id (0 if missing). With a null path
                    // both lists stay empty and the car keeps its previous info.
                    it.estimate_route_path?.let { list ->
                        list.forEachIndexed { index: Int, estimateRoutePath: Lane ->
                            carToEndRoute.add(estimateRoutePath.toStationInfo())
                            if (index == 0) {
                                carMarkerInfo.stationInfo = list[0].toStationInfo()
                                carMarkerInfo.direction =
                                    currentOrderControl.orderRoute.value?.position?.heading?.toFloat()
                                carMarkerInfo.carId =
                                    currentOrderControl.detailOrder.value?.vehicle?.asset_id
                                        ?: 0
                                orderRoute.position = PositionOrder(
                                    currentOrderControl.orderRoute.value?.position?.heading
                                        ?: 0f,
                                    estimateRoutePath.lat,
                                    estimateRoutePath.lon
                                )
                            }

                            unReachPath.add(
                                UnreachedRoutePath(
                                    estimateRoutePath.lat,
                                    estimateRoutePath.lon,
                                    0
                                )
                            )
                        }
                    }
                    // Replaces the whole unreached path each time so the old route is not kept.
                    orderRoute.unreached_route_path = unReachPath
                    mapViewController.carMarker()
                        .updateCarMarkerInfo(carMarkerInfo, orderRoute)
                    // Fits the camera to every route point, with animation.
                    mapViewController.adjustZoom(
                        carToEndRoute.toTypedArray(),
                        isAnimate = true
                    )
                }

            }, "ModifyConfirmStepTwoFragment_route")

        currentOrderControl.currentOrderRoute
            .observeWithNotifyOnce(this@ModifyConfirmStepTwoFragment, {
                // Once arrival at drop-off is confirmed, estimates are no longer requested and any
                // error dialog is closed.
                if (it?.confirmed_arrival_dropoff == true) {
                    pollHelper.stop()
                    errorDialog.dismissDialog()
                }
            }, "order_route_for_ModifyConfirmStepTwoFragment")
    }

    private fun goToComePage(estimateId: String? = null) {
        // SINGLETASK start, with type 9, the current order id and an optional estimate id.
        // estimateId is null from the home button and may be null from confirm.
        start(
            ComeContainerFragment.newInstance(
                9,
                currentOrderControl.orderRoute.value?.order_id,
                estimateId = estimateId
            ), ISupportFragment.SINGLETASK
        )
    }

    companion object {
        private const val FRAGMENT_NAME = "ModifyConfirmStepTwoFragment"

        /**
         * @param pointPoi 修改后的终点
         */
        fun newInstance(
            actionType: Int,
            originType: Int,
            pointPoi: StationInfo,
        ): ModifyConfirmStepTwoFragment {
            // The keys match the ones onNewArguments reads.
            val args = Bundle()
            args.putInt("action_type", actionType)
            args.putInt("action_origin", originType)
            args.putParcelable("point_poi_key", pointPoi)
            val fragment = ModifyConfirmStepTwoFragment()
            fragment.arguments = args
            return fragment
        }

    }
}
