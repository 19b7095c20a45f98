/*
 * Shows the trip confirmation sheet: it places start and end markers and the estimated route on a
 * shared map view, displays the fare, and creates an order when the call button is tapped.
 * onNewArguments asks the current-order control to estimate a price and passes calculateAnim as
 * the callback. The priceInfo observer then draws the route and price, ends the loading dialog and
 * sends the error code to dealErrorCode. The order observer handles the create-order result and
 * moves to ComeContainerFragment on success. The loading dialog's flag is state shared by
 * calculateAnim, the priceInfo observer and onSupportVisible, so a loading requested while the
 * page is hidden starts once it becomes visible, unless a price result has already set the flag to
 * finished. This fragment's own lifecycle callbacks are forwarded to the map view, and _onBackDone
 * keeps the start and end observers from redrawing after a back navigation has reset the points.
 */
package ai.autox.android.xtaxi.passenger.order.ui.fragment

import ai.autox.android.xtaxi.core.servicemanager.ServiceManager
import ai.autox.android.xtaxi.core.utils.ResUtils
import ai.autox.android.xtaxi.core.utils.getFormat2
import ai.autox.android.xtaxi.core.utils.setOnDupClickListener
import ai.autox.android.xtaxi.passenger.BaseFragment
import ai.autox.android.xtaxi.passenger.api.customer.CustomerService
import ai.autox.android.xtaxi.passenger.api.login.LoginService
import ai.autox.android.xtaxi.passenger.api.map.LocationService
import ai.autox.android.xtaxi.passenger.api.map.MapAbilityForCallFragment
import ai.autox.android.xtaxi.passenger.api.map.MapService
import ai.autox.android.xtaxi.passenger.api.map.MapUtilService
import ai.autox.android.xtaxi.passenger.api.map.MapViewService
import ai.autox.android.xtaxi.passenger.api.order.CurrrentOrderService
import ai.autox.android.xtaxi.passenger.api.order.OrderService
import ai.autox.android.xtaxi.passenger.bean.map.response.PriceResInfo
import ai.autox.android.xtaxi.passenger.bean.order.StationInfo
import ai.autox.android.xtaxi.passenger.bean.taxi.CarHornBean
import ai.autox.android.xtaxi.passenger.constant.Constants
import ai.autox.android.xtaxi.passenger.flutter.FlutterContainerAnimationUtils
import ai.autox.android.xtaxi.passenger.fragmentation.ISupportFragment
import ai.autox.android.xtaxi.passenger.order.R
import ai.autox.android.xtaxi.passenger.order.control.manager.TextManager
import ai.autox.android.xtaxi.passenger.order.databinding.FragmentCallXtaxiBinding
import ai.autox.android.xtaxi.passenger.order.ui.activity.MainActivity
import ai.autox.android.xtaxi.passenger.order.ui.dialog.DialogManager
import ai.autox.android.xtaxi.passenger.order.ui.viewmodel.MainViewModel
import ai.autox.android.xtaxi.passenger.order.utils.ConvertUtils
import ai.autox.android.xtaxi.passenger.order.utils.KvUtils
import ai.autox.android.xtaxi.passenger.ui.view.CustomDialogFragment
import ai.autox.android.xtaxi.passenger.utils.ALog
import ai.autox.android.xtaxi.passenger.utils.CountryUtils
import ai.autox.android.xtaxi.passenger.utils.SpanTextManager
import ai.autox.android.xtaxi.passenger.utils.StatusBarColorUtils
import ai.autox.android.xtaxi.passenger.utils.ToastUtils
import ai.autox.android.xtaxi.passenger.utils.ext.startCountDownTimer

import android.content.Context
import android.graphics.Paint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.widget.FrameLayout

import androidx.fragment.app.FragmentTransaction
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope

import com.alibaba.android.arouter.facade.Postcard
import com.alibaba.android.arouter.facade.callback.NavCallback
import com.alibaba.android.arouter.launcher.ARouter

import io.reactivex.disposables.Disposable

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * The host must be a MainActivity, because onAttach casts the context to it and the search page is
 * opened through it.
 */
class CallXTaxiSheetFragment() : BaseFragment() {

    /**
     * Assigned in onAttach, so it is ready before any view callback or click listener runs.
     */
    private lateinit var mainActivity: MainActivity
    /**
     * Scoped to the activity, so modifyStartCount, tipManager and drawerStatus are the same
     * instances that other fragments of this activity use.
     */
    private val mainViewModel: MainViewModel by activityViewModels()
    private var orderId: String? = null
    /**
     * A value of 4 means the start and end points came in the arguments and back returns to the
     * order list; any other value makes back go home.
     */
    private var actionType: Int = 0

    /**
     * Created on first use and reused; its flag field holds one of the CALCULATE_ constants and
     * drives whether the loading is replayed on visibility.
     */
    private val calculateLoadingDialog: CustomDialogFragment by lazy(LazyThreadSafetyMode.NONE) {
        val message = basicContext.getString(R.string.dialog_path_calculate)
        DialogManager.newDialogLoading(basicContext, message)
    }

    /**
     * Each error dialog is built once and reused, and its single action calls onBack, which leaves
     * this page.
     */
    private val calculateError10014: CustomDialogFragment by lazy(LazyThreadSafetyMode.NONE) {
        DialogManager.newDialogCalculateError10014(basicContext) { onBack() }
    }

    private val calculateError10016: CustomDialogFragment by lazy(LazyThreadSafetyMode.NONE) {
        DialogManager.newDialogCalculateError10016(basicContext) { onBack() }
    }

    private val calculateError10031: CustomDialogFragment by lazy(LazyThreadSafetyMode.NONE) {
        DialogManager.newDialogCalculateError10031(basicContext) { onBack() }
    }

    private val calculateError10040: CustomDialogFragment by lazy(LazyThreadSafetyMode.NONE) {
        DialogManager.newDialogCalculateError10040(basicContext) { onBack() }
    }

    /**
     * The first action goes home and the second calls tryAgain, which restarts the price estimate
     * with the loading animation.
     */
    private val calculateErrorNetwork: CustomDialogFragment by lazy(LazyThreadSafetyMode.NONE) {
        DialogManager.newDialogCalculateErrorNetwork(
            basicContext,
            { goHome() }) { tryAgain() }
    }

    /**
     * dealErrorCode shows it for 10020, 50000 and 50003, and also for any code it does not list.
     */
    private val calculateError10020: CustomDialogFragment by lazy(LazyThreadSafetyMode.NONE) {//其余错误
        DialogManager.newDialogCalculateError10020(
            basicContext,
            { goHome() }) { tryAgain() }
    }


    companion object{
        /**
         * The keys written here are the ones onNewArguments reads; start and end are only applied
         * when actionType is 4.
         */
        fun newInstance(actionType: Int, orderId: String? = null, start: StationInfo? = null,end: StationInfo? = null): CallXTaxiSheetFragment {
            val arg = Bundle()
            arg.putInt("action_type", actionType)
            arg.putString("arg_order_id", orderId)
            arg.putParcelable("arg_start", start)
            arg.putParcelable("arg_end", end)
            val fragment = CallXTaxiSheetFragment()
            fragment.arguments = arg
            return fragment
        }

        /**
         * START means a loading was requested but not shown, LOADING means the dialog is on
         * screen, and FINISH means a price result has arrived.
         */
        const val CALCULATE_START = 0x01
        const val CALCULATE_LOADING = 0x02
        const val CALCULATE_FINISH = 0x03
    }

    /**
     * If the page is not visible, the flag stays START and onSupportVisible calls startLoading
     * later; the priceInfo observer overwrites it with FINISH when a result comes first.
     */
    private var calculateAnim: () -> Unit = {
        calculateLoadingDialog.flag = CALCULATE_START
        if (isVisible) {
            startLoading()
        } else {
            finishLoading()
        }
    }

    /**
     * A custom getter, so each access builds a new dialog with the start name current at tap time;
     * cancelling re-enables the call button and confirming creates the order.
     */
    private val customDialogFragment get() = run {
        DialogManager.newDialogTooFar(basicContext, currentOrderControl.start.value?.name, { setBtnAlphaByEnable(enable = true) }) {
            goComePage()
        }
    }

    /**
     * Used for code 10000; the loading dialog is not touched here and is closed separately by
     * finishLoading.
     */
    private fun dismissAllDialog() {
        calculateError10014.dismissDialog()
        calculateError10016.dismissDialog()
        calculateError10020.dismissDialog()
        calculateError10031.dismissDialog()
        calculateError10040.dismissDialog()
        calculateErrorNetwork.dismissDialog()
    }

    /**
     * Holds the timeout countdown from startLoading; finishLoading cancels it, and so does each
     * new startLoading.
     */
    private var job: Job? = null

    /**
     * If the countdown ends while the dialog is still showing, the dialog is closed, the call
     * button stays disabled and an estimate error toast is shown; a normal result reaches
     * finishLoading first, which cancels the countdown.
     */
    private fun startLoading() {
        mapViewController.refreshZIndex("status_calculate")
        calculateLoadingDialog.flag = CALCULATE_LOADING
        calculateLoadingDialog.show()
        setBtnAlphaByEnable(enable = false)
        // Cancelling first keeps only one timeout active when loading is restarted.
        job?.cancel()
        job=startCountDownTimer(10, finished = {
            if(calculateLoadingDialog.isShowing) {
                calculateLoadingDialog.dismissDialog()
                setBtnAlphaByEnable(enable = false)
                ToastUtils.show(basicContext.getString(R.string.call_estimate_error))
            }
        })
    }

    internal fun finishLoading() {
        job?.cancel()
        calculateLoadingDialog.dismissDialog()
    }

    private fun initView() {
        // The price shows "-" until the first priceInfo result fills it in.
        SpanTextManager.setPriceNumber(binding.priceNumber, "-")
        binding.costOriginal.paint.flags = Paint.STRIKE_THRU_TEXT_FLAG //中横线
    }


    private var orderDetailDisposable: Disposable? = null

    /**
     * Non-null only between inflateView and onDestroyView; reading binding outside that window
     * throws.
     */
    private var _binding: FragmentCallXtaxiBinding? = null
    internal val binding: FragmentCallXtaxiBinding get() = _binding!!

    private fun disposeOrderDetail() {
        orderDetailDisposable?.let {
            if (!it.isDisposed) {
                it.dispose()
            }
        }
    }

    /**
     * Resolved when the fragment is constructed, unlike the map view services, which are created
     * lazily with basicContext.
     */
    private val mapUtils: MapUtilService = ServiceManager.getInstance().getService(MapService::class.java).mapUtils

    private val currentOrderControl: CurrrentOrderService by lazy(LazyThreadSafetyMode.NONE) { ServiceManager.getInstance().getService(OrderService::class.java).getCurretOrderControl(basicContext) }

    /**
     * Set by onBack for actionType 4 before the points are restored, so the observers ignore the
     * restored values; onNewArguments clears it again.
     */
    private var _onBackDone = false

    /**
     * Every observer is bound to viewLifecycleOwner, so they stop at onDestroyView, which is also
     * when the binding is cleared.
     */
    private fun initObserver() {
        currentOrderControl.apply {
            //起点
            start.observe(viewLifecycleOwner) {
                if (it == null) return@observe
                // After a back navigation the restored point must not redraw the marker or text on
                // the page being left.
                if (_onBackDone) return@observe
                TextManager.updateText(binding.startPosition, 0, TextManager.getStationInfoTextName(basicContext, it), 1)
                val marker = mapViewController.startMarker()
                marker.updateInfo(it.name, R.mipmap.ic_pick_start)
                marker.updatePosition(it)
                marker.show(false)
            }
            //终点
            end.observe(viewLifecycleOwner) {
                if (it == null) return@observe
                if (_onBackDone) return@observe
                binding.endPosition.text = it.name
                val marker = mapViewController.endMarker()
                marker.updateInfo(it.name, null, null, R.mipmap.ic_dstn_end)
                marker.updatePosition(it)
                marker.show(false)
            }

            // Called on every priceInfo update, including a null one, so the marker and path are
            // reset before it checks the result.
            priceInfo.observeWithNotifyOnce(viewLifecycleOwner, androidx.lifecycle.Observer {
                // With null data the end marker is redrawn without distance and time, so values
                // from an earlier estimate disappear.
                updateMarkerOfMap(it?.data)
                // The old route is removed first, so a failed estimate leaves no stale path on the
                // map.
                mapViewController.getMapPathWidgetService().removePath()

                // Set before the null check so that onSupportVisible will not restart loading; a
                // null result returns before finishLoading, so the loading dialog is then closed
                // only by the countdown.
                calculateLoadingDialog.flag = CALCULATE_FINISH
                if (it == null) {
                    return@Observer
                }
                val data = it.data
                if (data == null) {
                    SpanTextManager.setPriceNumber(binding.priceNumber, "-")
                    setBtnAlphaByEnable(false)
                    ToastUtils.show(getString(R.string.call_estimate_error))
                } else {
                    updatePathOfMap(data)
                    if (data.prices.isNotEmpty()) {
                        // With no discount amount, the page shows "0" and the struck original
                        // price; for example, an estimate_price of 1250 passes 12.5 to getFormat2.
                        if(data.prices[0].bidAct.discountAmount == 0.00) {
                            SpanTextManager.setPriceNumber(binding.priceNumber, "0")
                            binding.costOriginal.visibility = View.VISIBLE
                            binding.costOriginal.text = String.format(
                                getString(
                                    if (CountryUtils.isUs()) R.string.call_price_original_us
                                    else R.string.call_price_original
                                ), getFormat2(data.prices[0].estimate_price / 100)
                            )
                        } else {
                            // Amounts are divided by 100 before formatting; for example, a
                            // discountAmount of 880.0 shows getFormat2(8.8).
                            SpanTextManager.setPriceNumber(binding.priceNumber, getFormat2(data.prices[0].bidAct.discountAmount / 100))
                            // When the discount amount equals the estimate, there is no reduction
                            // to show, so the struck original price is hidden.
                            if (data.prices[0].bidAct.discountAmount == data.prices[0].estimate_price) {
                                binding.costOriginal.visibility = View.GONE
                            } else {
                                binding.costOriginal.visibility = View.VISIBLE
                                binding.costOriginal.text = String.format(
                                    getString(
                                        if (CountryUtils.isUs()) R.string.call_price_original_us
                                        else R.string.call_price_original
                                    ), getFormat2(data.prices[0].estimate_price / 100.0)
                                )
                            }
                        }
                        // The call button is enabled only when at least one price came back.
                        setBtnAlphaByEnable(true)
                    } else {
                        SpanTextManager.setPriceNumber(binding.priceNumber, "-")
                        setBtnAlphaByEnable(false)
                    }
                }
                // The loading ends 500 ms later on the main thread, in the fragment's
                // lifecycleScope, so the dialog stays briefly over the finished route.
                mapViewController.refreshZIndex("status_calculate_finish")
                lifecycleScope.launch {
                    delay(500L)
                    withContext(Dispatchers.Main) {
                        finishLoading()
                    }
                }
                // Runs even when data is present, because dealErrorCode treats 10000 as a signal
                // to close any open error dialog.
                dealErrorCode(it.errCode)
            }, "call page priceInfo")

            //创建订单
            order.observe(viewLifecycleOwner, androidx.lifecycle.Observer {
                // A result that arrives while the page is not visible is only logged, and the call
                // button keeps its loading state.
                if (!isSupportVisible()) {
                    ALog.e("CallXTaxiSheetFragment", "orderException:" + it.data?.order_id)
                    return@Observer
                }
                binding.callTaxi.setLoading(false)
                setBtnAlphaByEnable(true)
                val data = it.data
                if (data != null) {
                    // This block runs on success: tips for the next page are cleared and the horn
                    // counter is replaced with an empty map before navigating.
                    mainViewModel.modifyStartCount = 2
                    mainViewModel.tipManager.run {
                        clearPage(ComeContainerFragment.getFragmentName())
                    }
                    KvUtils.carHornCount =
                        CarHornBean(
                            HashMap()
                        )

                    // cancelOrder is cleared before the next page is started.
                    cancelOrder.value = null
                    // SINGLETASK with action 6 and the new order id opens the in-trip page.
                    start(
                        ComeContainerFragment.newInstance(
                            6, data.order_id
                        ), ISupportFragment.SINGLETASK
                    )
                } else if (it.errCode == 40013) {
                    ServiceManager.getInstance()
                        .getService(LoginService::class.java)
                        .goToRefuePage(basicContext)
                    ToastUtils.dShow("用户不在白名单中")
                } else if (it.errCode != -1 && !it.errMsg.isNullOrEmpty()) {
                    ToastUtils.show(it.errMsg)
                } else if (it.errCode != -3) {
                    ToastUtils.dShow(it.toString())
                }
            })
        }
    }

    /**
     * Nothing is shown unless the page is visible to the user. Mapped examples: 10021 shows the
     * 10016 dialog, 50003 shows the 10020 dialog, and 10000 only closes dialogs.
     */
    private fun dealErrorCode(errorCode: Int) {
        ALog.i("CallXTaxiSheetFragment", "error:$errorCode  visible:${isVisibleToUser()}")
        if (!isVisibleToUser()) {
            return
        }
        when (errorCode) {
            -1 -> calculateErrorNetwork.show()
            10040 -> calculateError10040.show()
            10016, 10021 -> calculateError10016.show()
            10014 -> calculateError10014.show()
            10031 -> calculateError10031.show()
            10020, 50000, 50003 -> calculateError10020.show()
            10000 -> {
                dismissAllDialog()
            }
            else -> calculateError10020.show()
        }
    }

    /**
     * Only an opening transaction that enters gets the enter animation; exits, pops and re-entries
     * use the empty animation.
     */
    override fun onCreateAnimation(transit: Int, enter: Boolean, nextAnim: Int): Animation? {
        return if (transit == FragmentTransaction.TRANSIT_FRAGMENT_OPEN && enter) {
            FlutterContainerAnimationUtils.createEnterAnimation()
        } else {
            FlutterContainerAnimationUtils.createEmptyAnimation()
        }
    }

    private fun initMapViewRect() {
        // Posted so that root and pageBottom have measured heights; _binding is checked because
        // the view may be destroyed before the runnable runs.
        binding.root.post {
            val currentBinding = _binding ?: return@post
            // 地图中心点放在底部面板以上区域的中间
            mapViewController.setPointToCenter(
                mapViewService.view.width / 2,
                (currentBinding.root.height - currentBinding.pageBottom.height - StatusBarColorUtils.getStatusBarHeight() + ResUtils.getDimen(R.dimen.dp_20)) / 2
            )
            val padding = mapViewController.getPaddingHorizontal(currentOrderControl.start.value?.lon, currentOrderControl.end.value?.lon)
            // Only the points that are set are passed, so with no end yet the zoom fits the start
            // alone.
            mapViewController.adjustZoom(listOfNotNull(currentOrderControl.start.value, currentOrderControl.end.value).toTypedArray(),
                padding.first,
                padding.second,
                ResUtils.dp2px(200F),
                ResUtils.dp2px(100F),
                false,
                false)
        }
    }

    /**
     * Does nothing when no end point is set; otherwise it shows distance and time only when price
     * info exists.
     */
    private fun updateMarkerOfMap(info: PriceResInfo?) {
        currentOrderControl.end.value?.let {
            if (info == null) {
                mapViewController.endMarker().run {
                    updateInfo(it.name, null, null, R.mipmap.ic_dstn_end)
                    updatePosition(it)
                    show(false)
                }
            } else {
                mapViewController.endMarker().run {
                    updateInfo(
                        it.name, ConvertUtils.getDistanceByKm(info.distance), ConvertUtils.getEstimateTimeByMin(info.estimate_time), R.mipmap.ic_dstn_end
                    )
                    updatePosition(it)
                    show(false)
                }
            }
        }
    }

    /**
     * Draws the route, then zooms in two passes: first to start and end, then, once that camera
     * move reports that it has finished, again with padding refined from the route and the
     * associated points.
     */
    private fun updatePathOfMap(info: PriceResInfo?) {
        if (info == null) return
        val lanes = info.estimate_route_path
        mapViewController.getMapPathWidgetService().run {
            drawPath(lanes.map { StationInfo(it.lat, it.lon) }, color = ResUtils.getColor(R.color.green_81c6a3))
        }
        val pathLatLon = ArrayList<StationInfo>()
        currentOrderControl.start.value?.let { pathLatLon.add(it) }
        currentOrderControl.end.value?.let { pathLatLon.add(it) }
        val startX = currentOrderControl.start.value?.lon
        val endX = currentOrderControl.end.value?.lon
        val padding = mapViewController.getPaddingHorizontal(startX, endX)
        mapViewController.adjustZoom(
            pathLatLon.toTypedArray(), padding.first,  padding.second, ResUtils.dp2px(200F), ResUtils.dp2px(100F),
            true, false,
            { _, isFinished ->
                if (isFinished) {
                    // The refined padding goes through getHorizontalPadding, dealPathPadding and
                    // enhancePadding in that order, and each step takes the previous result.
                    val associatedPoints = mapViewController.getAssociatedPoints(currentOrderControl.start.value, currentOrderControl.end.value)
                    var finallyPadding = mapUtils.getHorizontalPadding(associatedPoints, currentOrderControl.start.value, currentOrderControl.end.value)
                        .run {
                            Pair(first, second)
                        }
                    finallyPadding = mapUtils.dealPathPadding(finallyPadding, info.estimate_route_path, associatedPoints)
                    finallyPadding = mapUtils.enhancePadding(finallyPadding, info.estimate_route_path, currentOrderControl.start.value?.lon, currentOrderControl.end.value?.lon, padding)
                    ALog.i("CallXTaxiSheetFragment", "padding $finallyPadding")
                    if (associatedPoints.isNotEmpty()) { //设置中心点居中
                        mapViewController.adjustZoom(
                            associatedPoints.toTypedArray(),
                            finallyPadding.first ?: padding.first,
                            finallyPadding.second ?: padding.second,
                            ResUtils.dp2px(200F),
                            ResUtils.dp2px(100F),
                            false, true
                        )
                    } else {
                        ALog.e("CallXTaxiSheetFragment", "associatedPoints is Empty")
                    }
                } else {
                    // If the first pass did not finish, the stored camera update is cleared and no
                    // second pass is made.
                    mapViewController.clearLastCameraUpdate()
                    ALog.e("CallXTaxiSheetFragment", "first adjustZoom is failed")
                }
            }
        )
    }

    private fun initListener() {
        with(binding) {
            pageBack.setOnDupClickListener { onBack() }
            myLocation.setOnDupClickListener {
                // If the previous zoom cannot be restored, the route and two-pass zoom are rebuilt
                // from the cached priceInfo.
                val status = mapViewController.restoreLastZoom(true)
                if (!status) {
                    val info = currentOrderControl.priceInfo.value
                    updatePathOfMap(info?.data)
                }
            }
            startPosition.setOnDupClickListener {
                // The start field passes 1 and the end field passes 2; both pass the city codes of
                // the current points.
                mainActivity.showSearchPage(6, 1, startCityCode = currentOrderControl.getStartPointCityCode(), endCityCode = currentOrderControl.getEndPointCityCode())
            }
            endPosition.setOnDupClickListener {
                mainActivity.showSearchPage(6, 2, startCityCode = currentOrderControl.getStartPointCityCode(), endCityCode = currentOrderControl.getEndPointCityCode())
            }
            callTaxi.setOnDupClickListener {
                // The button is disabled with a spinner first, so repeat taps are blocked;
                // cancelling the too-far dialog or getting an order result enables it again.
                setBtnAlphaByEnable(enable = false, needLoading = true)
                if (isTooFar()) {
                    customDialogFragment.show()
                } else {
                    goComePage()
                }
            }
            openDrawer.setOnDupClickListener {
                mainViewModel.drawerStatus.value = Constants.DRAWER_OPEN_ANIM
            }
            customerService.setOnDupClickListener {
                // While a call is active, a toast is shown and the chat page is not opened.
                if (ServiceManager.getInstance().getService(CustomerService::class.java).isCalling()){
                    ToastUtils.show(getString(R.string.voice_call_phone_with_cs))
                    return@setOnDupClickListener
                }
                start(ServiceManager.getInstance().getService(CustomerService::class.java).getChatFragment("OrderConfirm"))
            }
        }
    }

    /**
     * Returns false when either the current position or the start is unknown; for example, a
     * distance of 1000.0 is not too far, but 1000.5 is.
     */
    private fun isTooFar(): Boolean {
        val currentPos = ServiceManager.getInstance().getService(LocationService::class.java).getCurrentPosLiveData().value ?: return false
        val startPos = currentOrderControl.start.value ?: return false
        val distance = mapViewController.calculateDistance(currentPos, startPos)
        return distance > 1000.0f
    }

    /**
     * Uses the same callback as onNewArguments, so a retry shows the loading dialog again.
     */
    internal fun tryAgain() {
        currentOrderControl.estimatePrice(callback = calculateAnim)
    }

    /**
     * needLoading defaults to false, so every call without it also stops the button spinner.
     */
    private fun setBtnAlphaByEnable(enable: Boolean, needLoading: Boolean = false) {
        if (enable) {
            binding.callTaxi.alpha = 1f
            binding.callTaxi.setBtnEnable(true)
        } else {
            binding.callTaxi.alpha = 0.5f
            binding.callTaxi.setBtnEnable(false)
        }
        binding.callTaxi.setLoading(needLoading)
        binding.callTaxi.invalidate()
    }

    override fun getFragmentName(): String = "CallXTaxiSheetFragment"

    private val mapViewService: MapViewService by lazy(LazyThreadSafetyMode.NONE) {
        ServiceManager.getInstance().getService(MapService::class.java).getMapViewService(basicContext)
    }

    /**
     * Created once; location display is switched on when the controller is first obtained.
     */
    private val mapViewController: MapAbilityForCallFragment by lazy(LazyThreadSafetyMode.NONE) {
        mapViewService.initCallXTaxiSheetFragmentControl().apply {
            setLocationEnable(true, true)
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Throws ClassCastException if the host is not a MainActivity.
        mainActivity = context as MainActivity
    }

    override fun inflateView(inflater: LayoutInflater, container: ViewGroup?): View {
        _binding = FragmentCallXtaxiBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun initViewCreated(view: View, savedInstanceState: Bundle?) {
        // The map view is attached and its onCreate runs before initMapViewRect posts the layout
        // measurement, which needs the map view's width.
        binding.container.addView(mapViewService.view, FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT))
        mapViewService.mapLifeCycle.onCreate(savedInstanceState)
        initMapViewRect()
        initView()
        // Observers are registered after the views exist, because their first callbacks write to
        // the binding.
        initObserver()
        initListener()
    }

    /**
     * Reads the arguments again, applies the passed points only for action 4, drops the old camera
     * update so zoom is computed fresh, and starts a new estimate.
     */
    override fun onNewArguments() {
        super.onNewArguments()
        actionType = arguments?.getInt("action_type") ?: 0
        orderId = arguments?.getString("arg_order_id")
        if (actionType == 4) {
            currentOrderControl.setPointInfo(arguments?.getParcelable("arg_start"), arguments?.getParcelable("arg_end"))
        }
        mapViewController.clearLastCameraUpdate()
        _onBackDone = false
        currentOrderControl.estimatePrice(callback = calculateAnim)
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

    override fun onSupportVisible() {
        super.onSupportVisible()
        // A loading requested while the page was hidden is shown now; LOADING or FINISH leave it
        // as is.
        if (calculateLoadingDialog.flag == CALCULATE_START) {
            startLoading()
        }
    }

    override fun onPause() {
        super.onPause()
        mapViewService.mapLifeCycle.onPause()
    }

    internal fun goHome() {
        start(HomeSheetFragment.newInstance(6), ISupportFragment.SINGLETASK)
    }

    internal fun goComePage() {
        currentOrderControl.createOrder()
    }

    /**
     * For action 4 the flag is set before the points are restored, and the page is popped 500 ms
     * after the order list route arrives; any other action goes home.
     */
    internal fun onBack() {
        if (actionType == 4) {
            _onBackDone = true
            currentOrderControl.restorePointsForCall()//重置起终点
            ARouter.getInstance().build("/order/list").navigation(basicContext, object : NavCallback() {
                override fun onArrival(postcard: Postcard) {
                    binding.root.postDelayed({ pop() }, 500L)
                }
            })
        } else {
            goHome()
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        mapViewService.mapLifeCycle.onSaveInstanceState(outState)
    }

    override fun onDestroyView() {
        // The loading dialog is closed before the view is torn down; the binding is cleared last,
        // after the map view has been destroyed.
        calculateLoadingDialog.dismissDialog()
        super.onDestroyView()
        disposeOrderDetail()
        mapViewService.mapLifeCycle.onDestroy()
        _binding = null
    }

    override fun onBackPressedSupport(): Boolean {
        // Always consumes the back press, so the onBack routing replaces the default pop.
        onBack()
        return true
    }

}
