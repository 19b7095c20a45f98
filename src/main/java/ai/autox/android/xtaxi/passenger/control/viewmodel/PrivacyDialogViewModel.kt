/*
 * Decides whether the privacy dialog appears after a phone number is entered by racing a
 * registration lookup against a 1-second timer. If the lookup ends while the timer still runs, the
 * dialog shows only for numbers not known to be registered. If the timer finishes first, the
 * dialog shows regardless. Numbers confirmed as registered are cached in registerPhones, which
 * also lets hasPrivacyPassCheck pass them without the dialog.
 */
package ai.autox.android.xtaxi.passenger.control.viewmodel

import ai.autox.android.xtaxi.core.livedata.NotifyOnceAndSyncLiveData
import ai.autox.android.xtaxi.core.utils.AutoDispose
import ai.autox.android.xtaxi.core.utils.CountDownTask
import ai.autox.android.xtaxi.core.utils.IAutoDispose
import ai.autox.android.xtaxi.core.utils.ResContext
import ai.autox.android.xtaxi.passenger.bean.ProtocolOpBean
import ai.autox.android.xtaxi.passenger.control.UserManager
import ai.autox.android.xtaxi.passenger.utils.CountryUtils
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

class PrivacyDialogViewModel : ViewModel(), IAutoDispose by AutoDispose(), CountDownTask.Callback {

    val opLiveData = MutableLiveData<ProtocolOpBean>()

    val passCheck = MutableLiveData<Boolean>()

    /**
     * 1s向后台请求隐私协议是否弹窗的倒计时器
     */
    private val countDownTask = CountDownTask(1, 1000, ResContext.globalHandler).setCallback(this)

    private var registerPhones: MutableSet<String> = HashSet()

    val showPrivacyDialogLiveData: MutableLiveData<Boolean> = NotifyOnceAndSyncLiveData()

    fun checkRegistered(phoneNumber: String) {
        // A number of the wrong length for the current country skips the lookup and shows the
        // dialog at once.
        if (phoneNumber.length != CountryUtils.getPhoneLength()) {
            showPrivacyDialogLiveData.value = true
            return
        }
        countDownTask.reset().start()
        UserManager.hasRegistered(phoneNumber)
                .doFinally {
                    // This runs on both success and error, so a failed lookup still decides from
                    // the cache. For example, a number cached by an earlier call gives false, and
                    // any other number gives true.
                    if (countDownTask.isDoing) {
                        showPrivacyDialogLiveData.value = !registerPhones.contains(phoneNumber)
                    }
                    countDownTask.stop()
                }
                .subscribe({ res ->
                    if (res.code == 10000 && res.content?.registered == true) {
                        //后台返回已注册
                        registerPhones.add(phoneNumber)
                    }
                }, {

                })
                .autoDispose()

    }

    fun hasPrivacyPassCheck(phoneNumber: String?): Boolean {
        // A null number can pass only through passCheck.
        return passCheck.value == true || registerPhones.contains(phoneNumber)
    }

    override fun countDownStart(tag: String?) {
    }

    override fun countDown(sec: Int, tag: String?) {
    }

    override fun countDownFinish(tag: String?) {
        showPrivacyDialogLiveData.value = true
    }

    override fun onCleared() {
        super.onCleared()
        dispose()
        countDownTask.release()
    }
}
