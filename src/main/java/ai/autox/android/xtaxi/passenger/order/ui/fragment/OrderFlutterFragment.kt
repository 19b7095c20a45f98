/*
 * Hosts the Flutter order-list page inside a native fragment and turns that page's back, item-tap
 * and call-taxi events into native navigation. onCreate reads whether the screen may close its
 * activity and pushes the order-list route. onViewCreated registers the lazily built event bridge
 * with FlutterManager, and onDestroyView unregisters it, so the bridge is only active while the
 * view exists. Before forwarding a tap, each handler stores in NavigationUtils.toMainActivity a
 * lambda that opens the main activity with the tapped order as the "args" parcelable.
 */
package ai.autox.android.xtaxi.passenger.order.ui.fragment

import ai.autox.android.xtaxi.core.utils.StatusBarUtils
import ai.autox.android.xtaxi.passenger.bean.map.response.DataUserOrder
import ai.autox.android.xtaxi.passenger.flutter.FlutterManager
import ai.autox.android.xtaxi.passenger.flutter.XFlutterFragment
import ai.autox.android.xtaxi.passenger.order.R
import ai.autox.android.xtaxi.passenger.order.control.flutter.FlutterOrderlistEventMethod
import ai.autox.android.xtaxi.passenger.order.utils.NavigationUtils
import ai.autox.android.xtaxi.passenger.ui.view.SplashView
import ai.autox.android.xtaxi.passenger.utils.ALog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout

import com.alibaba.android.arouter.launcher.ARouter

private const val TAG = "OrderFlutterFragment"

class OrderFlutterFragment : XFlutterFragment("orderlistEntry", false) {
    /**
     * When true, back finishes the whole activity and swipe-back is turned off; otherwise back
     * pops only this fragment.
     */
    private var canClose = false

    /**
     * Lazy, so registration and unregistration receive the same instance.
     */
    private val eventMethod by lazy {
        FlutterOrderlistEventMethod(::back, ::itemClick, ::callTaxi)
    }

    override fun getFragmentName(): String {
        return "OrderFlutterFragment"
    }

    private fun back() {
        if (canClose) activity?.finish() else pop()
    }

    /**
     * A null bean opens the main activity without args. A non-null bean needs both origin and
     * destination station info; if either is missing, the call is only logged.
     */
    private fun callTaxi(bean: DataUserOrder?) {
        if (bean != null) {
            // Set before the trip callback runs, so that callback can reach the main activity with
            // this order attached.
            NavigationUtils.toMainActivity = {
                ARouter.getInstance().build("/taxi/main_activity").withParcelable("args", bean)
                    .navigation(basicContext)
            }
            val start = bean.origin_info?.toStationInfo()
            val end = bean.destination_info?.toStationInfo()
            if (start != null && end != null)
                // The callback is nullable, so if it is unset, nothing happens beyond storing
                // toMainActivity.
                NavigationUtils.onTripCallClick?.invoke(bean.order_id, start, end)
            else
                ALog.e(
                    TAG,
                    "exists null: ${start == null}  ${end == null}"
                )
        } else {
            ARouter.getInstance().build("/taxi/main_activity")
                .navigation(basicContext)
        }
    }

    private fun itemClick(bean: DataUserOrder) {
        NavigationUtils.toMainActivity = {
            ARouter.getInstance().build("/taxi/main_activity").withParcelable("args", bean)
                .navigation(basicContext)
        }
        NavigationUtils.onOrderItemClick?.invoke(
            bean.status,
            bean.order_id,
            bean.confirmed_arrival_dropoff
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Defaults to false when there are no arguments or the key is absent.
        canClose = arguments?.getBoolean(KEY_CLOSEABLE) ?: false
        // Pushed once per fragment creation, before any view exists.
        flutterEngine.navigationChannel.pushRoute("/page/orderlist")
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setSwipeBackEnable(!canClose)
        FlutterManager.registerFlutterNativeMethod(eventMethod)
    }

    override fun onCreateFlutterSplashView(inflater: LayoutInflater, container: FrameLayout): View {
        val splashView = SplashView(basicContext).apply {
            StatusBarUtils.initStatusBar(this)
            // The splash back button follows the same close-or-pop rule as the Flutter back event.
            setBackListener {
                back()
            }
            setTitle(basicContext.getString(R.string.order_title))
            setLoadingText(basicContext.getString(R.string.order_loading))
        }
        return splashView
    }

    override fun onDestroyView() {
        super.onDestroyView()
        FlutterManager.unRegisterFlutterNativeMethod(eventMethod)
    }

    companion object {
        const val KEY_CLOSEABLE = "KEY_CLOSEABLE"
    }
}
