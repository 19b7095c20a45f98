/*
 * Hosts the passenger main screen: a drawer layout holding a Flutter container fragment and a
 * native container whose fragments are started according to order status. Visibility and z-order
 * of the two containers are switched with paired animations whose shared listener finishes the
 * transition once. Order clicks and push intents flow through gotoPage or goToCallPage, which
 * reuse the top fragment when it already matches. Observers tie the countdown status to the
 * timeout dialogs, the current order status to the polling loop, and login state to MQTT, while
 * location is restarted on create, resume, permission result and every visible fragment change.
 */
package ai.autox.android.xtaxi.passenger.order.ui.activity

import ai.autox.android.xtaxi.core.livedata.IntValueChangeNotifyObserver
import ai.autox.android.xtaxi.core.permission.PermissionUtils
import ai.autox.android.xtaxi.core.servicemanager.ServiceManager
import ai.autox.android.xtaxi.core.utils.hideKeyBoard
import ai.autox.android.xtaxi.core.utils.ResContext
import ai.autox.android.xtaxi.passenger.BaseAppCompatActivity
import ai.autox.android.xtaxi.passenger.BaseFragment
import ai.autox.android.xtaxi.passenger.api.customer.CustomerService
import ai.autox.android.xtaxi.passenger.api.customer.MqttService
import ai.autox.android.xtaxi.passenger.api.login.LoginService
import ai.autox.android.xtaxi.passenger.api.map.LocationService
import ai.autox.android.xtaxi.passenger.api.map.ZIndexService
import ai.autox.android.xtaxi.passenger.api.order.CurrrentOrderService
import ai.autox.android.xtaxi.passenger.api.order.OrderService
import ai.autox.android.xtaxi.passenger.bean.order.OrderStatus
import ai.autox.android.xtaxi.passenger.bean.order.StationInfo
import ai.autox.android.xtaxi.passenger.bean.order.StatusInfo
import ai.autox.android.xtaxi.passenger.bean.push.PushOrderInfo
import ai.autox.android.xtaxi.passenger.constant.Constants
import ai.autox.android.xtaxi.passenger.constant.UrlConstant
import ai.autox.android.xtaxi.passenger.flutter.FlutterBussinessService
import ai.autox.android.xtaxi.passenger.flutter.FlutterContainerAnimationUtils
import ai.autox.android.xtaxi.passenger.fragmentation.BackInterceptorCallback
import ai.autox.android.xtaxi.passenger.fragmentation.ISupportFragment
import ai.autox.android.xtaxi.passenger.fragmentation.SupportFragment
import ai.autox.android.xtaxi.passenger.fragmentation.SupportHelper
import ai.autox.android.xtaxi.passenger.order.R
import ai.autox.android.xtaxi.passenger.order.databinding.ActivityMainDrawerBinding
import ai.autox.android.xtaxi.passenger.order.ui.dialog.PermissionTipDialog
import ai.autox.android.xtaxi.passenger.order.ui.dialog.TimeoutEightMinuteDialog
import ai.autox.android.xtaxi.passenger.order.ui.dialog.TimeoutFiveMinuteDialog
import ai.autox.android.xtaxi.passenger.order.ui.fragment.CallXTaxiSheetFragment
import ai.autox.android.xtaxi.passenger.order.ui.fragment.ComeContainerFragment
import ai.autox.android.xtaxi.passenger.order.ui.fragment.HomeSheetFragment
import ai.autox.android.xtaxi.passenger.order.ui.fragment.HomeSheetFragmentCN
import ai.autox.android.xtaxi.passenger.order.ui.fragment.MainFlutterContainerFragment
import ai.autox.android.xtaxi.passenger.order.ui.fragment.OrderSheetFragment
import ai.autox.android.xtaxi.passenger.order.ui.viewmodel.MainViewModel
import ai.autox.android.xtaxi.passenger.order.utils.NavigationUtils
import ai.autox.android.xtaxi.passenger.utils.ALog
import ai.autox.android.xtaxi.passenger.utils.CountryUtils
import ai.autox.android.xtaxi.passenger.utils.StatusBarColorUtils
import ai.autox.android.xtaxi.passenger.utils.WatermarkUtils

import android.Manifest
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.view.animation.Animation
import android.widget.FrameLayout

import androidx.activity.viewModels
import androidx.core.app.ActivityCompat
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.Fragment

import com.alibaba.android.arouter.launcher.ARouter

import java.util.UUID

import kotlin.LazyThreadSafetyMode

@com.alibaba.android.arouter.facade.annotation.Route(path = "/taxi/main_activity")
class MainActivity : BaseAppCompatActivity(), FlutterBussinessService {

    companion object {
        /**
         * Request code matched in onRequestPermissionsResult to tell this activity's location
         * request apart from other permission results.
         */
        private const val REQUEST_PERMISSIONS_CODE = 123
        /**
         * Action of the system broadcast sent when location providers are switched on or off; the
         * receiver below is registered for it in onCreate and unregistered in onDestroy.
         */
        private const val LOCATION_ACTION = "android.location.PROVIDERS_CHANGED"
    }

    /**
     * Random per-instance id copied into NavigationUtils.currentUUID; onDestroy clears the shared
     * navigation callbacks and stops location only while this id is still the current one, so an
     * old instance destroyed after a new one was created leaves the new one's hooks in place.
     */
    private var activityUUID: String? = null
    /**
     * Unsynchronized lazy, so it must only be read from the main thread, as the lifecycle methods
     * and observers here do.
     */
    private val currentOrderControl: CurrrentOrderService by lazy(LazyThreadSafetyMode.NONE) {
        ServiceManager.getInstance().getService(OrderService::class.java).getCurretOrderControl(this)
    }
    private val mqttService: MqttService by lazy(LazyThreadSafetyMode.NONE) {
        ServiceManager.getInstance().getService(CustomerService::class.java).getMqttService()
    }
    /**
     * Reading orderLoop also resolves currentOrderControl on first use; onDestroy touches it, so
     * both are created there if nothing used them before.
     */
    private val orderLoop by lazy {
        currentOrderControl.orderLoop
    }

    private val mainViewModel: MainViewModel by viewModels()
    /**
     * Set in onCreate right after beforeInit; any access before that throws
     * UninitializedPropertyAccessException.
     */
    lateinit var binding: ActivityMainDrawerBinding
    /**
     * The dialogs are built on first use; dismissCountDownDialog touches both, so a dismiss alone
     * creates both instances.
     */
    private val timeoutFiveDialog: TimeoutFiveMinuteDialog by lazy(LazyThreadSafetyMode.NONE) {
        TimeoutFiveMinuteDialog(this)
    }
    private val timeoutEightDialog: TimeoutEightMinuteDialog by lazy(LazyThreadSafetyMode.NONE) {
        TimeoutEightMinuteDialog(this)
    }

    private val permissionTip: PermissionTipDialog by lazy(LazyThreadSafetyMode.NONE) {
        PermissionTipDialog(this)
    }

    //监听系统位置变化的BroadcastReceiver
    private var broadcastReceiver: BroadcastReceiver? = object : BroadcastReceiver() {
        // Runs on the main thread because the receiver is registered without a handler, which is
        // why the LiveData can be set through value rather than postValue.
        override fun onReceive(context: Context?, intent: Intent?) {
            if (intent?.action == LOCATION_ACTION) {  //如果接收到的Action是位置提供者状态变化的动作
                mainViewModel.locationServiceEnable.value = PermissionUtils.getLocationEnable(baseContext) //判断位置提供者状态
            }
        }
    }

    // Android 12 on ignores a request for the fine location without the coarse one; the Google path checks both
    private val permissions = arrayListOf(
        Manifest.permission.ACCESS_FINE_LOCATION,
        Manifest.permission.ACCESS_COARSE_LOCATION
    )

    /**
     * Order matters: beforeInit calls requestWindowFeature, which Android accepts only before
     * setContentView, and initFragment commits into containers that exist only once the binding
     * root is the content view.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        beforeInit()
        startLocation()

        binding = ActivityMainDrawerBinding.inflate(
            layoutInflater
        )
        setContentView(binding.root)
        initFragment()
        initDrawer()
        initView()
        initObserve()
        WatermarkUtils.addWatermark(this)
        activityUUID = UUID.randomUUID().toString()
        NavigationUtils.currentUUID = activityUUID

        // These lambdas live in the shared NavigationUtils object, so a later MainActivity
        // instance overwrites them; both tag the navigation with action origin 4.
        NavigationUtils.onOrderItemClick = { status: Int, orderId: String?, confirmed_arrival_dropoff: Boolean ->
            gotoPage(StatusInfo(status, confirmed_arrival_dropoff), orderId, 4)
        }
        NavigationUtils.onTripCallClick = { orderId: String?, start: StationInfo, end: StationInfo ->
            goToCallPage(orderId, start, end)
        }

        // Order recovery is forced when the activity is restored from saved state, or on a fresh
        // start only if it was launched with the language-change action; other fresh starts skip
        // this call.
        if (savedInstanceState == null) {
            if (intent?.action == "action_change_language") {
                ServiceManager.getInstance().getService(OrderService::class.java).recoverOrderInstant()
            }
        } else {
            ServiceManager.getInstance().getService(OrderService::class.java).recoverOrderInstant()
        }

        window.setBackgroundDrawable(null)
        // Back presses are offered to the Flutter container first; back() returns false when
        // flutterFragment is null.
        addBackPressInterceptor(object : BackInterceptorCallback {
            override fun onBack(): Boolean {
                return this@MainActivity.back()
            }
        })
        // The permission request is posted on the root view with a one second delay, so it runs on
        // the main thread after onCreate has returned.
        binding.root.postDelayed({
            requestLocationPermission()
        }, 1000)
        // Paired with unregisterReceiver in onDestroy, where the field is also set to null
        // afterwards.
        registerReceiver(broadcastReceiver, IntentFilter(LOCATION_ACTION))
    }

    /**
     * Shows the native container and animates the Flutter container out; startViewTransition keeps
     * the Flutter view drawn while it animates, and the native container is brought to front only
     * after the exit animation ends.
     */
    override fun startFragmentFromFlutterContainer() {
        hideKeyBoard(binding.flutterContainer)
        binding.androidContainer.visibility = View.VISIBLE

        // 退出动画
        val flutterAnim = FlutterContainerAnimationUtils.createExitAnimation()
        val viewGroup = binding.flutterContainer.parent as ViewGroup
        viewGroup.startViewTransition(binding.flutterContainer)
        flutterAnim.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation?) {}

            override fun onAnimationEnd(animation: Animation?) {
                // Posting moves endViewTransition and the reorder out of the animation callback to
                // the next main-thread message.
                viewGroup.post {
                    viewGroup.endViewTransition(binding.flutterContainer)
                    binding.androidContainer.bringToFront()
                }
            }

            override fun onAnimationRepeat(animation: Animation?) {}
        })
        binding.flutterContainer.startAnimation(flutterAnim)
    }

    //判断fluttercontainer
    override fun isFlutterContainerShow(): Boolean {
        // Treats the Flutter container as shown whenever the native container is INVISIBLE or
        // GONE, not by the Flutter view's own visibility.
        return binding.androidContainer.visibility != View.VISIBLE
    }

    // visible true:显示flutterContainer, false: 显示原生页面
    override fun setFlutterContainerVisibility(visible: Boolean, isPop: Boolean, doneCallback: (() -> Unit)?) {
        // The container being revealed is raised first so it draws above the other during the
        // animation.
        if (!visible) {
            hideKeyBoard(binding.flutterContainer)
            binding.androidContainer.bringToFront()
        } else {
            binding.flutterContainer.bringToFront()
        }
        // The native container is made visible in both cases so both layers draw during the
        // transition; it is hidden again after the animation only when visible is true.
        binding.androidContainer.visibility = View.VISIBLE
        val viewGroup = binding.flutterContainer.parent as ViewGroup

        // One listener is attached to both animations below; hasEnd makes the end work run once,
        // so endViewTransition and doneCallback fire a single time although two animations end.
        val animListener = object : Animation.AnimationListener {
            private var hasEnd = false
            override fun onAnimationStart(animation: Animation) {}

            override fun onAnimationEnd(animation: Animation) {
                // 该监听同时用于两个动画，只处理第一次结束回调
                if (hasEnd) {
                    return
                }
                hasEnd = true

                viewGroup.post {
                    viewGroup.endViewTransition(binding.flutterContainer)
                    // doneCallback runs before the native container's final visibility is set, so
                    // at that moment the native container is still VISIBLE.
                    doneCallback?.invoke()
                    if (visible) {
                        binding.androidContainer.visibility = View.GONE
                    } else {
                        binding.androidContainer.visibility = View.VISIBLE
                    }
                }
            }

            override fun onAnimationRepeat(animation: Animation) {}
        }
        // flutterContainer 和 androidContainer 做不同动画
        val flutterAnim = if (!isPop && visible) FlutterContainerAnimationUtils.createEnterAnimation() else FlutterContainerAnimationUtils.createEmptyAnimation()
        // Only the container being revealed gets the enter animation, and only when isPop is
        // false: visible true with isPop false animates the Flutter side, visible false with isPop
        // false animates the native side, and isPop true gives both sides the empty animation.
        viewGroup.startViewTransition(binding.flutterContainer)
        flutterAnim.setAnimationListener(animListener)
        binding.flutterContainer.startAnimation(flutterAnim)

        // The native side shares the listener, so whichever of the two animations ends first
        // completes the switch.
        val androidAnim = if (!isPop && !visible) FlutterContainerAnimationUtils.createEnterAnimation() else FlutterContainerAnimationUtils.createEmptyAnimation()
        androidAnim.setAnimationListener(animListener)
        binding.androidContainer.startAnimation(androidAnim)
    }


    // 销毁主flutter container
    override fun removeFlutterContainer() {
        // commitNow removes the fragment synchronously; nothing happens when flutterFragment is
        // null.
        flutterFragment?.let {
            supportFragmentManager.beginTransaction().remove(it).commitNow()
        }
    }

    // 弹出searchPage
    override fun showSearchPage(actionType: Int, pointType: Int, originType: Int, startCityCode: String?, endCityCode: String?) {
        // This and the following Flutter delegations do nothing when flutterFragment is null, and
        // the Boolean queries then return false.
        flutterFragment?.showSearchPage(actionType, pointType, originType, startCityCode, endCityCode)
    }

    // 弹出Setting页面
    override fun showSettingPage() {
        flutterFragment?.showSettingPage()
    }

    // 当前是否位于搜索页面
    override fun isSearchOfTop(): Boolean {
        return flutterFragment?.isSearchOfTop() ?: false
    }

    // 显示FlutterPage
    override fun showFlutterPage(routeUrl: String, args: Any?, doneCallback: (() -> Unit)?) {
        flutterFragment?.showFlutterPage(routeUrl, args, doneCallback)
    }

    // 由flutter页面向原生页面跳转
    override fun showNativePageFromFlutterPage(nativePage: SupportFragment, launchMode: Int) {
        // An already-added SINGLETASK page is brought back with an enter animation on the native
        // container whose callbacks are forwarded to the Flutter fragment; any other case is
        // handed to the fragment without an animation here.
        if (launchMode == ISupportFragment.SINGLETASK && nativePage.isAdded) {
            findViewById<FrameLayout>(R.id.android_container).visibility = View.VISIBLE
            val androidAnim = FlutterContainerAnimationUtils.createEnterAnimation()
            androidAnim.setAnimationListener(object : Animation.AnimationListener {
                override fun onAnimationStart(animation: Animation) {
                    flutterFragment?.onAnimationStart(animation)
                }

                override fun onAnimationEnd(animation: Animation) {
                    flutterFragment?.onAnimationEnd(animation)
                    findViewById<FrameLayout>(R.id.android_container).run {
                        // Clearing the animation is posted so it runs after onAnimationEnd has
                        // returned.
                        post {
                            this@MainActivity.findViewById<FrameLayout>(R.id.android_container).clearAnimation()
                        }
                    }
                }

                override fun onAnimationRepeat(animation: Animation) {
                    flutterFragment?.onAnimationRepeat(animation)
                }
            })
            flutterFragment?.showNativePageFromFlutterPage(nativePage, launchMode)
            findViewById<FrameLayout>(R.id.android_container).startAnimation(androidAnim)
        } else {
            flutterFragment?.showNativePageFromFlutterPage(nativePage, launchMode)
        }
    }

    // 从flutter页面返回
    override fun backFromFlutterPage(): Boolean {
        return flutterFragment?.backFromFlutterPage() ?: false
    }

    override fun back(): Boolean {
        return flutterFragment?.back() ?: false
    }

    override fun popAllFlutterPage(): Boolean {
        return flutterFragment?.popAllFlutterPage() ?: false
    }

    /**
     * Opens the shared web view route with the title and URL as extras, using this activity as the
     * navigation context.
     */
    private fun goToWebView(title: String, url: String) {
        ARouter.getInstance().build("/common/webview")
            .withString("key_title", title)
            .withString("key_url", url)
            .navigation(this)
    }

    private fun initDrawer() {
        // The text is null when there is no current user or no phone number; otherwise
        // formatNumber's length rules apply.
        binding.drawerNumber.text =
            ServiceManager.getInstance().getService(LoginService::class.java).getCurrentUserInfo()?.phoneNumber?.let {
                formatNumber(it)
            }
        binding.drawerAbout.setOnClickListener {
            binding.drawerLayout.closeDrawer(GravityCompat.END)
            this.goToWebView(getString(R.string.about_title_name), UrlConstant.URL_AUTOX_HOME)
        }
        // The security entry is hidden when CountryUtils.isUs() is true; only other regions get
        // its click handler.
        if (CountryUtils.isUs()) {
            binding.drawerSecurity.visibility = View.GONE
        } else {
            binding.drawerSecurity.setOnClickListener {
                binding.drawerLayout.closeDrawer(GravityCompat.END)
                this.goToWebView(getString(R.string.tip_security_instructions), UrlConstant.URL_AUTOX_SECURITY)
            }
        }
        binding.drawerOrder.setOnClickListener {
            binding.drawerLayout.closeDrawer(GravityCompat.END)
            ARouter.getInstance().build("/order/list").navigation(this)
        }
        binding.drawerSetting.setOnClickListener {
            binding.drawerLayout.closeDrawer(GravityCompat.END)
            flutterFragment?.showSettingPage()
        }
        // The drawer starts locked closed so it cannot be swiped open; it opens only through
        // drawerStatus, is unlocked while open so the user can swipe it shut, then is relocked on
        // close, where drawerStatus is also reset to null.
        binding.drawerLayout.run {
            setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED)
            addDrawerListener(object : DrawerLayout.DrawerListener {
                override fun onDrawerSlide(drawerView: View, slideOffset: Float) {
                }

                override fun onDrawerOpened(drawerView: View) {
                    binding.drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNDEFINED)
                }

                override fun onDrawerClosed(drawerView: View) {
                    binding.drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED)
                    mainViewModel.drawerStatus.value = null
                }

                override fun onDrawerStateChanged(newState: Int) {
                }
            })
        }
    }

    /**
     * Splits a bare national number into three groups after the country code: US numbers need at
     * least 10 characters and others at least 11, or substring throws
     * StringIndexOutOfBoundsException, and characters past those counts are dropped. For example,
     * 1234567890 in the US gives the code, then 123 456 7890, and 12345678901 elsewhere gives the
     * code, then 123 4567 8901.
     */
    private fun formatNumber(number: String): String {
        val countryCode: String = CountryUtils.getCountryCode()
        return if (CountryUtils.isUs()) {
            countryCode + " " + number.substring(0, 3) + " " + number.substring(3, 6) + " " + number.substring(6, 10)
        } else {
            countryCode + " " + number.substring(0, 3) + " " + number.substring(3, 7) + " " + number.substring(7, 11)
        }
    }

    /**
     * Set in initFragment, either to the fragment restored by the fragment manager or to a newly
     * added one.
     */
    private var flutterFragment: MainFlutterContainerFragment? = null

    /**
     * Reuses a restored Flutter container fragment so none is added twice after recreation; a new
     * one is committed with commitNow so it is attached before the later init steps call into it.
     */
    private fun initFragment() {
        setSwipeBackEnable(false)
        findFragment(MainFlutterContainerFragment::class.java)?.let {
            flutterFragment = it
        } ?: run {
            // 添加flutterContainer
            val f = MainFlutterContainerFragment()
            supportFragmentManager.beginTransaction()
                .add(
                    R.id.flutter_container, f
                ).commitNow()
            flutterFragment = f
        }

        // 当无fragment时候添加首页Fragment
        val homeSheetFragment = if (CountryUtils.isUs()) {
            findFragment(HomeSheetFragment::class.java)
        } else {
            findFragment(HomeSheetFragmentCN::class.java)
        }
        if (homeSheetFragment == null) {
            loadRootFragment(R.id.android_container, HomeSheetFragment.newInstance())
        }
    }

    /**
     * Called on visibility changes and directly by gotoPage and goToCallPage when the wanted page
     * is already on top, so the view model check and the location restart also run then; a value
     * that is not a Fragment reaches interceptNavigation as null.
     */
    override fun onVisibleFragment(fragment: ISupportFragment) {
        super.onVisibleFragment(fragment)
        if (fragment is BaseFragment) {
            ALog.i("MainActivity", "onVisible:" + fragment.fragmentName)
        }
        mainViewModel.interceptNavigation(fragment as? Fragment)
        startLocation()
    }

    /**
     * Must run before setContentView because requestWindowFeature fails once content is set; it
     * also makes the status bar transparent with light styling and initialises the view model's
     * tipManager with this activity.
     */
    private fun beforeInit() {
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        val window = window
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        window.statusBarColor = Color.TRANSPARENT
        StatusBarColorUtils.setLightStatusBar(this, true)
        supportActionBar?.hide()
        mainViewModel.tipManager.init(this)
    }

    /**
     * A null result from requestPermissionOnce means nothing is to be requested, so the tip is
     * closed; otherwise the tip stays shown until onRequestPermissionsResult.
     */
    private fun requestLocationPermission() {
        val needPermissions = PermissionUtils.requestPermissionOnce(this, permissions.toTypedArray())
        if (needPermissions == null) {
            dismissPermissionTip()
        } else {
            permissionTip.show()
            ActivityCompat.requestPermissions(this, needPermissions.toTypedArray(), REQUEST_PERMISSIONS_CODE)
        }
    }

    private fun dismissPermissionTip() {
        permissionTip.dismiss()
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Whatever was granted or denied, the tip is closed and location is started again.
        if (requestCode == REQUEST_PERMISSIONS_CODE) {
            dismissPermissionTip()
            startLocation()
        }
    }

    private fun initView() {
        recoverOrder()
    }

    /**
     * When the recovered order is in process, ComeContainerFragment opens with origin 1, unless
     * the launch intent carries push_order, in which case this observer does nothing.
     */
    private fun recoverOrder() {
        ServiceManager.getInstance().getService(OrderService::class.java)
            .getRecoverOrder().observeWithNotifyOnce(this, { orderRecovery ->
                orderRecovery?.let {
                    if (OrderStatus.isInProcess(StatusInfo(it.status, it.confirmed_arrival_dropoff))) {
                        if (!intent.hasExtra("push_order")) {
                            start(ComeContainerFragment.newInstance(1, it.order_id), ISupportFragment.SINGLETASK)
                        }
                    }
                }
            }, "mainactivity_observer")
    }

    /**
     * In-process orders go to ComeContainerFragment, reusing it if already on top; unpaid,
     * cancelled or finished orders go to OrderSheetFragment, where a null orderId returns without
     * navigating; any other status does nothing. The infix or evaluates all three checks.
     */
    private fun gotoPage(
        statusInfo: StatusInfo,
        orderId: String?,
        actionOrigin: Int,
    ) {
        if (OrderStatus.isInProcess(statusInfo)) {
            val topChild = SupportHelper.getTopFragment(supportFragmentManager)
            if (topChild is ComeContainerFragment) {
                onVisibleFragment(topChild)
            } else {
                start(
                    ComeContainerFragment.newInstance(actionOrigin, orderId),
                    ISupportFragment.SINGLETASK
                )
            }
        } else if (
            OrderStatus.isUnPaid(statusInfo) or (OrderStatus.isCancel(statusInfo.status)) or OrderStatus.isFinished(statusInfo.status)
        ) {
            start(
                OrderSheetFragment.newInstance(actionOrigin, orderId ?: return),
                ISupportFragment.SINGLETASK
            )
        }
    }

    /**
     * When CallXTaxiSheetFragment is already on top it receives the order and both stations as a
     * new bundle with action_type 4 instead of a second instance; otherwise a new one starts with
     * the same values.
     */
    private fun goToCallPage(orderId: String?, start: StationInfo? = null, end: StationInfo? = null) {
        val topChild = SupportHelper.getTopFragment(supportFragmentManager)
        if (topChild is CallXTaxiSheetFragment) {
            onVisibleFragment(topChild)
            val newBundle = Bundle()
            newBundle.putInt("action_type", 4)
            newBundle.putString("arg_order_id", orderId)
            newBundle.putParcelable("arg_start", start)
            newBundle.putParcelable("arg_end", end)
            topChild.onNewBundle(newBundle)
        } else {
            start(CallXTaxiSheetFragment.newInstance(4, orderId, start, end), ISupportFragment.SINGLETASK)
        }
    }

    private fun initObserve() {
        // Each drawer command is reset to null after use; the null check skips the emission caused
        // by that reset, and the reset lets the same command be sent again.
        mainViewModel.drawerStatus.observe(this) {
            if (it == null) {
                return@observe
            }
            when (it) {
                Constants.DRAWER_OPEN -> {
                    binding.drawerLayout.openDrawer(GravityCompat.END, false)
                }
                Constants.DRAWER_OPEN_ANIM -> {
                    binding.drawerLayout.openDrawer(GravityCompat.END, true)
                }
                Constants.DRAWER_CLOSE -> {
                    binding.drawerLayout.closeDrawer(GravityCompat.END, false)
                }
                Constants.DRAWER_CLOSE_ANIM -> {
                    binding.drawerLayout.closeDrawer(GravityCompat.END, true)
                }
            }
            mainViewModel.drawerStatus.value = null
        }

        // Value 1 shows the five-minute dialog, 2 swaps it for the eight-minute one, and 4, 0 or
        // null close both; any other value leaves the dialogs as they are.
        currentOrderControl.countDownStatus.observeWithNotifyOnce(this,
            object : IntValueChangeNotifyObserver() {
                override fun onValueChange(value: Int?) {
                    when (value) {
                        4 -> {
                            dismissCountDownDialog()
                        }
                        1 -> {
                            timeoutFiveDialog.show()
                        }
                        2 -> {
                            timeoutFiveDialog.dismiss()
                            timeoutEightDialog.show()
                        }
                        else -> {
                            if (value == null || value == 0) {
                                dismissCountDownDialog()
                            }
                        }
                    }
                }
            }, "main_activity_count_down_timeout_dialog")

        // Cancelled, finished or unpaid orders reset the loop, then start the unpaid loop only
        // when unpaid and stop it otherwise; in-process orders start the regular loop, and other
        // statuses leave it untouched.
        ServiceManager.getInstance().getService(OrderService::class.java).currentOrderStatusInfo().observeWithNotifyOnce(this, {
            if (OrderStatus.isCancel(it.status) || OrderStatus.isFinished(it.status) || OrderStatus.isUnPaid(it)) {
                orderLoop.destroy()
                if (OrderStatus.isUnPaid(it)) {
                    orderLoop.startLoopUnpaid()
                } else {
                    orderLoop.stopLoopUnpaid()
                }
            } else {
                if (OrderStatus.isInProcess(it)) {
                    orderLoop.startLoop(this)
                }
            }
        }, "mainactivity_orderLoop")

        // Null login data stops MQTT and any other value starts it, so logging out or in toggles
        // the connection while this activity observes.
        ServiceManager.getInstance().getService(LoginService::class.java).getLoginLiveData().observe(this) {
            if (it == null) {
                mqttService.stopMqttService()
            } else {
                mqttService.startMqttService()
            }
        }
    }

    private fun dismissCountDownDialog() {
        timeoutFiveDialog.dismiss()
        timeoutEightDialog.dismiss()
    }

    /**
     * Location is restarted here as well as in onCreate and on every visible-fragment change, so
     * returning to the foreground resumes it.
     */
    override fun onResume() {
        super.onResume()
        startLocation()
    }

    private fun startLocation() {
        val locationService = ServiceManager.getInstance().getService(LocationService::class.java)
        locationService.startContinuousLocation()
    }

    /**
     * A push_order extra is acted on only when an order is current (status neither 0 nor null) and
     * its id equals the push's order id; gotoPage then routes by the push's notificationStatus
     * alone.
     */
    override fun handleIntent(savedInstanceState: Bundle?) {
        super.handleIntent(savedInstanceState)
        val pushOrderInfo = intent.getParcelableExtra<PushOrderInfo>("push_order")
        if (pushOrderInfo != null) {
            val orderService = ServiceManager.getInstance().getService(OrderService::class.java)
            val orderStatus = orderService.currentOrderStatusInfo().value?.status ?: 0
            // 当前订单不为null且是消息推送的订单,
            if (orderStatus == 0) {
                return
            }
            if (orderService.currentOrderId() == pushOrderInfo.orderId) {
                gotoPage(StatusInfo(pushOrderInfo.notificationStatus), pushOrderInfo.orderId, 4)
            }
        }
    }

    /**
     * Only the current instance, checked by UUID, stops location (skipped when the login activity
     * is on top) and clears the NavigationUtils callbacks; every instance unregisters its
     * receiver, destroys the order loop and clears the ZIndexService refresh status.
     */
    override fun onDestroy() {
        super.onDestroy()
        unregisterReceiver(broadcastReceiver)
        broadcastReceiver = null
        if (NavigationUtils.currentUUID == activityUUID) {
            val topActivity = ResContext.topActivity()
            val loginActivity = ServiceManager.getInstance().getService(LoginService::class.java).getLoginActivityClass()
            if (topActivity?.javaClass != loginActivity) {
                val locationService = ServiceManager.getInstance().getService(LocationService::class.java)
                locationService.stopLocation()
            }
            NavigationUtils.onOrderItemClick = null
            NavigationUtils.onTripCallClick = null
        }
        orderLoop.destroy()
        ZIndexService.clearRefreshStatus()
    }
}

private const val TAG = "MainActivity"
