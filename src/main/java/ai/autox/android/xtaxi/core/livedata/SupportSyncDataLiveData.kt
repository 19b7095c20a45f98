/*
 * Lets a caller suppress observer delivery for exactly the next value. Every observer is wrapped
 * and forwards only while dataVersion differs from syncDataVersion, which syncDataAndNoNotify sets
 * one ahead of dataVersion.
 */
package ai.autox.android.xtaxi.core.livedata

import ai.autox.android.xtaxi.core.utils.ResContext

import android.os.Looper

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer

class SupportSyncDataLiveData<T> : MutableLiveData<T>() {

    protected var dataVersion: Int = 0

    protected var syncDataVersion: Int = -1

    override fun observe(owner: LifecycleOwner, observer: Observer<in T>) {
        //  ------------------- 重写部分开始 -------------------------
        super.observe(owner, object : Observer<T> {
            override fun onChanged(t: T) {
                if (dataVersion != syncDataVersion) {
                    observer.onChanged(t)
                }
            }
        })
        // ------------------- 重写部分结束 --------------------------
    }

    fun syncDataAndNoNotify() {
        // The next value set will match syncDataVersion, so observers are not notified of it
        fun doTask() {
            // For example, a dataVersion of 3 sets syncDataVersion to 4. The next setValue makes
            // dataVersion 4 and is not delivered, not even on a later re-activation replay, until
            // the following set reaches 5.
            syncDataVersion = dataVersion + 1
        }
        if (Looper.getMainLooper() != Looper.myLooper()) {
            ResContext.globalHandler.post { doTask() }
        } else {
            doTask()
        }
    }

    override fun setValue(value: T) {
        dataVersion++ // 每次设置新值，更新数据版本
        super.setValue(value)
    }
}
