/*
 * Shows the detail page for one order: a map with start and end markers and the route, the fare
 * with itemized rows, the order state, a pay button, and a star rating that submits itself after a
 * countdown. initViewCreated reads the arguments, puts the page on the empty placeholder and calls
 * requestDetail. The response flows into initBottomOrderDetail, which fills the map and fare rows
 * and writes a state code to detailViewModel.detailStatus. The observer from initObserver turns
 * that code into visible groups and button state, and the next button and goPay read or write the
 * same LiveData. One CountDownTask serves two rating phases told apart by tag, and each fragment
 * lifecycle callback is forwarded to the map.
 */
package ai.autox.android.xtaxi.passenger.order.ui.fragment

import ai.autox.android.xtaxi.core.servicemanager.ServiceManager
import ai.autox.android.xtaxi.core.ui.PageStatusManager
import ai.autox.android.xtaxi.core.utils.CountDownTask
import ai.autox.android.xtaxi.core.utils.NoDoubleClickListener
import ai.autox.android.xtaxi.core.utils.ResContext
import ai.autox.android.xtaxi.core.utils.ResUtils
import ai.autox.android.xtaxi.core.utils.StatusBarUtils
import ai.autox.android.xtaxi.core.utils.getFormat1
import ai.autox.android.xtaxi.core.utils.getFormat2
import ai.autox.android.xtaxi.core.utils.setOnDupClickListener
import ai.autox.android.xtaxi.passenger.BaseFragment
import ai.autox.android.xtaxi.passenger.api.customer.CustomerService
import ai.autox.android.xtaxi.passenger.api.login.LoginService
import ai.autox.android.xtaxi.passenger.api.map.LocationService
import ai.autox.android.xtaxi.passenger.api.map.MapAbilityForOrderSheetFragment
import ai.autox.android.xtaxi.passenger.api.map.MapService
import ai.autox.android.xtaxi.passenger.api.map.MapUtilService
import ai.autox.android.xtaxi.passenger.api.map.MapViewService
import ai.autox.android.xtaxi.passenger.api.order.CurrrentOrderService
import ai.autox.android.xtaxi.passenger.api.order.EvaluateDialogService
import ai.autox.android.xtaxi.passenger.api.order.OrderService
import ai.autox.android.xtaxi.passenger.api.order.PayService
import ai.autox.android.xtaxi.passenger.bean.map.request.DriverEvaluateInfo
import ai.autox.android.xtaxi.passenger.bean.map.response.UserOrdersDetail
import ai.autox.android.xtaxi.passenger.bean.order.OrderStatus
import ai.autox.android.xtaxi.passenger.bean.order.StationInfo
import ai.autox.android.xtaxi.passenger.bean.order.StatusInfo
import ai.autox.android.xtaxi.passenger.constant.UrlConstant
import ai.autox.android.xtaxi.passenger.flutter.FlutterContainerAnimationUtils
import ai.autox.android.xtaxi.passenger.fragmentation.ISupportFragment
import ai.autox.android.xtaxi.passenger.order.R
import ai.autox.android.xtaxi.passenger.order.control.GlobalOrderManager
import ai.autox.android.xtaxi.passenger.order.control.viewmodel.DetailViewModel
import ai.autox.android.xtaxi.passenger.order.databinding.FragmentDetailBinding
import ai.autox.android.xtaxi.passenger.order.ui.dialog.DialogManager
import ai.autox.android.xtaxi.passenger.order.ui.view.TickView
import ai.autox.android.xtaxi.passenger.order.utils.ConvertUtils
import ai.autox.android.xtaxi.passenger.ui.view.CustomDialogFragment
import ai.autox.android.xtaxi.passenger.utils.ALog
import ai.autox.android.xtaxi.passenger.utils.CountryUtils
import ai.autox.android.xtaxi.passenger.utils.ExpandAnimUtils
import ai.autox.android.xtaxi.passenger.utils.ToastUtils
import ai.autox.android.xtaxi.passenger.widget.ratingbar.BaseRatingBar

import android.graphics.Paint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.widget.FrameLayout

import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.FragmentTransaction
import androidx.fragment.app.viewModels

import com.alibaba.android.arouter.facade.Postcard
import com.alibaba.android.arouter.facade.callback.NavCallback
import com.alibaba.android.arouter.launcher.ARouter

import io.reactivex.disposables.Disposable

import kotlin.LazyThreadSafetyMode

class OrderSheetFragment : BaseFragment(), EvaluateDialogService.EvaluateCallback, CountDownTask.Callback {
    /**
     * Inflated once, on first access from inflateView, with the status bar set up on its root.
     * Every later inflateView call returns this same binding.
     */
    private val binding: FragmentDetailBinding by lazy(LazyThreadSafetyMode.NONE) {
        FragmentDetailBinding.inflate(basicContext.layoutInflater).apply {
            StatusBarUtils.initStatusBar(root)
        }
    }
    /**
     * Tags passed to countDownTask so that countDownFinish can tell the rating-submit countdown
     * (firstTag) from the countdown that hides the confirmation (secondTag).
     */
    private val firstTag = "firstTag"
    private val secondTag = "secondTag"
    private val detailViewModel: DetailViewModel by viewModels()
    private val statusManager = PageStatusManager()

    /**
     * Read from the arguments by extractArguments. A value of 4 makes onBack open the order list;
     * any other value opens the home sheet.
     */
    private var actionOrigin = 0
    // 行程id
    private var orderId: String? = null
    /**
     * The last detail that loaded successfully. evaluate and updateDetailBtn depend on it, and
     * onEvaluateClose marks it evaluated.
     */
    private var userOrdersDetail: UserOrdersDetail? = null
    /**
     * Holds the in-flight detail request so that requestDetail, onSupportInvisible and
     * onDestroyView can cancel it.
     */
    private var orderDetailDisposable: Disposable? = null
    private val currentOrderControl: CurrrentOrderService by lazy(LazyThreadSafetyMode.NONE) {
        ServiceManager.getInstance().getService(OrderService::class.java).getCurretOrderControl(basicContext)
    }
    /**
     * Created on its first show; confirming the dialog calls goPay.
     */
    private val goPayDialog: CustomDialogFragment by lazy(LazyThreadSafetyMode.NONE) {
        DialogManager.newGoPayDialog(basicContext) {
            goPay()
        }
    }
    private val mapViewService: MapViewService by lazy(LazyThreadSafetyMode.NONE) {
        ServiceManager.getInstance().getService(MapService::class.java).getMapViewService(basicContext)
    }

    /**
     * The first access creates the order-sheet controller and calls setLocationEnable with both
     * flags false.
     */
    private val mapViewController: MapAbilityForOrderSheetFragment by lazy(LazyThreadSafetyMode.NONE) {
        mapViewService.initOrderSheetFragmentControl().also {
            it.setLocationEnable(false, false)
        }
    }
    private val mapUtils: MapUtilService = ServiceManager.getInstance().getService(MapService::class.java).mapUtils
    /**
     * Shared by both rating phases, with this fragment as callback and ResContext.globalHandler
     * for timing. It is released and set to null in onDestroyView, so the !! uses below require a
     * live view.
     */
    private var countDownTask: CountDownTask? = CountDownTask(3, 1000L, ResContext.globalHandler).setCallback(this)

    override fun getFragmentName(): String = "OrderSheetFragment"

    override fun inflateView(inflater: LayoutInflater, container: ViewGroup?): View {
        return binding.root
    }

    /**
     * Runs when the fragment is reused with new arguments. It re-reads them, drops back to the
     * empty placeholder and reloads, so the previous order's content is covered while the new one
     * loads.
     */
    override fun onNewBundle(args: Bundle?) {
        super.onNewBundle(args)
        extractArguments(args)
        statusManager.showEmptyView()
        requestDetail()
    }

    /**
     * An explicit Bundle takes priority over the fragment's arguments. With neither, actionOrigin
     * becomes 0 and orderId null. The keys must match the ones newInstance writes.
     */
    private fun extractArguments(args: Bundle? = null) {
        val bundle = args ?: arguments
        actionOrigin = bundle?.getInt("action_origin") ?: 0
        orderId = bundle?.getString(ARG_ORDER_ID)
    }

    /**
     * Order matters here. The state manager is wired before requestDetail can report an error, and
     * the map view is added and given onCreate before the controller is used. Observers are
     * attached last; LiveData still delivers the latest status once observed.
     */
    override fun initViewCreated(view: View, savedInstanceState: Bundle?) {
        // set title
        binding.titleBar.setTitle(basicContext.getString(R.string.detail_title))
        // Reads the fragment arguments here, because onNewBundle only handles reuse with new
        // arguments.
        extractArguments(arguments)
        setSwipeBackEnable(false)
        // config page status
        initStateManager()
        // init map view
        binding.container.addView(mapViewService.view, FrameLayout.LayoutParams(-1, -1))
        // 美国定价方式现在不显示元
        binding.priceUnit.visibility = if (CountryUtils.isUs()) View.GONE else View.VISIBLE
        // Exactly one of the two unit labels is visible, chosen by CountryUtils.isUs().
        binding.priceUnitUs.visibility = if (!CountryUtils.isUs()) View.GONE else View.VISIBLE
        binding.valuationRules.paint.flags = Paint.UNDERLINE_TEXT_FLAG
        mapViewService.mapLifeCycle.onCreate(savedInstanceState)
        initMapViewController()
        requestDetail()
        initListener()
        initObserver()
    }

    /**
     * Here the empty stub serves as the loading placeholder. No error stub is set until
     * showNetworkError or showServiceError assigns one, and the error view's tv_refresh reruns
     * requestDetail.
     */
    private fun initStateManager() {
        statusManager.contentView = binding.detailContent
        statusManager.emptyViewStub = binding.emptyStub
        statusManager.setErrorViewInflateListener {
            statusManager.errorView?.findViewById<View>(R.id.tv_refresh)?.setOnClickListener {
                requestDetail()
            }
        }
        statusManager.showEmptyView()
    }

    private fun initMapViewController() {
        // Posted so the map and root are laid out and report real sizes. The center x is half the
        // map width; y is half of the root height minus 150dp. For example, a 2000px root with
        // 150dp = 450px gives y = 775.
        binding.root.post {
            mapViewController.setPointToCenter(mapViewService.view.width / 2, (binding.root.height - ResUtils.dp2px(150f)) / 2)
        }
    }

    /**
     * Public, so retries can call it. Any earlier request is cancelled first, so a stale response
     * can't overwrite a newer one.
     */
    fun requestDetail() {
        disposeOrderDetail()
        orderDetailDisposable = currentOrderControl.getUserOrderDetail(orderId).subscribe({
            // A response code other than 10000 shows the service error. A stream failure shows the
            // network error instead.
            if (it.code != 10000) {
                showServiceError()
                return@subscribe
            }
            // Success is posted to detailRoot, so the page is built on the view's message queue.
            // After that the map z-order is refreshed with the status_order_detail key.
            binding.detailRoot.post {
                initBottomOrderDetail(it.content)
                mapViewController.refreshZIndex("status_order_detail")
            }
        }, {
            showNetworkError()
            ALog.e(fragmentName, "detail error: $it")
        })
    }

    /**
     * A null order switches to the service error. Otherwise the page shows content, stores the
     * order, and fills the map, title, fare, state and itemized rows; fare values are divided by
     * 100 before getFormat2.
     */
    private fun initBottomOrderDetail(order: UserOrdersDetail?) {
        if (order == null) {
            showServiceError()
            ALog.e(fragmentName, "UserOrdersDetail is null")
            return
        }
        statusManager.showContent()
        userOrdersDetail = order
        updateMapOfDetail(userOrdersDetail)
        val vehicle = order.vehicle
        binding.apply {
            sheetTitle.run {
                text = "${vehicle.plate ?: ""} ${vehicle.car_model ?: ""} ${vehicle.car_color ?: ""}"
            }
            //支付所需字段
            if (order.cost.experience_price >= 0) {
                // A non-negative experience_price is the main figure, and its difference from
                // amount is shown as the discount. For example, amount 2500 with experience_price
                // 1800 shows 18 with 7 off.
                costNumber.text = (order.cost.experience_price / 100).getFormat2()
                costDiscount.run {
                    visibility = View.VISIBLE
                    text = context?.getString(if (CountryUtils.isUs()) R.string.detail_discount_us else R.string.detail_discount, ((order.cost.amount - order.cost.experience_price) / 100).getFormat2())
                }
            } else {
                // Otherwise discount_amount is the main figure, and the discount line appears only
                // when amount exceeds it. For example, 2500 and 2000 show 20 with 5 off, while
                // 2500 and 2500 hide the line.
                costNumber.text = (order.cost.discount_amount / 100).getFormat2()
                if (order.cost.amount - order.cost.discount_amount > 0.0) {
                    costDiscount.run {
                        visibility = View.VISIBLE
                        text = context?.getString(if (CountryUtils.isUs()) R.string.detail_discount_us else R.string.detail_discount, ((order.cost.amount - order.cost.discount_amount) / 100).getFormat2())
                    }
                } else {
                    costDiscount.visibility = View.GONE
                }
            }

            //状态
            setDetailStatus(order)

            //初始化所有价格
            setItemGone()
            // The rows were hidden just before this call so rows from an earlier load don't
            // linger; updateItemPrice shows only the rows whose items are present.
            updateItemPrice(order = order)
        }
    }

    /**
     * Places the markers and the route, then fits the camera in two passes: first to the origin
     * and destination, then to their associated points.
     */
    private fun updateMapOfDetail(userOrdersDetail: UserOrdersDetail?) {
        if (userOrdersDetail == null) {
            // With no detail, the map moves to LocationService's default position and a network
            // toast is shown.
            mapViewController.moveSelectPoint(ServiceManager.getInstance().getService(LocationService::class.java).getDefaultPos(""))
            ToastUtils.show(basicContext.getString(R.string.toast_network_failed))
            return
        }
        mapViewController.startMarker().run {
            update(userOrdersDetail.origin.name)
            updatePosition(userOrdersDetail.origin)
            show()
        }
        mapViewController.endMarker().run {
            update(userOrdersDetail.destination.name)
            updatePosition(userOrdersDetail.destination)
            show()
        }
        // The path is drawn only when the controller provides a path widget. Route points become
        // StationInfo(lat, lon), drawn in grey_949fb1 at width 5.
        mapViewController.getMapPathWidgetService()?.run {
            drawPath(pathList = userOrdersDetail.route_path?.map { lane ->
                StationInfo(lane.lat, lane.lon)
            }, color = ResUtils.getColor(R.color.grey_949fb1), width = 5f)
        }
        // 先按起终点缩放，完成后再按关联点二次适配
        val fitLngs = arrayListOf<StationInfo>()
        fitLngs.add(userOrdersDetail.origin)
        fitLngs.add(userOrdersDetail.destination)
        // The first-fit padding comes from the origin and destination longitudes. It is also kept
        // as the fallback for the second fit.
        val padding: Pair<Int, Int> = mapViewController.getPaddingHorizontal(
            userOrdersDetail.origin.lon,
            userOrdersDetail.destination.lon
        )
        // The first fit is animated. The refinement runs only inside its callback, and only when
        // the callback reports success.
        mapViewController.adjustZoom(fitLngs.toTypedArray(), paddingStart = padding.first, paddingEnd = padding.second,
            isAnimate = true, callback = { _, result ->
                if (!result) {
                    ALog.e(fragmentName, "first adjustZoom is failed")
                    return@adjustZoom
                }
                // 获取起终点的关联点
                val associatedPoints = mapViewController.getAssociatedPoints(
                    userOrdersDetail.origin,
                    userOrdersDetail.destination
                )
                val horizontalPadding = mapUtils.getHorizontalPadding(
                    associatedPoints, userOrdersDetail.origin, userOrdersDetail.destination
                )
                var finallyPadding: Pair<Int?, Int?> = Pair(horizontalPadding.first, horizontalPadding.second)
                finallyPadding = mapUtils.dealPathPadding(finallyPadding, userOrdersDetail.route_path, associatedPoints)
                finallyPadding = mapUtils.enhancePadding(
                    finallyPadding, userOrdersDetail.route_path, currentOrderControl.start.value?.lon,
                    currentOrderControl.end.value?.lon, padding
                )
                ALog.i(fragmentName, "padding $finallyPadding")
                //  final padding
                if (associatedPoints.isNotEmpty()) {
                    // The second fit over the associated points is not animated. Each side uses
                    // the refined padding, falling back to the first-fit padding where the refined
                    // value is null. The enhancePadding step above reads its start and end
                    // longitudes from currentOrderControl, not from this detail.
                    mapViewController.adjustZoom(
                        associatedPoints.toTypedArray(),
                        paddingStart = finallyPadding.first ?: padding.first,
                        paddingEnd = finallyPadding.second ?: padding.second, isAnimate = false
                    )
                } else {
                    // With no associated points, the camera stays at the first fit.
                    ALog.e(fragmentName, "associatedPoints is Empty")
                }
            }
        )
    }

    /**
     * Hides the six optional fee rows. The total and the discount line are set separately in
     * initBottomOrderDetail.
     */
    private fun setItemGone() {
        binding.apply {
            startingPriceRow.visibility = View.GONE//起步价
            mileageFeeRow.visibility = View.GONE//里程费
            timeFeeRow.visibility = View.GONE//时常费
            longDistanceFeeRow.visibility = View.GONE//长途费
            overtimeWaitingFeeRow.visibility = View.GONE//超时等待费
            dispatchFeeLongDistanceRow.visibility = View.GONE//长途远调费
        }
    }

    /**
     * Maps the order status to a code in detailStatus. Finished gives 1, cancelled gives 2, and
     * unpaid gives 0, or 1 when experience_price is exactly 0. A null status or any other status
     * leaves the previous value unchanged.
     */
    private fun setDetailStatus(order: UserOrdersDetail) {
        if (order.status == null) {
            ALog.e(fragmentName, "status is null")
            return
        }
        if (OrderStatus.isFinished(order.status)) {
            detailViewModel.detailStatus.value = 1
        } else if (OrderStatus.isCancel(order.status)) {
            detailViewModel.detailStatus.value = 2
        } else if (OrderStatus.isUnPaid(StatusInfo(order.status, true))) {
            if (order.cost.experience_price == .0) {
                detailViewModel.detailStatus.value = 1
            } else {
                detailViewModel.detailStatus.value = 0
            }
        }
    }

    private fun initObserver() {
        // Bound to the view lifecycle. State 0 shows the fare with the pay label and the to-pay
        // button; 1 shows the fare with the finished label and hides the button. State 2 swaps the
        // fare group for the cancel group and leaves the button untouched, and other values change
        // nothing.
        detailViewModel.detailStatus.observe(viewLifecycleOwner) { status ->
            when (status) {
                0 -> {
                    binding.groupExistPrice.visibility = View.VISIBLE
                    binding.groupCancelOrder.visibility = View.GONE
                    binding.orderStatus.run {
                        text = context?.getString(R.string.detail_status_pay)
                        background = null
                        setTextColor(ResUtils.getColor(R.color.grey_949fb1))
                    }
                    updateDetailBtn(false)
                }
                1 -> {
                    binding.groupExistPrice.visibility = View.VISIBLE
                    binding.groupCancelOrder.visibility = View.GONE
                    binding.orderStatus.run {
                        text = context?.getString(R.string.detail_status_finish)
                        background = null
                        setTextColor(ResUtils.getColor(R.color.grey_949fb1))
                    }
                    updateDetailBtn(true)
                }
                2 -> {
                    binding.groupExistPrice.visibility = View.GONE
                    binding.groupCancelOrder.visibility = View.VISIBLE
                    binding.orderStatus.run {
                        text = context?.getString(R.string.detail_status_cancel)
                        background = null
                        setTextColor(ResUtils.getColor(R.color.grey_949fb1))
                    }
                }
                else -> {
                }
            }
        }
    }

    private fun initListener() {
        // While a support call is in progress, opening the chat is refused with a toast.
        binding.customerService.setOnDupClickListener {
            if (ServiceManager.getInstance().getService(CustomerService::class.java).isCalling()) {
                ToastUtils.show(getString(R.string.voice_call_phone_with_cs))
            } else {
                start(ServiceManager.getInstance().getService(CustomerService::class.java).getChatFragment("OrderList"))
            }
        }
        // Whitelisted users, and any user whose current order is in process, go through onBack.
        // Everyone else is sent to goToRefuePage.
        binding.titleBar.setBackBtnClickListener(object : NoDoubleClickListener() {
            override fun onEnhancerClick(v: View?) {
                if (ServiceManager.getInstance().getService(LoginService::class.java).isInServerWhitelist()) {
                    onBack()
                    return
                }
                if (OrderStatus.isInProcess(ServiceManager.getInstance().getService(OrderService::class.java).currentOrderStatusInfo().value)) {
                    onBack()
                } else {
                    ServiceManager.getInstance().getService(LoginService::class.java).goToRefuePage(basicContext)
                }
            }
        })
        // toggle returns the new expanded state, which drives the fold icon's rotation so the icon
        // and the layout stay in step.
        binding.layerDefault.setOnClickListener {
            // 展开动画
            val isExpanded = binding.expandLayout.toggle()
            // 展开或者收起按钮的转动
            ExpandAnimUtils.startExpandedAnimator(binding.foldIcon, isExpanded)
        }
        // Only state 0 opens the pay dialog; in any other state the click does nothing.
        binding.nextBtn.setOnDupClickListener {
            when (detailViewModel.detailStatus.value) {
                0 -> {
                    goPayDialog.show()
                }
                1 -> {
                }
                else -> {
                }
            }
        }
        // Each change restarts the countdown under firstTag, so the score is sent only once the
        // rating holds still until the countdown ends. A rating of 0 stops the countdown and
        // nothing is sent.
        binding.ratingBar.setOnRatingChangeListener { _, _, _ ->
            // 评分为0时取消倒计时
            if (requireView().findViewById<BaseRatingBar>(R.id.ratingBar).rating.toInt() == 0) {
                countDownTask!!.stop()
            } else {
                // 重新开始倒计时，结束后提交评分
                countDownTask!!.reset().setTag(firstTag).start()
            }
        }
        // Opens the valuation rules page in the shared web view route, titled from the
        // valuation_rules string.
        binding.valuationRules.setOnDupClickListener {
            goToWebView(getString(R.string.valuation_rules), UrlConstant.URL_AUTOX_VALUATION_RULES)
        }
    }

    private fun goToWebView(title: String, url: String) {
        ARouter.getInstance().build("/common/webview")
            .withString("key_title", title)
            .withString("key_url", url)
            .navigation(requireActivity())
    }

    /**
     * Runs when the evaluate dialog closes. It marks the stored detail as evaluated, so
     * updateDetailBtn(true) hides both the rating group and the next button.
     */
    override fun onEvaluateClose() {
        userOrdersDetail?.evaluated = true
        updateDetailBtn(true)
    }

    /**
     * firstTag submits the current rating, truncated to an integer string. secondTag hides the
     * rating group once the confirmation has been shown.
     */
    override fun countDownFinish(tag: String) {
        if (tag == firstTag) {
            // 完成评分动画
            evaluate(requireView().findViewById<BaseRatingBar>(R.id.ratingBar).rating.toInt().toString())
        } else if (tag == secondTag) {// 评价成功以后，隐藏文字
            binding.estimateGroup.visibility = View.GONE
        }
    }

    /**
     * Does nothing without a loaded detail and an attached context. It sends the order's oid,
     * order_id, the score and the localized finish text. Then it swaps the rating bar for the tick
     * view and starts the second countdown with reset(4, 1000) under secondTag.
     */
    private fun evaluate(score: String) {
        val detail = userOrdersDetail ?: return
        if (context == null) return
        GlobalOrderManager.orderEvaluate(
            DriverEvaluateInfo(
                detail.oid,
                detail.order_id,
                score,
                context?.getString(R.string.detail_estimate_finish) ?: ""
            )
        )
        requireView().findViewById<BaseRatingBar>(R.id.ratingBar).visibility = View.GONE
        requireView().findViewById<TickView>(R.id.tickView).visibility = View.VISIBLE
        requireView().findViewById<AppCompatTextView>(R.id.tv_estimate).text = context?.getString(R.string.detail_estimate_finish)
        countDownTask!!.reset(4, 1000).setTag(secondTag).start()
    }

    /**
     * actionOrigin 4 opens the order list and pops this page 500 ms after the router reports
     * arrival. Any other origin starts HomeSheetFragment with 7 in SINGLETASK mode.
     */
    private fun onBack() {
        if (actionOrigin == 4) {
            ARouter.getInstance()
                .build("/order/list")
                .navigation(basicContext, object : NavCallback() {
                    override fun onArrival(postcard: Postcard) {
                        binding.root.postDelayed({
                            pop()
                        }, 500)
                    }
                })
            return
        }
        start(HomeSheetFragment.newInstance(7), ISupportFragment.SINGLETASK)
    }

    /**
     * Only an entering open transition gets the enter animation. Every other transition, exits
     * included, gets the empty one.
     */
    override fun onCreateAnimation(transit: Int, enter: Boolean, nextAnim: Int): Animation? {
        if (transit == FragmentTransaction.TRANSIT_FRAGMENT_OPEN && enter) {
            return FlutterContainerAnimationUtils.createEnterAnimation()
        }
        return FlutterContainerAnimationUtils.createEmptyAnimation()
    }

    /**
     * Pays for the order id that OrderService reports as current, or an empty string when it has
     * none, rather than for the orderId argument. Success sets state 1, which the observer turns
     * into the finished layout, and toasts the returned value. Failure toasts its message only
     * when that message is non-empty.
     */
    fun goPay() {
        val payObservable = ServiceManager.getInstance().getService(PayService::class.java)
            .pay(ServiceManager.getInstance().getService(OrderService::class.java).currentOrderId() ?: "", basicContext)
        val disposable = payObservable.subscribe({
            detailViewModel.detailStatus.value = 1
            ToastUtils.show(it, 0)
        }) {
            if (!it.message.isNullOrEmpty()) ToastUtils.show(it.message, 0)
        }
        disposable.autoDispose()
    }

    /**
     * A missing cost detail switches the page to the service error. Otherwise each item becomes
     * one fare row.
     */
    private fun updateItemPrice(order: UserOrdersDetail?) {
        val detail = order?.cost?.detail
        if (detail == null) {
            showServiceError()
            return
        }
        for (item in detail) {
            // Each fee is matched under two alternative type names. Amounts are divided by 100,
            // and quantity feeds the row label. Unknown types are skipped, and a repeated type
            // overwrites its row with the later item.
            when (item.type) {
                "order_base_fare", "base_fee" ->
                    setBaseFare(startPrice = item.amount / 100)
                // 里程费
                "order_distance", "mile_fee" ->
                    setDistance(mileageFeeName = item.quantity, mileageFee = item.amount / 100)
                // 时长费
                "order_time_fare", "duration_fee" ->
                    setTimeFare(timeFareName = item.quantity, timeFare = item.amount / 100)
                // 长途费(里程附加费）
                "order_distance_based_surcharge", "long_distance_fee" ->
                    setDistanceBasedSurcharge(longDistanceFeeName = item.quantity, longDistanceFee = item.amount / 100)
                // 超时等待费
                "order_overtime_waiting_fee", "overtime_fee" ->
                    setOvertimeWaitingFee(overtimeWaitingFeeName = item.quantity, overtimeWaitingFee = item.amount / 100)
                // 长途远调费，需要展示
                "order_remote_area_pickup_fee", "remote_dispatching_fee" ->
                    setDispatchFeeLongDistance(item.amount / 100)
                else -> {
                }
            }
        }
    }

    /**
     * The base fare, distance and time rows are shown even at 0; the other three fee setters hide
     * a zero row.
     */
    private fun setBaseFare(startPrice: Double) {
        binding.startingPriceRow.visibility = View.VISIBLE//起步价
        binding.startingPrice.text = context?.getString(priceUnit, startPrice.getFormat2())
    }

    private fun setDistance(mileageFeeName: Double?, mileageFee: Double) {
        binding.mileageFeeRow.visibility = View.VISIBLE//里程费
        // getFormat1 receives the raw nullable quantity.
        binding.mileageFeeName.text = context?.getString(R.string.detail_mileage_fee_name, getFormat1(mileageFeeName))
        binding.mileageFee.text = context?.getString(priceUnit, mileageFee.getFormat2())
    }

    private fun setTimeFare(timeFareName: Double?, timeFare: Double) {
        binding.timeFeeRow.visibility = View.VISIBLE//时常费
        // The quantity is truncated to Int, with null counted as 0, and passed to
        // ConvertUtils.getMinStr.
        binding.timeFeeName.text = context?.getString(
            R.string.detail_time_fee_name,
            ConvertUtils.getMinStr(basicContext, timeFareName?.toInt() ?: 0)
        )
        binding.timeFee.text = context?.getString(priceUnit, timeFare.getFormat2())
    }

    private fun setDistanceBasedSurcharge(longDistanceFeeName: Double?, longDistanceFee: Double) {
        // Exact comparison with 0.0, so only an amount of exactly zero hides the row; an amount of
        // 0.5 after division still shows it.
        if (longDistanceFee == .0) {
            binding.longDistanceFeeRow.visibility = View.GONE//长途费
        } else {
            binding.longDistanceFeeRow.visibility = View.VISIBLE//长途费
            binding.longDistanceFeeName.text = context?.getString(R.string.detail_long_distance_fee_name, getFormat1(longDistanceFeeName))
            binding.longDistanceFee.text = context?.getString(priceUnit, longDistanceFee.getFormat2())
        }
    }

    private fun setOvertimeWaitingFee(overtimeWaitingFeeName: Double?, overtimeWaitingFee: Double) {
        if (overtimeWaitingFee == .0) {
            binding.overtimeWaitingFeeRow.visibility = View.GONE//等待费
        } else {
            binding.overtimeWaitingFeeRow.visibility = View.VISIBLE//等待费
            binding.overtimeWaitingFeeName.text = context?.getString(
                R.string.detail_overtime_waiting_fee_name,
                ConvertUtils.getMinStr(basicContext, overtimeWaitingFeeName?.toInt() ?: 0)
            )
            binding.overtimeWaitingFee.text = context?.getString(priceUnit, overtimeWaitingFee.getFormat2())
        }
    }

    private fun setDispatchFeeLongDistance(dispatchFeeLongDistance: Double) {
        if (dispatchFeeLongDistance == .0) {
            binding.dispatchFeeLongDistanceRow.visibility = View.GONE//远调费
        } else {
            binding.dispatchFeeLongDistanceRow.visibility = View.VISIBLE//远调费
            binding.dispatchFeeLongDistance.text = context?.getString(priceUnit, dispatchFeeLongDistance.getFormat2())
        }
    }

    /**
     * Resource id of the price-format string. It is chosen by country again on every access.
     */
    private val priceUnit: Int
        get() = if (CountryUtils.isUs()) R.string.detail_price_unit_us else R.string.detail_price_unit

    /**
     * true hides the next button, and shows the rating group only when a detail is loaded and not
     * yet evaluated. false shows the button as the to-pay action.
     */
    private fun updateDetailBtn(isPaySuccess: Boolean) {
        if (isPaySuccess) { // 支付完成
            //隐藏下一步按钮
            binding.nextBtn.visibility = View.GONE
            if (userOrdersDetail != null && userOrdersDetail?.evaluated == false) {
                binding.estimateGroup.visibility = View.VISIBLE
            } else {
                binding.estimateGroup.visibility = View.GONE
            }
        } else {
            binding.nextBtn.text = context?.getString(R.string.detail_to_pay)
            binding.nextBtn.visibility = View.VISIBLE
        }
    }

    /**
     * Cancels any pending detail load while the page is hidden.
     */
    override fun onSupportInvisible() {
        super.onSupportInvisible()
        disposeOrderDetail()
    }

    private fun showNetworkError() {
        // The stub is assigned right before showing, so network errors and service errors use
        // different layouts.
        statusManager.errorViewStub = binding.errorStub
        statusManager.showErrorView()
    }

    private fun showServiceError() {
        statusManager.errorViewStub = binding.errorServiceStub
        statusManager.showErrorView()
    }

    /**
     * Disposes only a live subscription; a null or already-disposed one is left alone.
     */
    private fun disposeOrderDetail() {
        if (orderDetailDisposable?.isDisposed == false) {
            orderDetailDisposable?.dispose()
        }
    }

    /**
     * Each map lifecycle call mirrors the fragment's own callback, so the embedded map follows the
     * fragment.
     */
    override fun onLowMemory() {
        super.onLowMemory()
        mapViewService.mapLifeCycle.onLowMemory()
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
     * Cancels the request, destroys the map and releases the countdown before the superclass runs.
     * countDownTask is null from then on.
     */
    override fun onDestroyView() {
        disposeOrderDetail()
        mapViewService.mapLifeCycle.onDestroy()
        countDownTask!!.release()
        countDownTask = null
        super.onDestroyView()
    }

    /**
     * Always consumes the back press and routes it through onBack.
     */
    override fun onBackPressedSupport(): Boolean {
        onBack()
        return true
    }

    companion object {
        // for arg
        private const val ARG_ORDER_ID = "arg_order_id"

        /**
         * Stores actionOrigin and orderId under the keys that extractArguments reads; a null
         * orderId is stored as null.
         */
        fun newInstance(actionOrigin: Int, orderId: String? = null): OrderSheetFragment {
            return OrderSheetFragment().apply {
                val bundle = Bundle()
                bundle.putInt("action_origin", actionOrigin)
                bundle.putString(ARG_ORDER_ID, orderId)
                arguments = bundle
            }
        }
    }
}

private const val TAG = "OrderSheetFragment"
