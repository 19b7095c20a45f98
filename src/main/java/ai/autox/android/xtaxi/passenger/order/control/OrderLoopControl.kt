/*
 * Polls the server about the current order through an OrderLoop. While an order has data, every
 * loop tick requests the route, every third tick also requests the bill, and every fifth tick also
 * requests the order detail. Each request's disposable is registered with OrderLoop under a type
 * name and a random id, and that entry is cleared when the request succeeds. A separate unpaid
 * loop refreshes only the route and keeps a single request in its own field.
 */
package ai.autox.android.xtaxi.passenger.order.control

import ai.autox.android.xtaxi.passenger.api.order.OrderLoopService
import ai.autox.android.xtaxi.passenger.order.R
import ai.autox.android.xtaxi.passenger.order.utils.OrderLoop
import ai.autox.android.xtaxi.passenger.utils.ALog
import ai.autox.android.xtaxi.passenger.utils.ToastUtils

import android.content.Context

import io.reactivex.disposables.Disposable

import java.util.UUID

class OrderLoopControl(private val currentOrderManager: CurrentOrderManager) : OrderLoopService {

    private var tempLoopCount: Long = 0
    private val orderLoop = OrderLoop()

    override fun startLoop(context: Context) {
        // count and netError below are locals captured by the tick lambda, so they start again at
        // zero and false each time a loop actually starts.
        if (orderLoop.isStart) return
        if (null == currentOrderManager.order.value?.data) return
        var netError = false
        var count = 0

        // Nulls the previous detail, bill and route values before the first tick, so values from
        // an earlier loop are not kept.
        clearTask()
        orderLoop.startLoop {

            //每3次轮询更新一次账单
            if (count % 3 == 0) {
                val uuid = UUID.randomUUID().toString()
                val disposable = currentOrderManager.requestBillDetailInProcess()
                    .subscribe({
                        orderLoop.clearDisposables("TYPE_ORDER_BILL", uuid)
                    }, { error ->
                        ALog.e("---getBillDetail---", error.toString())
                    })

                orderLoop.addDisposable("TYPE_ORDER_BILL", disposable, uuid)
            }

            //每5次轮询更新一次订单详情
            if (count % 5 == 0) {
                val uuid = UUID.randomUUID().toString()
                val disposable = currentOrderManager.requestOrderDetailInProcess()
                    .subscribe({
                        orderLoop.clearDisposables("TYPE_ORDER_DETAIL", uuid)
                    }, { error ->
                        ALog.e("---getOrderDetail---", error.toString())
                    })

                orderLoop.addDisposable("TYPE_ORDER_DETAIL", disposable, uuid)
            }

            //每次轮询更新一次路径
            if (count % 15 == 0) count = 0
            count++
            tempLoopCount++
            val uuid = UUID.randomUUID().toString()
            val disposable = currentOrderManager.requestRoute()
                .subscribe({
                    // tempLoopCount grows by one per tick, so a route is logged about once every
                    // 16 ticks: the first success that sees 16 or more logs and resets it.
                    if (tempLoopCount > PRINT_LOG_THRESHOLD) {
                        ALog.i(TAG, "getOrderRoute:${it.content?.toSimpleString() ?: "null"}")
                        tempLoopCount = 0
                    }

                    //正常加载则取消清除列表
                    orderLoop.clearDisposables("TYPE_ORDER_ROUTER", uuid)
                    netError = false

                }, { error ->
                    ALog.e(TAG, "RouteException:$error")

                    // The toast appears only on the first failure of a run of failures; any later
                    // success sets netError back to false, so the next failure shows it again.
                    if (!netError) {
                        ToastUtils.show(context.getString(R.string.toast_network_exception))
                        netError = true
                    }
                })

            orderLoop.addDisposable("TYPE_ORDER_ROUTER", disposable, uuid)
        }
    }

    override fun stopLoop() {
        ALog.i(TAG, "destroyLoop")
        // Only clears the start flag, which lets a later startLoop pass its guard.
        orderLoop.isStart = false
    }

    override fun destroy() {
        orderLoop.destroy()
    }

    private var clearTask: () -> Unit = {
        currentOrderManager.detailOrder.value = null
        currentOrderManager.detailBill.value = null
        currentOrderManager.orderRoute.value = null
    }

    private var disposable: Disposable? = null

    override fun startLoopUnpaid() {
        // Returns while the latest unpaid route subscription is still not disposed.
        if (disposable != null && disposable?.isDisposed == false) return
        orderLoop.startLoopUnpaid {
            // Disposes the previous route request before issuing the next, so at most one unpaid
            // route request is held.
            disposable?.dispose()
            disposable = currentOrderManager.requestRoute()
                .subscribe({
                    ALog.debugI("---requestRoute---", "$it")

                }, { error ->
                    ALog.e("---requestRoute---", error.toString())
                })
        }
    }

    override fun stopLoopUnpaid() {
        disposable?.dispose()
        orderLoop.stopLoopUnpaid()
    }

    companion object {
        private const val PRINT_LOG_THRESHOLD = 15L
        private const val TAG = "OrderLoopControl"
    }

}
