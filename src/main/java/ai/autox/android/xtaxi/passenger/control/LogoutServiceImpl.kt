/*
 * Builds a logout confirmation dialog for one Context and hands it out through LogoutService. The
 * dialog is created lazily on first use. Pressing ok logs out through the LoginService from
 * ServiceManager, closes all activities and opens the login route, while cancel only dismisses the
 * dialog.
 */
package ai.autox.android.xtaxi.passenger.control

import ai.autox.android.xtaxi.core.common.databinding.DialogCenterBinding
import ai.autox.android.xtaxi.core.servicemanager.ServiceManager
import ai.autox.android.xtaxi.core.utils.ResContext
import ai.autox.android.xtaxi.passenger.api.login.LoginService
import ai.autox.android.xtaxi.passenger.api.login.LogoutService
import ai.autox.android.xtaxi.passenger.login.R
import ai.autox.android.xtaxi.passenger.ui.view.CustomDialogFragment

import android.content.Context
import android.view.Gravity

import com.alibaba.android.arouter.launcher.ARouter

import kotlin.LazyThreadSafetyMode

private const val TAG = "LogoutServiceImpl"

class LogoutServiceImpl(val ctx:Context):LogoutService {

    /**
     * LazyThreadSafetyMode.NONE adds no locking, so the first access, from getDialog or destroy,
     * must happen on a single thread.
     */
    private val logOutDialog: CustomDialogFragment by lazy(mode = LazyThreadSafetyMode.NONE) {
        CustomDialogFragment(ctx,
            initView = { dialog, viewBinding ->
                with(viewBinding as? DialogCenterBinding) {
                    this?.title?.setText(ctx.getString(R.string.dialog_logout_title))
                    this?.content?.setText(ctx.getString(R.string.dialog_logout_content))
                    this?.content?.gravity = Gravity.CENTER
                    this?.ok?.let {
                        it.setText(ctx.getString(R.string.ok))
                        it.setOnClickListener {
                            dialog.dismissDialog()
                            // Logout is requested before the activity stack is cleared and the
                            // login route is opened.
                            ServiceManager.getInstance()
                                .getService(LoginService::class.java).loginOut()
                            ResContext.finishAllActivity()
                            ARouter.getInstance().build("/login/loginactivity")
                                .navigation()
                        }
                    }
                    this?.cancel?.setOnClickListener {
                        dialog.dismissDialog()
                    }
                }
            })
    }


    override fun getDialog(): CustomDialogFragment {
        return logOutDialog
    }

    override fun destroy() {
        logOutDialog.dismissDialog()
    }

}
