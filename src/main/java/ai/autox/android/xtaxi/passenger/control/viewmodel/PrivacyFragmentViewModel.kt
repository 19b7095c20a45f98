/*
 * Runs a 10-second countdown that the screen can start fresh, pause and resume. Each tick's
 * seconds go to countDownLiveData, followed by -1 at the end, and onCleared releases the timer.
 */
package ai.autox.android.xtaxi.passenger.control.viewmodel

import ai.autox.android.xtaxi.core.utils.CountDownTask
import ai.autox.android.xtaxi.core.utils.ResContext
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

class PrivacyFragmentViewModel : ViewModel(), CountDownTask.Callback {

    val countDownLiveData = MutableLiveData<Int>()

    private val countDownTask = CountDownTask(10, 1000, ResContext.globalHandler).setCallback(this)

    fun countStart() {
        countDownTask.reset().start()
    }

    fun countPause() {
        countDownTask.stop()
    }

    fun countResume() {
        // Unlike countStart, this skips reset(), so the countdown is not set back to 10 seconds.
        countDownTask.start()
    }

    override fun countDownStart(tag: String?) {
    }

    override fun countDown(sec: Int, tag: String?) {
        countDownLiveData.value = sec
    }

    override fun countDownFinish(tag: String?) {
        countDownLiveData.value = -1
    }

    override fun onCleared() {
        super.onCleared()
        countDownTask.release()
    }
}
