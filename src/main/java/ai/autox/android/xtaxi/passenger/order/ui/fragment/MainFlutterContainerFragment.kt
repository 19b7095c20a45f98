/*
 * Hosts the main Flutter page inside the native activity and moves between Flutter routes and
 * native screens. Navigation requests arrive through the page-service methods, which send a
 * "flutterRoute" event to FlutterManager and reveal the container only after Flutter finishes a
 * frame. Back presses pop a Flutter route first and hide the container only when nothing is left
 * to pop. The attached MainActivity serves as flutterBussinessService, so onAttach must run before
 * these methods or the lazy event handlers are used.
 */
package ai.autox.android.xtaxi.passenger.order.ui.fragment

import ai.autox.android.xtaxi.passenger.constant.Constants
import ai.autox.android.xtaxi.passenger.flutter.FlutterBussinessPageService
import ai.autox.android.xtaxi.passenger.flutter.FlutterBussinessService
import ai.autox.android.xtaxi.passenger.flutter.FlutterLog
import ai.autox.android.xtaxi.passenger.flutter.FlutterManager
import ai.autox.android.xtaxi.passenger.flutter.FlutterPageService
import ai.autox.android.xtaxi.passenger.flutter.XFlutterFragment
import ai.autox.android.xtaxi.passenger.fragmentation.ISupportFragment
import ai.autox.android.xtaxi.passenger.fragmentation.SupportFragment
import ai.autox.android.xtaxi.passenger.order.control.flutter.FlutterSearchPageEventMethod
import ai.autox.android.xtaxi.passenger.order.control.flutter.FlutterSettingsPageEventMethod
import ai.autox.android.xtaxi.passenger.order.ui.activity.MainActivity
import ai.autox.android.xtaxi.passenger.order.ui.viewmodel.MainViewModel

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.widget.FrameLayout

import androidx.lifecycle.ViewModelProvider

import java.lang.ref.WeakReference

class MainFlutterContainerFragment :
    XFlutterFragment("mainPage", false),
    Animation.AnimationListener, FlutterPageService, FlutterBussinessPageService {

    companion object {
        private const val START_POINT_SEARCH_PAGE = "/page/search/startpoint"
        private const val END_POINT_SEARCH_PAGE = "/page/search/endpoint"
    }

    /**
     * Set only in showFlutterPage; back and pop calls leave it unchanged, so it holds the last
     * route requested rather than the route now on screen.
     */
    private var currentPage: String? = null
    private lateinit var flutterBussinessService: FlutterBussinessService
    /**
     * Armed when a native page is opened from Flutter and cleared at the next animation start, so
     * only that first start triggers startFragmentFromFlutterContainer.
     */
    private var needHandleAnim = false
    private val mainViewModel: MainViewModel by lazy(LazyThreadSafetyMode.NONE) {
        ViewModelProvider(basicContext).get(MainViewModel::class.java)
    }
    /**
     * Built on first access in onViewCreated, which needs flutterBussinessService from onAttach;
     * the same instance is unregistered in onDestroyView.
     */
    private val settingsPageEventMethod by lazy(LazyThreadSafetyMode.NONE) {
        FlutterSettingsPageEventMethod(basicContext, flutterBussinessService)
    }

    private val searchPageEventMethod by lazy(LazyThreadSafetyMode.NONE) {
        FlutterSearchPageEventMethod(basicContext, flutterBussinessService)
    }

    /**
     * Held weakly so a native page keeping this listener does not keep this fragment reachable.
     */
    private val animationListener = WeakReference<Animation.AnimationListener>(this)

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Throws ClassCastException if the hosting activity is not MainActivity.
        flutterBussinessService = context as MainActivity
    }

    @Suppress("EmptyFunctionBlock")
    override fun onCreateFlutterSplashView(inflater: LayoutInflater, container: FrameLayout): View? {
        // 使用默认的闪屏view控制
        return null
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflateView(inflater, container)
    }

    override fun onBackPressedSupport(): Boolean {
        return back()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Registered once per view and paired with the unregister calls in onDestroyView.
        FlutterManager.registerFlutterNativeMethod(settingsPageEventMethod)
        FlutterManager.registerFlutterNativeMethod(searchPageEventMethod)
    }

    override fun showFlutterPage(routeUrl: String, args: Any?, doneCallback: (() -> Unit)?) {
        val start = System.currentTimeMillis()
        currentPage = routeUrl
        val map = HashMap<String, Any>()
        // The route goes under "path"; the "args" key is left out entirely when args is null.
        map["path"] = routeUrl
        if (args != null) {
            map["args"] = args
        }

        doneCallback?.let { FlutterManager.registerFrameDoneCallback(it) }
        // Both callbacks wait for a finished Flutter frame, so the container becomes visible only
        // after the new route is drawn, and the logged time spans from this call to that frame.
        FlutterManager.registerFrameDoneCallback {
            flutterBussinessService.setFlutterContainerVisibility(true)
            FlutterLog.i("showPage costTime = ${System.currentTimeMillis() - start}ms routeUrl=$routeUrl")
        }
        FlutterManager.fire("flutterRoute", map, moduleName = moduleName)
    }

    override fun showNativePageFromFlutterPage(nativePage: SupportFragment, launchMode: Int) {
        // Example: a SINGLETASK page that is already added gets no listener; a page in any other
        // launch mode, or one not yet added, gets one.
        if (launchMode != ISupportFragment.SINGLETASK || !nativePage.isAdded) {
            nativePage.registerCurrentTransitionAnimationListener(animationListener)
        }
        needHandleAnim = true
    }

    override fun backFromFlutterPage(): Boolean {
        // Returns true only when it actually hides the container; false leaves the back press for
        // the caller to handle.
        return if (flutterBussinessService.isFlutterContainerShow()) {
            flutterBussinessService.setFlutterContainerVisibility(false, true)
            true
        } else {
            false
        }
    }

    override fun back(): Boolean {
        // canPop is observable data whose value may still be null, which counts as not poppable.
        return if (FlutterManager.canPop().value == true) {
            flutterEngine.navigationChannel.popRoute()
            true
        } else {
            backFromFlutterPage()
        }
    }

    override fun popAllFlutterPage(): Boolean {
        // The observer receives the current value and each later change, so routes pop one at a
        // time until canPop turns false; then the container is hidden and the observer removes
        // itself.
        FlutterManager.canPop().observe(this) {
            if (it) {
                back()
            } else {
                backFromFlutterPage()
                FlutterManager.canPop().removeObservers(this)
            }
        }
        return true
    }

    override fun showSearchPage(
        actionType: Int,
        pointType: Int,
        originType: Int,
        startCityCode: String?,
        endCityCode: String?
    ) {
        val argsMap = HashMap<String, Any>()
        argsMap["action_type"] = actionType
        argsMap["point_type_key"] = pointType
        argsMap["action_origin"] = originType
        startCityCode?.let { argsMap["start_city_code_key"] = it }
        endCityCode?.let { argsMap["end_city_code_key"] = it }
        // A pointType other than START or END builds the arguments but opens no page.
        when (pointType) {
            Constants.START -> showFlutterPage(START_POINT_SEARCH_PAGE, argsMap)
            Constants.END -> showFlutterPage(END_POINT_SEARCH_PAGE, argsMap)
            else -> {
            }
        }
    }

    override fun showSettingPage() {
        showFlutterPage("/page/pagesetting")
    }

    override fun isSearchOfTop(): Boolean {
        return currentPage == START_POINT_SEARCH_PAGE || currentPage == END_POINT_SEARCH_PAGE
    }

    override fun ignore(): Boolean {
        return true
    }

    override fun onDestroyView() {
        super.onDestroyView()
        FlutterManager.unRegisterFlutterNativeMethod(settingsPageEventMethod)
        FlutterManager.unRegisterFlutterNativeMethod(searchPageEventMethod)
    }

    override fun onAnimationStart(animation: Animation) {
        if (needHandleAnim) {
            flutterBussinessService.startFragmentFromFlutterContainer()
        }
        // Reset on every animation start, whether or not the flag was armed.
        needHandleAnim = false
    }

    override fun onAnimationEnd(animation: Animation) {
    }

    override fun onAnimationRepeat(animation: Animation) {
    }
}
