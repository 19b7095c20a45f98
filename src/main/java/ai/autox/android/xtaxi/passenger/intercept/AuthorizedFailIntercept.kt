/*
 * Checks each response that passes through for a 403. When the user is logged in, it shows one
 * blocking "login expired" dialog on the top activity, and its button logs out, closes all
 * activities and opens the login route. The response itself is always returned unchanged. The
 * dialog work is posted to the main handler, and file-level weak references shared by all
 * instances stop repeated 403s from stacking dialogs.
 */
package ai.autox.android.xtaxi.passenger.intercept

import ai.autox.android.xtaxi.core.common.databinding.DialogCenterBinding
import ai.autox.android.xtaxi.core.servicemanager.ServiceManager
import ai.autox.android.xtaxi.core.utils.ResContext
import ai.autox.android.xtaxi.passenger.R
import ai.autox.android.xtaxi.passenger.api.login.LoginService
import ai.autox.android.xtaxi.passenger.fragmentation.SupportActivity
import ai.autox.android.xtaxi.passenger.ui.view.CustomDialogFragment
import ai.autox.android.xtaxi.passenger.utils.ALog
import android.app.Activity
import android.app.Dialog
import android.view.View
import com.alibaba.android.arouter.launcher.ARouter
import okhttp3.Interceptor
import okhttp3.Response
import java.lang.ref.WeakReference

private const val TAG = "AuthorizedFailIntercept"

// Only read and written on the main thread, inside the posted dialog work. The dialog on screen
// and its activity; a dialog whose activity finished or was recreated no longer counts.
private var expiredDialog: WeakReference<Dialog>? = null
private var expiredDialogActivity: WeakReference<Activity>? = null

/**
 * 相关接口的403判断，403且已登录时弹窗提示并退到登录界面
 */
class AuthorizedFailIntercept: Interceptor{
    /**
     * Holds 403 despite its name, so a 401 passes through with no dialog.
     */
    private val unauthorized = 403

    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        ALog.debugI(TAG, "request:$request url:${request.url()}")
        val response = chain.proceed(request)
        // A request with no X-request-name header still counts, because null differs from
        // "UpgradeApk"; only that exact value is exempt.
        if (response.code() == unauthorized && request.header("X-request-name") != "UpgradeApk") {
            // Posting moves the UI work off the OkHttp thread. The top activity is looked up when
            // the post runs, not when the response arrived.
            ResContext.globalHandler.post {
                //token失效全局弹窗
                showDialog(ResContext.topActivity())
            }
        }
        return response
    }

    private fun showDialog(activity: Activity?) {
        // Activities that are not a SupportActivity get no dialog, and the 403 then has no visible
        // effect.
        if (activity == null || activity !is SupportActivity) return
        val loginService = ServiceManager.getInstance().getService(LoginService::class.java)
        if (!loginService.hasLogin()) return
        // One dialog at a time: later 403s are dropped while it is still up on a live activity.
        val shownOn = expiredDialogActivity?.get()
        // A dialog that still reports showing does not block a new one if its activity is
        // finishing, destroyed or already collected.
        if (expiredDialog?.get()?.isShowing == true && shownOn != null && !shownOn.isFinishing && !shownOn.isDestroyed) return
        val expired = CustomDialogFragment(activity, isOutsideCancel = false) { dialog, vb ->
            val binding = vb as? DialogCenterBinding
            binding?.title?.text = (activity as SupportActivity).getString(R.string.login_expired)
            binding?.content?.visibility = View.GONE
            binding?.cancel?.visibility = View.GONE
            binding?.ok?.text = (activity as SupportActivity).getString(R.string.i_ok)
            // The dialog is dismissed first, then the user is logged out and every activity is
            // finished, and only after that does navigation to the login route happen.
            binding?.ok?.setOnClickListener {
                dialog.dismissDialog()
                val loginService = ServiceManager.getInstance().getService(LoginService::class.java)
                loginService.loginOut()
                ResContext.finishAllActivity()
                ARouter.getInstance().build("/login/loginactivity").navigation()
            }
        }
        expiredDialog = WeakReference(expired)
        expiredDialogActivity = WeakReference(activity)
        expired.show()
    }
}
