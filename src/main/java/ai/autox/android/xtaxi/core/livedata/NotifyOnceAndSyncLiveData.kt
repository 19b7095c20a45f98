/*
 * Wraps every observer so that delivery can be switched off for a single upcoming value. setValue
 * bumps dataVersion, syncDataAndNoNotify sets syncDataVersion one ahead of it, and the wrappers
 * stay silent while the two match. observeWithNotifyOnce adds a per-tag record of the last version
 * seen, so a value replayed to an observer with the same tag is not delivered twice. observersMap
 * links each caller's observer to its wrapper through weak references, so removeObserver can
 * unregister the wrapper.
 */
package ai.autox.android.xtaxi.core.livedata

import ai.autox.android.xtaxi.core.utils.ObjectWeakReference
import ai.autox.android.xtaxi.core.utils.ResContext

import android.os.Looper

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer

import java.util.HashMap
import java.util.LinkedHashMap

class NotifyOnceAndSyncLiveData<T> : MutableLiveData<T>(), LiveDataEnhancerAbility<T> {

    protected var dataVersion: Int = -1

    protected var syncDataVersion: Int = -1

    private val observersMap = LinkedHashMap<ObjectWeakReference, ObjectWeakReference>()

    protected val tagVersionMap = HashMap<String, Int>()

    override fun observe(owner: LifecycleOwner, observer: Observer<in T>) {
        //  ------------------- 重写部分开始 -------------------------
        val wrapperObserver = object : Observer<T> {
            override fun onChanged(t: T) {
                if (dataVersion != syncDataVersion) {
                    observer.onChanged(t)
                }
            }
        }
        observersMap[ObjectWeakReference(observer)] = ObjectWeakReference(wrapperObserver)
        super.observe(owner, wrapperObserver)
        // ------------------- 重写部分结束 --------------------------
    }

    override fun syncDataAndNoNotify() {
        // The next value set will match syncDataVersion, so observers are not notified of it
        fun doTask() {
            // For example, a dataVersion of 0 gives a syncDataVersion of 1. The next setValue
            // makes dataVersion 1 and is stored silently, and the one after it (2) is delivered
            // again. Off the main thread, this assignment runs later, when
            // ResContext.globalHandler processes the post.
            syncDataVersion = dataVersion + 1
        }
        if (Looper.getMainLooper() != Looper.myLooper()) {
            ResContext.globalHandler.post { doTask() }
        } else {
            doTask()
        }
    }

    override fun setValue(value: T?) {
        dataVersion++ // 每次设置新值，更新数据版本
        super.setValue(value)
    }

    override fun observeWithNotifyOnce(owner: LifecycleOwner, observer: Observer<in T>, tag: String) {
        //  ------------------- 重写部分开始 -------------------------
        val wrapperObserver = object : Observer<T> {
            override fun onChanged(t: T) {
                if (dataVersion != syncDataVersion) {
                    val  observerVersion = dataVersion
                    val lastVersion = tagVersionMap[tag] ?: -1
                    if (observerVersion > lastVersion) { // 当数据版本大于 观察者数据版本时才通知
                        observer.onChanged(t)
                    }
                }
                // This is stored even when delivery was suppressed, so a silently set version is
                // not handed to an observer with this tag later either.
                tagVersionMap[tag] = dataVersion
            }
        }
        observersMap[ObjectWeakReference(observer)] = ObjectWeakReference(wrapperObserver)
        super.observe(owner, wrapperObserver)
        // ------------------- 重写部分结束 --------------------------
    }

    override fun removeObserver(observer: Observer<in T>) {
        (observersMap.remove(ObjectWeakReference(observer))?.get() as? Observer<in T>)?.let { wrapperObserver ->
            super.removeObserver(wrapperObserver)
        }
        super.removeObserver(observer)
    }
}
