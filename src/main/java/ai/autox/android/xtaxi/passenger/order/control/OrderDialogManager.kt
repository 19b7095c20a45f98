/*
 * Tracks two integer stages, dispatch timeout and billing countdown, in NotifyOnceAndSyncLiveData
 * fields and mirrors each change into OrderSpUtils so a new process can restore them in init.
 * updateByOrderStatus is the single entry point: it changes the stages according to the order
 * status and, through currentOrderManager, reads the order detail, verify step, route timing and
 * totalDuration. Dispatch uses 0 to 3 and the countdown uses null, 1, 2 or 4, with 4 as the cancel
 * stage. Each branch compares before writing, so an unchanged stage causes no LiveData update or
 * preference write.
 */
package ai.autox.android.xtaxi.passenger.order.control

import ai.autox.android.xtaxi.core.livedata.NotifyOnceAndSyncLiveData
import ai.autox.android.xtaxi.passenger.api.order.OrderService
import ai.autox.android.xtaxi.passenger.bean.map.status.StatusCode
import ai.autox.android.xtaxi.passenger.bean.order.OrderStatus
import ai.autox.android.xtaxi.passenger.order.utils.OrderSpUtils

/**
 * 主要用于管理Alert和Confirm类型的弹窗，处理各订单流程不需要触达用户的数据
 * 比如弹窗显示隐藏，倒计时，异常状态提示等。
 */
class OrderDialogManager(
    private val currentOrderManager: CurrentOrderManager
) {

    // 派单中超时状态
    var dispatchTimeoutStatus = NotifyOnceAndSyncLiveData<Int>()
        private set

    // 超时计费倒计时状态
    var countDownStatus = NotifyOnceAndSyncLiveData<Int>()
        private set

    init {
        /**
         * 上次进程中的订单超时倒计时状态
         */
        val countDownTimeout = OrderSpUtils.getCountDownTimeout()
        // A stored 0 counts as no countdown and also clears the preference, while any other stored
        // value is restored as is.
        if (countDownTimeout == 0) {
            clearCountDownStatus()
        } else {
            countDownStatus.syncDataAndNoNotify()
            countDownStatus.value = countDownTimeout
        }

        /**
         * 上次进程中的订单派单中超时状态
         */
        val dispatchTimeout = OrderSpUtils.getDispatchTimeout()
        dispatchTimeoutStatus.syncDataAndNoNotify()
        // Unlike the countdown, the dispatch stage is restored even when the stored value is 0.
        dispatchTimeoutStatus.value = dispatchTimeout
    }

    /**
     * 第一次接受api返回的当前订单状态更新各个状态。
     */
    fun updateByOrderStatus(orderStatus: Int) {
        when (orderStatus) {
            OrderStatus.ORDER_STATUS_ORDERING, OrderStatus.ORDER_STATUS_DRIVER_CANCEL_WAIT_SCHEDULE -> {
                updateDispatchStatus()
            }
            OrderStatus.ORDER_STATUS_NO_RES // 等待乘客上车进入派单状态，开始计算重新派单倒计时
            -> {
                // This status sets stage 3 directly, with no time check.
                if (dispatchTimeoutStatus.value != 3) {
                    dispatchTimeoutStatus.value = 3
                    OrderSpUtils.setDispatchTimeout(3)
                }
            }
            OrderStatus.ORDER_STATUS_DRIVER_RECEIVE -> {
                // A nonzero totalDuration is reset to 0 and the saved countdown is removed.
                if (currentOrderManager.totalDuration != 0L) { // 队列上流程
                    currentOrderManager.totalDuration = 0L
                    OrderSpUtils.removeCountDownTimeout()
                }
                val detail = currentOrderManager.currentDetailOrderInProcess.value
                // A null detail counts as not accepted, so dispatch timing is still updated.
                if (detail?.order_accepted != true) { // 没有领取，走着排单
                    updateDispatchStatus()
                }
            }

            OrderStatus.ORDER_STATUS_DRIVER_ARRIVAL -> {
                val verifyStep =
                    currentOrderManager.currentVerifyStep().value // 只有进入验单状态才开始后面流程处理
                // This return also skips the dispatch reset, countdown clearing and
                // removeShowedFinish below, so every stage is left as it was.
                if (verifyStep == 0 || verifyStep == null) {
                    return
                }
                if (StatusCode.isVerifyStatus(verifyStep)) { // 验单取消，展示取消状态
                    setCountDownCancelStatus()
                } else { // 验单继续，更新超时计费信息
                    updateCountDownStatus()
                }
            }
            else -> {}
        }
        // Only 101, 102, 103 (accepted or not) and 108 keep their dispatch state; any other status
        // resets it to 0.
        // 上面未刷新的状态提醒进行主动清除
        if (orderStatus != OrderStatus.ORDER_STATUS_ORDERING && orderStatus != OrderStatus.ORDER_STATUS_NO_RES && orderStatus != OrderStatus.ORDER_STATUS_DRIVER_CANCEL_WAIT_SCHEDULE && orderStatus != OrderStatus.ORDER_STATUS_DRIVER_RECEIVE) {
            if (dispatchTimeoutStatus.value != 0) {
                dispatchTimeoutStatus.value = 0
                OrderSpUtils.removeDispatchTimeout()
            }
        }

        // 当前处于取消状态但没有显示取消计费
        if (OrderStatus.isCancel(orderStatus) && countDownStatus.value != 4) {
            setCountDownCancelStatus()
        } else if (orderStatus != OrderStatus.ORDER_STATUS_DRIVER_ARRIVAL && countDownStatus.value != null) {
            clearCountDownStatus()
        }

        if (OrderStatus.isCancel(orderStatus)) {
            OrderSpUtils.removeShowedFinish()
        }
    }

    private fun setCountDownCancelStatus() {
        countDownStatus.value = 4
        OrderSpUtils.setCountDownTimeout(4)
    }

    /**
     * 清理超时计费显示信息
     */
    private fun clearCountDownStatus() {
        countDownStatus.value = null
        OrderSpUtils.removeCountDownTimeout()
    }

    /**
     * 更新派单超时状态显示信息
     */
    private fun updateDispatchStatus() {
        // The elapsed duration comes from the detail's dealTime. Over INTERVAL_25_MINUTES gives 2
        // and over INTERVAL_15_MINUTES gives 1, checked in that order; a shorter duration or a
        // null detail leaves the stage unchanged.
        currentOrderManager.currentDetailOrderInProcess.value?.dealTime { duration ->
            when {
                duration > OrderService.INTERVAL_25_MINUTES -> {
                    if (dispatchTimeoutStatus.value != 2) {
                        dispatchTimeoutStatus.value = 2
                        OrderSpUtils.setDispatchTimeout(2)
                    }
                }
                duration > OrderService.INTERVAL_15_MINUTES -> {
                    if (dispatchTimeoutStatus.value != 1) {
                        dispatchTimeoutStatus.value = 1
                        OrderSpUtils.setDispatchTimeout(1)
                    }
                }
            }
        }
    }

    /**
     * 更新超时计费状态显示信息
     */
    private fun updateCountDownStatus() {
        // Uses the route's dealTime duration. The first matching branch wins, so from a null stage
        // a duration past INTERVAL_5_MINUTES yields 1 on this call even if it is also past
        // INTERVAL_10_MINUTES; stage 2 can advance only through the third branch, to 4.
        currentOrderManager.orderRoute.value?.dealTime { duration ->
            if (countDownStatus.value == 4) return@dealTime
            when {
                duration > OrderService.INTERVAL_5_MINUTES && countDownStatus.value == null -> {
                    if (countDownStatus.value != 1) {
                        countDownStatus.value = 1
                        OrderSpUtils.setCountDownTimeout(1)
                    }
                }
                duration > OrderService.INTERVAL_8_MINUTES && (countDownStatus.value == 1 || countDownStatus.value == null) -> {
                    if (countDownStatus.value != 2) {
                        countDownStatus.value = 2
                        OrderSpUtils.setCountDownTimeout(2)
                    }
                }
                duration > OrderService.INTERVAL_10_MINUTES -> {
                    setCountDownCancelStatus()
                }
            }
        }
    }

}
