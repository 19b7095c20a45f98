/*
 * Shows a screen of buttons and images that open pages through ARouter's "/common/webview" route,
 * plus a logout action. Each link passes its target address under "key_url", and only the tv_web
 * button also passes a title. Logout goes through a lazily built LogoutServiceImpl: its dialog is
 * shown only when it is not already showing, and the service is destroyed with the view. The three
 * image links sit in us_group, which is visible only when CountryUtils.isUs() returns true.
 */
package ai.autox.android.xtaxi.passenger.ui.fragment

import ai.autox.android.xtaxi.passenger.BaseFragment
import ai.autox.android.xtaxi.passenger.api.login.LogoutService
import ai.autox.android.xtaxi.passenger.constant.UrlConstant
import ai.autox.android.xtaxi.passenger.control.LogoutServiceImpl
import ai.autox.android.xtaxi.passenger.login.R
import ai.autox.android.xtaxi.passenger.ui.view.XTaxiGeneralButton
import ai.autox.android.xtaxi.passenger.utils.CountryUtils
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.Group
import com.alibaba.android.arouter.launcher.ARouter
import kotlin.LazyThreadSafetyMode

class RefuseFragment :  BaseFragment() {

    /**
     * Built on first access with no locking. If logout is never tapped, the destroy call in
     * onDestroyView is the first access, so the service is constructed at that point and then
     * destroyed.
     */
    private val logoutService: LogoutService by lazy(LazyThreadSafetyMode.NONE) {
        LogoutServiceImpl(basicContext)
    }

    override fun inflateView(
        inflater: LayoutInflater,
        container: ViewGroup?
    ): View {
        return inflater.inflate(R.layout.fragment_refuse, container, false);
    }

    override fun initViewCreated(view: View, savedInstanceState: Bundle?) {
        // Swipe-back is turned off before any listeners are wired.
        setSwipeBackEnable(false)
        requireView().findViewById<AppCompatButton>(R.id.tv_web).setOnClickListener {
            // Only this route adds key_title; every other link passes just key_url. navigation
            // uses the hosting activity as its context.
            ARouter.getInstance().build("/common/webview")
                .withString("key_title", "Acme 无人驾驶")
                .withString("key_url", UrlConstant.URL_AUTOX_HOME)
                .navigation(activity)
        }
        requireView().findViewById<XTaxiGeneralButton>(R.id.tv_register).setOnClickListener {
            ARouter.getInstance().build("/common/webview")
                .withString("key_url", UrlConstant.URL_AUTOX_REGISTER)
                .navigation(activity)
        }
        requireView().findViewById<AppCompatTextView>(R.id.tv_logout).setOnClickListener {
            // show() is called only when the dialog returned by getDialog() reports it is not
            // showing, so repeated taps do not show it again.
            if (!logoutService.getDialog().isShowing) {
                logoutService.getDialog().show()
            }
        }
        requireView().findViewById<AppCompatImageView>(R.id.iv_autox).setOnClickListener {
            ARouter.getInstance().build("/common/webview")
                .withString("key_url", UrlConstant.US_URL_AUTOX)
                .navigation(activity)
        }
        requireView().findViewById<AppCompatImageView>(R.id.iv_ins).setOnClickListener {
            ARouter.getInstance().build("/common/webview")
                .withString("key_url", UrlConstant.US_URL_INS)
                .navigation(activity)
        }
        requireView().findViewById<AppCompatImageView>(R.id.iv_video).setOnClickListener {
            ARouter.getInstance().build("/common/webview")
                .withString("key_url", UrlConstant.US_URL_YOUTUBE)
                .navigation(activity)        }
        // Visibility is set in both branches, so us_group's state depends only on isUs() at view
        // creation, not on the layout's default.
        if (CountryUtils.isUs()) {
            requireView().findViewById<Group>(R.id.us_group).visibility = View.VISIBLE
        } else {
            requireView().findViewById<Group>(R.id.us_group).visibility = View.GONE
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Runs after the base class tears down the view, and tears down the logout service along
        // with this screen.
        logoutService.destroy()
    }

}
