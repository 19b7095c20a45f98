/*
 * Keeps the signed-in passenger as a process-wide singleton. The user is held in memory, stored as
 * JSON in preferences under KEY_USER, and published through userLiveData and the registered
 * LoginListener callbacks. getCurrentUserInfo restores the stored user once, login and getUserInfo
 * replace it from server responses, and loginOut and deleteUserInfo clear it. The
 * activity-creation hook sends any activity outside loginwhiteList to the login route when no user
 * is held, and otherwise hands the activity to whiteListControl. complexLogin chains phone login,
 * the server whitelist check and order recovery, and reports the outcome through
 * onLoginAndVerifyResult.
 */
package ai.autox.android.xtaxi.passenger.control

import ai.autox.android.xtaxi.core.livedata.NotifyOnceAndSyncLiveData
import ai.autox.android.xtaxi.core.network.NetworkClient
import ai.autox.android.xtaxi.core.servicemanager.ServiceManager
import ai.autox.android.xtaxi.core.utils.AppStateListener
import ai.autox.android.xtaxi.core.utils.isMainThread
import ai.autox.android.xtaxi.core.utils.ResContext
import ai.autox.android.xtaxi.passenger.activity.WebViewActivity
import ai.autox.android.xtaxi.passenger.api.login.LoginListener
import ai.autox.android.xtaxi.passenger.api.login.LoginService
import ai.autox.android.xtaxi.passenger.api.login.LogoutService
import ai.autox.android.xtaxi.passenger.api.order.OrderService
import ai.autox.android.xtaxi.passenger.api.shell.CrashService
import ai.autox.android.xtaxi.passenger.bean.base.BaseResponse
import ai.autox.android.xtaxi.passenger.bean.login.HasRegisteredRes
import ai.autox.android.xtaxi.passenger.bean.login.LoginResponse
import ai.autox.android.xtaxi.passenger.bean.login.LoginResponse.UserInfo
import ai.autox.android.xtaxi.passenger.bean.order.OrderStatus
import ai.autox.android.xtaxi.passenger.bean.order.StatusInfo
import ai.autox.android.xtaxi.passenger.control.flutter.FlutterUserManagerMethod
import ai.autox.android.xtaxi.passenger.flutter.FlutterManager
import ai.autox.android.xtaxi.passenger.login.BuildConfig
import ai.autox.android.xtaxi.passenger.retrofitapi.WhitelistApi
import ai.autox.android.xtaxi.passenger.retrofitapi.login.LoginApi
import ai.autox.android.xtaxi.passenger.ui.activity.LoginActivity
import ai.autox.android.xtaxi.passenger.utils.CommonContext
import ai.autox.android.xtaxi.passenger.utils.SpUtils

import android.app.Activity
import android.content.Context
import android.os.Looper

import androidx.lifecycle.MutableLiveData

import com.alibaba.android.arouter.launcher.ARouter

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.util.ArrayList

object UserManager : LoginService {
    /**
     * Volatile so that a user set on one thread is seen on others. Null means nobody is signed in,
     * or nothing has been restored yet.
     */
    @Volatile
    private var info: UserInfo? = null
    private const val KEY_USER = "key_user"

    /**
     * Becomes true once the stored user has been read or a login or user-info response has
     * arrived. From then on getCurrentUserInfo never reads preferences again.
     */
    @Volatile
    private var hasCallLogin = false
    /**
     * A plain ArrayList. Register and unregister post to the main thread when called from
     * elsewhere, so the list is only changed there.
     */
    private val listeners: MutableList<LoginListener> = ArrayList()
    /**
     * Exact class names of activities that may open without a user. addLimitWhiteList can add more
     * names.
     */
    private val loginwhiteList = hashSetOf(LoginActivity::class.java.name, WebViewActivity::class.java.name)
    /**
     * Created on first use. getAppStateListener also hands it out as an AppStateListener.
     */
    private val whiteListControl: WhitelistControl by lazy {
        WhitelistControl()
    }
    val userLiveData: MutableLiveData<UserInfo?> = NotifyOnceAndSyncLiveData()

    private val appStateListener = object : AppStateListener {
        override fun onActivityCreate(activity: Activity) {
            super.onActivityCreate(activity)
            // Skipping listed screens lets the login screen itself open without a user.
            if (!loginwhiteList.contains(activity.javaClass.name)) {
                // hasLogin may trigger the one-time restore, so the first gated activity is what
                // decides whether a stored user exists.
                if (hasLogin()) {
                    whiteListControl.checkWhiteListWhenLaunch(activity)
                } else {
                    ARouter.getInstance().build("/login/loginactivity").navigation(activity)
                    // The gated activity is finished after routing, so back navigation cannot
                    // return to it without a user.
                    activity.finish()
                }
            }
        }
    }

    init {
        // Runs when UserManager is first accessed, after the property initializers above.
        FlutterManager.registerFlutterNativeMethod(FlutterUserManagerMethod())
    }

    override fun hasLogin(): Boolean {
        return getCurrentUserInfo() != null
    }

    override fun deleteUserInfo() {
        // Clears memory, LiveData, the stored JSON (committed synchronously) and cookies. It calls
        // no server and notifies no listener. Setting the LiveData value requires the main thread.
        info = null
        userLiveData.value = null
        SpUtils.removeWithCommit(KEY_USER)
        CommonContext.cookieStore.removeAllCookie()
    }

    /**
     * Returns an empty string instead of null when no user is held.
     */
    override fun getUserOpenId(): String = getCurrentUserInfo()?.riderId ?: ""

    /**
     * Takes the same lock that login and getUserInfo take when they set hasCallLogin. The restore
     * runs at most once, so an empty or unparsable stored string leaves info null until a later
     * login.
     */
    @Synchronized
    override fun getCurrentUserInfo(): UserInfo? {
            if (info == null && !hasCallLogin) {
                hasCallLogin = true
                val infoStr = SpUtils.getString(KEY_USER, "")
                if (!infoStr.isNullOrEmpty()) {
                    try {
                        info = ResContext.gson.fromJson(infoStr, UserInfo::class.java)
                    } catch (e: Exception) {
                        // A parse failure is only logged. info stays null and the user counts as
                        // signed out.
                        e.printStackTrace()
                    }
                }
                info?.let { info ->
                    val task: () -> Unit = task@{
                        // When the task was posted and info was replaced or cleared before it ran,
                        // this stale restore fires no callbacks.
                        if (UserManager.info !== info) return@task
                        ServiceManager.getInstance().getService(OrderService::class.java).recoverOrder().subscribe({}, {})
                        whiteListControl.judgeWhitelist().subscribe({}, {})
                        userLiveData.value = info
                        // Restored users are reported with source 3; getUserInfo uses 1 and phone
                        // login uses 2.
                        listeners.forEach { it.onLoginSuccess(info, 3) }
                    }
                    // LiveData and listeners are only touched on the main thread. An off-thread
                    // caller gets info back before any listener hears of it.
                    if (Looper.getMainLooper() === Looper.myLooper()) task() else ResContext.globalHandler.post(task)
                }
            }
            return info
        }

    override fun registerLoginListener(listener: LoginListener) {
        if (isMainThread()) {
            listeners.add(listener)
        } else {
            ResContext.globalHandler.post { listeners.add(listener) }
        }
    }

    override fun unRegisterLoginListener(listener: LoginListener) {
        if (isMainThread()) {
            listeners.remove(listener)
        } else {
            ResContext.globalHandler.post { listeners.remove(listener) }
        }
    }

    /**
     * Delegates to getUserInfo, which asks the server and then overwrites or clears the local
     * user.
     */
    override fun autoLogin(): Observable<BaseResponse<LoginResponse>> {
        return getUserInfo()
    }

    override fun getLoginLiveData(): MutableLiveData<UserInfo?> {
        return userLiveData
    }

    override fun getLoginActivityClass(): Class<*> {
        return LoginActivity::class.java
    }

    override fun loginOut(tag: String?) {
        // mergeDelayError holds back a server logout error until the local clearing source
        // completes, so local sign-out happens even when the request fails.
        val loginOut = NetworkClient.getInstance().getService(LoginApi::class.java).loginOut().subscribeOn(Schedulers.io())
        // The local source subscribes on the main thread because it sets the LiveData value.
        Observable.mergeDelayError<Any>(loginOut, Observable.create<Any> { emitter ->
            info = null
            userLiveData.value = null
            SpUtils.removeWithCommit(KEY_USER)
            listeners.forEach { it.onLoginOutSuccess() }

            emitter.onComplete()
        }.
            subscribeOn(
                AndroidSchedulers.mainThread()
            )).
        observeOn(AndroidSchedulers.mainThread()).
        subscribe({}) { throwable ->
            if (BuildConfig.DEBUG) {
                // Errors are reported and printed only in debug builds; otherwise they are
                // dropped.
                ServiceManager.getInstance().getService(CrashService::class.java).postCatchException(throwable)
                throwable.printStackTrace()
            }
        }
    }

    override fun reqVerificationCode(phoneNumber: String): Observable<BaseResponse<Any>> {
        return NetworkClient.getInstance().getService(LoginApi::class.java).reqVerificationCode(phoneNumber)
            .subscribeOn(Schedulers.io()).
            observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * Both branches start with login, which already stores the user and notifies registered
     * listeners. The optional listener also gets source-2 success or failure. login turns network
     * errors into a -1 response, which the first filter stops.
     */
    fun complexLogin(phoneNumber: String, vccode: String, listener: LoginListener? = null) {
        if (WhitelistApi.isOpen()) {
            login(phoneNumber, vccode).filter {
                var ret = false
                // Only code 10000 continues. Any other code ends the chain here, including the -1
                // produced for a network error.
                if (it.code == 10000) {
                    it.content?.info?.let { info ->
                        listener?.onLoginSuccess(info, 2)
                    }
                    ret = true
                } else {
                    listener?.onLoginFail(it.code, it.message ?: "", 2)
                    ret = false
                }
                ret
            }.flatMap {
                return@flatMap whiteListControl.judgeWhitelist()
            }.filter {
                var ret = true
                // Whitelisted phones get a true verify result right away and end the chain. Other
                // phones go on to the order check.
                val isInWhitelist = whiteListControl.isWhitelistUser(phoneNumber)
                if (isInWhitelist) {
                    info?.let { info ->
                        SpUtils.putBoolean(info.phoneNumber, true)
                        listener?.onLoginAndVerifyResult(info, isInWhitelist)
                        listeners.forEach {
                            it.onLoginAndVerifyResult(info, isInWhitelist)
                        }
                    }
                    ServiceManager.getInstance().getService(OrderService::class.java).recoverOrder().subscribe({}, {})
                    // The recoverOrder above is fire-and-forget and ignores errors. Returning
                    // false ends the chain.
                    ret = false
                } else {
                    info?.let { info ->
                        SpUtils.putBoolean(info.phoneNumber, false)
                    }
                    ret = true
                }

                ret
            }.flatMap {
                // A failed order lookup becomes a -1 response, so the subscriber still runs and
                // reports false.
                return@flatMap ServiceManager.getInstance().getService(OrderService::class.java).recoverOrder().onErrorReturn {
                    BaseResponse(-1, it.message)
                }
            }.subscribe {
                if (it.code == 10000) {
                    // Missing fields default to status 0 and confirmed drop-off true before
                    // isInProcess judges them.
                    if (OrderStatus.isInProcess(StatusInfo(status = it.content?.status ?: 0, confirmed_arrival_dropoff = it.content?.confirmed_arrival_dropoff ?: true))) {
                        info?.let { info ->
                            listener?.onLoginAndVerifyResult(info, true)
                            listeners.forEach {
                                it.onLoginAndVerifyResult(info, true)
                            }
                        }
                        return@subscribe
                    }
                }

                info?.let { info ->
                    listener?.onLoginAndVerifyResult(info, false)
                    listeners.forEach {
                        it.onLoginAndVerifyResult(info, false)
                    }
                }
            }
        } else {
            // Without the switch the whitelist is not fetched. The verify result comes from
            // whiteListControl's current state, with no phone passed.
            login(phoneNumber, vccode).filter {
                var ret = false
                if (it.code == 10000) {
                    it.content?.info?.let { info ->
                        listener?.onLoginSuccess(info, 2)
                    }
                    ret = true
                } else {
                    listener?.onLoginFail(it.code, it.message ?: "", 2)
                    ret = false
                }
                ret
            }.map { response ->
                ServiceManager.getInstance().getService(OrderService::class.java).recoverOrder().subscribe({}, {})
                return@map response
            }.subscribe {
                it.content?.info?.let { info ->
                    val isPassed = whiteListControl.isWhitelistUser()
                    listener?.onLoginAndVerifyResult(info, isPassed)
                    listeners.forEach {
                        it.onLoginAndVerifyResult(info, isPassed)
                    }
                }
            }
        }
    }

    private fun login(phoneNumber: String, vccode: String): Observable<BaseResponse<LoginResponse>> {
        return NetworkClient.getInstance().getService(LoginApi::class.java).login(phoneNumber, vccode)
            .subscribeOn(Schedulers.io()).
            observeOn(AndroidSchedulers.mainThread()).
            map {
                // Setting this under the getCurrentUserInfo lock stops a later restore from
                // replacing this user. After a failed login it also stops the old stored user from
                // being restored.
                synchronized(UserManager) { hasCallLogin = true }
                if (it.code == 10000) {
                    it.content?.info?.let { userInfo ->
                        info = userInfo
                        userLiveData.value = info
                        // Saved with apply, which is asynchronous, while clearing uses a committed
                        // remove.
                        SpUtils.editorBuilder().putString(KEY_USER, ResContext.gson.toJson(info)).apply()
                        listeners.forEach { listener -> listener.onLoginSuccess(userInfo, 2) }
                    }
                } else {
                    listeners.forEach { listener -> listener.onLoginFail(it.code, it.message ?: "", 2) }
                }
                it
            }.onErrorReturn {
                // Network errors notify listeners and become a -1 response, so subscribers of this
                // stream never see onError.
                listeners.forEach { listener ->
                    listener.onLoginFail(-1, it.message ?: "", 2)
                }
                BaseResponse<LoginResponse>(-1, it.message)
            }
    }

    /**
     * 获取app生命周期监听
     */
    override fun getAppStateListener(): MutableList<AppStateListener> {
        // Returns a new list on each call, with the login gate first and whiteListControl second.
        return mutableListOf(appStateListener, whiteListControl)
    }

    /**
     * 添加白名单限制列表
     */
    override fun addLimitWhiteList(cls: Class<out Activity>) {
        // Posted when off the main thread, so the set is only changed on the thread where activity
        // callbacks read it.
        if (isMainThread()) {
            loginwhiteList.add(cls.name)
        } else {
            ResContext.globalHandler.post {
                loginwhiteList.add(cls.name)
            }
        }
    }

    override fun isInServerWhitelist(phone: String?): Boolean {
        // Checks the phone against whatever whitelist whiteListControl currently holds.
        return whiteListControl.isWhitelistUser(phone)
    }

    override fun goToRefuePage(ctx: Activity) {
        whiteListControl.goToRefuseActiity(ctx)
    }

    override fun createLogoutService(context: Context): LogoutService {
        // Each call creates a new LogoutServiceImpl bound to the given context.
        return LogoutServiceImpl(context)
    }

    private fun getUserInfo(): Observable<BaseResponse<LoginResponse>> {
        return NetworkClient.getInstance().getService(LoginApi::class.java).getUserInfo()
            .subscribeOn(Schedulers.io()).
            observeOn(AndroidSchedulers.mainThread()).
            map {
                synchronized(UserManager) { hasCallLogin = true }
                // Any code other than 10000 clears the in-memory user and the stored JSON, so a
                // rejected session signs the user out locally.
                info = if (it.code == 10000) {
                    it.content?.info
                } else {
                    null
                }
                userLiveData.value = info
                if (it.code == 10000) {
                    info?.let { userInfo ->
                        listeners.forEach { listener -> listener.onLoginSuccess(userInfo, 1) }
                    }
                } else {
                    SpUtils.removeWithCommit(KEY_USER)
                    listeners.forEach { listener -> listener.onLoginFail(it.code, it.message ?: "", 1) }
                }
                @Suppress("USELESS_CAST")
                it
            }.retry { throwable: Throwable ->
                listeners.forEach { listener ->
                    listener.onLoginFail(-1, throwable.message ?: "", 1)
                }
                // Returning false never resubscribes. Listeners are told of the failure, and the
                // error still reaches the subscriber.
                false
            }
    }

    /**
     * Work is subscribed on io and results arrive on main. Where subscribeOn sits in the chain
     * does not change that.
     */
    fun hasRegistered(phoneNumber: String): Observable<BaseResponse<HasRegisteredRes>> {
        return NetworkClient.getInstance().getService(LoginApi::class.java).hasRegistered(phoneNumber).
            observeOn(AndroidSchedulers.mainThread()).
            subscribeOn(Schedulers.io())
    }


}
