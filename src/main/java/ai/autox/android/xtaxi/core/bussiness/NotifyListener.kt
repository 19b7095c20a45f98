/*
 * Receives the string keys that RealWorkFlow.notify forwards to steps implementing it.
 */
package ai.autox.android.xtaxi.core.bussiness

interface NotifyListener {
    fun onNotify(key: String)
}
