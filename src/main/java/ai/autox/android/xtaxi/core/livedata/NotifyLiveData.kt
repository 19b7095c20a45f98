/*
 * Delivers to each observer only the values set after it subscribed. Each wrapper snapshots
 * dataVersion when observe is called and forwards a change only once dataVersion has grown past
 * that snapshot. For example, after two sets a new observer starts at 2, so the value replayed on
 * activation is skipped, and the third set reaches it.
 */
package ai.autox.android.xtaxi.core.livedata

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer

class NotifyLiveData<T> : MutableLiveData<T>() {

    private var dataVersion: Int = 0

    override fun observe(owner: LifecycleOwner, observer: Observer<in T>) {
        //  ------------------- 重写部分开始 -------------------------
        super.observe(owner, object : Observer<T> {
            private var observerVersion = dataVersion
            override fun onChanged(t: T) {
                if (dataVersion > observerVersion) { // 当数据版本大于 观察者数据版本时才通知
                    observer.onChanged(t)
                    observerVersion = dataVersion
                }
            }
        })
        // ------------------- 重写部分结束 --------------------------
    }

    override fun setValue(value: T) {
        dataVersion++ // 每次设置新值，更新数据版本
        super.setValue(value)
    }
}
