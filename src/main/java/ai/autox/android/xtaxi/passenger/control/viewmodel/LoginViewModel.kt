/*
 * Drives the phone login screen: it requests a verification code, runs a 60-second resend
 * countdown and reports the login outcome. reqVerificationCode wraps UserManager's request, shows
 * a toast chosen by the response code and starts the countdown only on success. CountDownTask
 * ticks feed countDownLiveData. login forwards to UserManager.complexLogin and turns its listener
 * callbacks into loginLiveData values, and onCleared releases the timer.
 */
package ai.autox.android.xtaxi.passenger.control.viewmodel

import ai.autox.android.xtaxi.core.livedata.NotifyOnceAndSyncLiveData
import ai.autox.android.xtaxi.core.utils.CountDownTask
import ai.autox.android.xtaxi.core.utils.ResContext
import ai.autox.android.xtaxi.passenger.api.login.LoginListener
import ai.autox.android.xtaxi.passenger.bean.base.BaseResponse
import ai.autox.android.xtaxi.passenger.bean.base.LiveDataBean
import ai.autox.android.xtaxi.passenger.bean.login.LoginResponse
import ai.autox.android.xtaxi.passenger.control.UserManager
import ai.autox.android.xtaxi.passenger.login.R
import ai.autox.android.xtaxi.passenger.utils.ToastUtils
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import io.reactivex.Observable

class LoginViewModel : ViewModel(), CountDownTask.Callback {

    /**
     * Holds the seconds reported by each tick, then -1 once the countdown finishes.
     */
    val countDownLiveData = MutableLiveData<Int>()

    /**
     * 验证码倒计时器 60s
     */
    private val countDownTask = CountDownTask(60, 1000, ResContext.globalHandler).setCallback(this)

    /**
     * On success it holds the verification flag, and on failure it holds null data with the error
     * code and message.
     */
    val loginLiveData: MutableLiveData<LiveDataBean<Boolean>> = NotifyOnceAndSyncLiveData()

    fun reqVerificationCode(phoneNumber: String): Observable<BaseResponse<Any>> {
        // This runs inside map, so the toasts and the countdown happen only when a caller
        // subscribes. Code 1004 means requests are too frequent, 10000 means success, any other
        // code is a failure, and the response passes through unchanged.
        return UserManager.reqVerificationCode(phoneNumber).map { res ->
            if (res.code == 1004) {
                ToastUtils.show(ResContext.appContext.getString(R.string.login_verify_code_send_frequently), 0)
            } else if (res.code != 10000) {
                ToastUtils.show(ResContext.appContext.getString(R.string.login_verify_code_fail), 0)
            } else {
                ToastUtils.show(ResContext.appContext.getString(R.string.login_verify_code_sucess), 0)
                // reset() comes before start(), so each successful send begins a fresh countdown.
                countDownTask.reset().start()
            }
            res
        }

    }

    fun login(phoneNumber: String, vccode: String) {
        UserManager.complexLogin(phoneNumber, vccode, object : LoginListener {
            override fun onLoginAndVerifyResult(info: LoginResponse.UserInfo, isPassed: Boolean) {
                // setValue must run on the main thread, so these listener callbacks must be
                // delivered there.
                loginLiveData.value = LiveDataBean(isPassed)
            }

            override fun onLoginFail(errCode: Int, errMsg: String, type: Int) {
                loginLiveData.value = LiveDataBean(null, errCode, errMsg)
            }
        })
    }

    override fun countDownStart(tag: String?) {
    }

    override fun countDown(sec: Int, tag: String?) {
        countDownLiveData.value = sec
    }

    override fun countDownFinish(tag: String?) {
        countDownLiveData.value = -1
    }


    /**
     * Releases the timer so it stops ticking once the ViewModel is gone.
     */
    override fun onCleared() {
        super.onCleared()
        countDownTask.release()
    }
}
