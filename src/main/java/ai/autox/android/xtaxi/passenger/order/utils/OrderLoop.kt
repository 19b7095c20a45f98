/*
 * Runs a fast and a slow RxJava timer that tick on the io scheduler and deliver the tick count to
 * a callback on the Android main thread, catching callback exceptions so a timer keeps running. It
 * also keeps per-type queues of uuid-tagged subscriptions; clearDisposables cancels those queued
 * before a given uuid, and destroy stops the fast loop and cancels every queued subscription but
 * leaves the unpaid timer running.
 */
package ai.autox.android.xtaxi.passenger.order.utils

import ai.autox.android.xtaxi.passenger.utils.ALog

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import java.util.HashMap
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit

class OrderLoop {
    companion object {
        const val TYPE_ORDER_DETAIL = "TYPE_ORDER_DETAIL"
        const val TYPE_ORDER_BILL = "TYPE_ORDER_BILL"
        const val TYPE_ORDER_ROUTER = "TYPE_ORDER_ROUTER"
        const val LOOP_INTERVAL = 300L
        const val UNPAID_LOOP_INTERVAL = 10000L
    }
    /**
     * Volatile because callers write it and every tick reads it again; clearing it makes the next
     * tick call destroy.
     */
    @Volatile
    var isStart: Boolean = false
    private var disposable: Disposable? = null
    private var disposableUnpaid: Disposable? = null
    private var hashMap =
        HashMap<String, LinkedBlockingQueue<Map.Entry<String, Disposable>>>()

    fun startLoop(callback: (Long) -> Unit) {
        if (isStart) {
            return
        }
        isStart = true
        // Emits 0 immediately, then 1, 2 and so on every 300 ms; isStart is set first, so a second
        // call before the first tick is ignored.
        disposable = Observable.interval(0L, LOOP_INTERVAL, TimeUnit.MILLISECONDS)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                if (!isStart) {
                    destroy()
                } else {
                    try {
                        callback.invoke(it)
                    } catch (e: Exception) {
                        if (ALog.canPrintLog) {
                            e.printStackTrace()
                        }
                    }
                }
            }, {
                destroy()
                ALog.e("---startLoop---", it.toString())
            })
    }


    /**
     * Null disposables are ignored; the queue for a type is created on first use and keeps entries
     * in insertion order.
     */
    fun addDisposable(
        type: String, disposable: Disposable?, uuid: String
    ) {
        disposable?.let {
            var linkedBlockingQueue = hashMap[type]
            if (linkedBlockingQueue == null) {
                linkedBlockingQueue = LinkedBlockingQueue()
                hashMap[type] = linkedBlockingQueue
            }
            linkedBlockingQueue.put(getMapEntry(uuid, it))
        }
    }

    /**
     * Polls and disposes the queued disposables of [type] until the entry for [uuid] is reached.
     */
    fun clearDisposables(type: String, uuid: String) {
        // Example: with a queue of a, b, c and uuid b, a is disposed, b is removed without being
        // disposed, and c stays queued; an absent uuid drains and disposes the whole queue.
        val linkedBlockingQueue = hashMap[type] ?: return
        while (linkedBlockingQueue.size != 0) {
            val mapEntry = linkedBlockingQueue.poll()
            if (mapEntry == null) {
                continue
            } else if (mapEntry.key == uuid) {
                break
            }
            val disposable = mapEntry.value
            if (disposable.isDisposed) {
                continue
            }
            disposable.dispose()
        }
    }

    private fun getMapEntry(
        entryKey: String,
        entryValue: Disposable
    ): Map.Entry<String, Disposable> {
        return object : Map.Entry<String, Disposable> {
            override val key: String
                get() = entryKey

            override val value: Disposable
                get() = entryValue
        }
    }

    /**
     * Leaves disposableUnpaid alone; because isStart ends false, startLoop can be called again
     * afterwards.
     */
    fun destroy() {
        isStart = false
        disposable?.dispose()
        for (value in hashMap.values) {
            for (disposable in value) {
                if (!disposable.value.isDisposed) {
                    disposable.value.dispose()
                }
            }
        }
        hashMap.clear()
    }

    fun startLoopUnpaid(callback: (Long) -> Unit) {
        // Starts a new timer only when none exists or the last one was disposed, so repeated calls
        // do not stack timers.
        if (disposableUnpaid == null || disposableUnpaid!!.isDisposed) {
            disposableUnpaid = Observable.interval(0L, UNPAID_LOOP_INTERVAL, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    try {
                        callback.invoke(it)
                    } catch (e: Exception) {
                        if (ALog.canPrintLog) {
                            e.printStackTrace()
                        }
                    }
                }, {
                    // An error in this timer also tears down the fast loop and the queued
                    // subscriptions.
                    destroy()
                    ALog.e("---startLoopUnpaid---", it.toString())
                })
        }
    }

    fun stopLoopUnpaid() {
        // The disposed reference is kept, so the next startLoopUnpaid sees isDisposed and creates
        // a fresh timer.
        disposableUnpaid?.dispose()
    }

}
