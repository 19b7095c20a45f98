/*
 * Declares the login contract: verification codes, auto-login, current-user and open-id queries,
 * logout and whitelist checks. Listeners are registered to receive results, and login state is
 * also exposed as MutableLiveData. isInServerWhitelist's default phone is looked up through
 * ServiceManager each time the call omits it. That default is null when getCurrentUserInfo returns
 * null.
 */
package ai.autox.android.xtaxi.passenger.api.login

import ai.autox.android.xtaxi.core.servicemanager.ServiceManager
import ai.autox.android.xtaxi.core.utils.AppStateListener
import ai.autox.android.xtaxi.passenger.bean.base.BaseResponse
import ai.autox.android.xtaxi.passenger.bean.login.LoginResponse

import android.app.Activity
import android.content.Context

import androidx.lifecycle.MutableLiveData

import io.reactivex.Observable

interface LoginService {

    fun reqVerificationCode(phoneNumber: String): Observable<BaseResponse<Any>>

    /**
     * Registration and removal come as a pair, so each listener added here should later be passed
     * to unRegisterLoginListener.
     */
    fun registerLoginListener(listener: LoginListener)
    fun unRegisterLoginListener(listener: LoginListener)

    /**
     * 是否登录了
     */
    fun hasLogin(): Boolean

    /**
     * 获取登录用户信息
     */
    fun getCurrentUserInfo(): LoginResponse.UserInfo?

    /**
     * 获取登录用户的userOpenId
     */
    fun getUserOpenId(): String

    /**
     * Returns a nullable Observable, so callers must check for null before subscribing.
     */
    fun autoLogin(): Observable<BaseResponse<LoginResponse>>?

    fun deleteUserInfo()

    /**
     * Get LoginActivity class
     */
    fun getLoginActivityClass(): Class<*>

    /**
     * 登出
     */
    fun loginOut(tag: String? = null)

    /**
     * get login state
     */
    fun getLoginLiveData(): MutableLiveData<LoginResponse.UserInfo?>

    /**
     * 判断该用户是否存在于后端服务器的白名单中
     * @param phone 用户手机号，不传时使用当前用户手机号
     * @return boolean true表示存在于后端白名单中，false表示不存在
     */
    fun isInServerWhitelist(phone: String? = ServiceManager.getInstance().getService(LoginService::class.java).getCurrentUserInfo()?.phoneNumber): Boolean

    fun getAppStateListener(): MutableList<AppStateListener>

    /**
     * 添加路由权限白名单
     */
    fun addLimitWhiteList(cls: Class<out Activity>)

    /**
     * 启动油槽充值页面
     */
    fun goToRefuePage(ctx: Activity)

    /**
     * 创建登出服务
     */
    fun createLogoutService(context: Context): LogoutService

    /**
     * Login type codes; LoginListener's success and failure callbacks carry an Int type alongside
     * their result.
     */
    companion object {
        /**
         * 登录类型 自动登录
         */
        const val LOGIN_TYPE_AUTO_LOGIN = 1

        /**
         * 登录类型 登录
         */
        const val LOGIN_TYPE_LOGIN = 2

        /**
         * 登录类型 自动登录mock
         */
        const val LOGIN_TYPE_AUTO_LOGIN_MOCK = 3
    }

}
