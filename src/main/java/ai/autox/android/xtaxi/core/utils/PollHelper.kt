/*
 * Runs a callback again and again on a Handler at a fixed interval. start, startNow and restore
 * each begin polling only while polling is stopped. run reposts itself every time, until stop
 * removes it.
 */
package ai.autox.android.xtaxi.core.utils

import android.os.Handler
import android.os.Message

class PollHelper(private val handler: Handler, private var delay: Long, private var interval: Long) : Runnable {

    private var isStart = false
    private var callback: (() -> Unit)? = null
    private var lastTime: Long = 0

    fun setCallback(callback: (() -> Unit)?): PollHelper {
        this.callback = callback
        return this
    }

    fun start() {
        if (isStart) {
            return
        }
        isStart = true
        handler.removeCallbacks(this)
        val msg = Message.obtain(handler, this)
        // Setting lastTime back by one interval makes the first run fire the callback: with delay
        // 1000 and interval 5000, run at +1000 sees 6000 ≥ 5000.
        lastTime = System.currentTimeMillis() - interval
        handler.sendMessageDelayed(msg, delay)
    }

    fun startNow() {
        if (isStart) {
            return
        }
        isStart = true
        handler.removeCallbacks(this)
        lastTime = System.currentTimeMillis()
        // The callback fires at once at the front of the queue, and run follows one interval
        // later.
        handler.postAtFrontOfQueue { callback?.invoke() }
        val msg = Message.obtain(handler, this)
        handler.sendMessageDelayed(msg, interval)
    }

    fun restore() {
        if (isStart) {
            return
        }
        isStart = true
        handler.removeCallbacks(this)
        lastTime = System.currentTimeMillis()
        val msg = Message.obtain(handler, this)
        handler.sendMessageDelayed(msg, interval)
    }

    override fun run() {
        val currentTime = System.currentTimeMillis()
        val intervalTime = currentTime - lastTime
        // Otherwise the callback is skipped and run is reposted for the remaining time, e.g. 2000
        // ms after 3000 ms of a 5000 ms interval.
        if (intervalTime >= interval) {
            callback?.invoke()
            handler.postDelayed(this, interval)
        } else {
            handler.postDelayed(this, interval - intervalTime)
        }
    }

    fun stop() {
        isStart = false
        handler.removeCallbacks(this)
    }

}
