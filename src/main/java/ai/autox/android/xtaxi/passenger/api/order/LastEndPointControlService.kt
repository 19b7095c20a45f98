/*
 * Control handed out by getLastEndPointControl to request the previous order; destroy releases it.
 */
package ai.autox.android.xtaxi.passenger.api.order

interface LastEndPointControlService {

    /**
     * 请求上一次的订单
     */
    fun requestLastOrder()

    /**
     * 需要销毁该control
     */
    fun destroy()
}
