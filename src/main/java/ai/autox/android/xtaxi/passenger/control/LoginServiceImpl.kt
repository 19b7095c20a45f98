/*
 * Implements LoginService by forwarding every call, with its arguments unchanged, to the
 * UserManager singleton. This covers login-state queries, verification-code and auto-login
 * requests, listener registration, logout and whitelist checks. LoginServiceImpl keeps no state of
 * its own, so any rule about call order, such as registering a listener before expecting
 * callbacks, belongs to UserManager.
 */
package ai.autox.android.xtaxi.passenger.control

import ai.autox.android.xtaxi.core.utils.AppStateListener
import ai.autox.android.xtaxi.passenger.api.login.LoginListener
import ai.autox.android.xtaxi.passenger.api.login.LoginService
import ai.autox.android.xtaxi.passenger.api.login.LogoutService
import ai.autox.android.xtaxi.passenger.bean.base.BaseResponse
import ai.autox.android.xtaxi.passenger.bean.login.LoginResponse

import android.app.Activity
import android.content.Context

import androidx.lifecycle.MutableLiveData

import io.reactivex.Observable

class LoginServiceImpl : LoginService {

    /**
     * Refers to the UserManager object itself, so every LoginServiceImpl instance reads and
     * changes the same user state.
     */
    private val userManager: UserManager = UserManager

    override fun registerLoginListener(listener: LoginListener) {
        userManager.registerLoginListener(listener)
    }

    override fun unRegisterLoginListener(listener: LoginListener) {
        userManager.unRegisterLoginListener(listener)
    }

    override fun goToRefuePage(ctx: Activity) {
        userManager.goToRefuePage(ctx)
    }

    override fun addLimitWhiteList(cls: Class<out Activity>) {
        userManager.addLimitWhiteList(cls)
    }

    /**
     * Nothing is added to the returned Observable here, so its threading and error handling are
     * whatever UserManager sets up.
     */
    override fun reqVerificationCode(phoneNumber: String): Observable<BaseResponse<Any>> {
        return userManager.reqVerificationCode(phoneNumber)
    }

    override fun autoLogin(): Observable<BaseResponse<LoginResponse>> {
        return userManager.autoLogin()
    }

    override fun deleteUserInfo() {
        userManager.deleteUserInfo()
    }

    override fun hasLogin(): Boolean {
        return userManager.hasLogin()
    }

    override fun getUserOpenId(): String {
        return userManager.getUserOpenId()
    }

    override fun getCurrentUserInfo(): LoginResponse.UserInfo? {
        return userManager.getCurrentUserInfo()
    }

    /**
     * The tag, which may be null, is passed through untouched.
     */
    override fun loginOut(tag: String?) {
        userManager.loginOut(tag)
    }

    override fun createLogoutService(context: Context): LogoutService {
        return userManager.createLogoutService(context)
    }

    override fun getAppStateListener(): MutableList<AppStateListener> {
        return userManager.getAppStateListener()
    }


    override fun getLoginActivityClass(): Class<out Any> {
        return userManager.getLoginActivityClass()
    }

    /**
     * A null phone is forwarded as is and is not checked here.
     */
    override fun isInServerWhitelist(phone: String?): Boolean {
        return userManager.isInServerWhitelist(phone)
    }

    override fun getLoginLiveData(): MutableLiveData<LoginResponse.UserInfo?> {
        return userManager.getLoginLiveData()
    }

}
