/*
 * Defines the integer status codes an order moves through and pure predicates that group those
 * codes into phases: dispatching, in trip, cancelled, unpaid and paid. Other predicates use the
 * same codes to choose map elements such as the car marker, the drive path, the start and end
 * icons and the pullover states. Some checks read only the code. Others also read flags from
 * StatusInfo or OrderRoute, so one code can give different answers. No state is kept. Each
 * predicate only compares values, so any new code must be added by hand to every predicate that
 * should match it.
 */
package ai.autox.android.xtaxi.passenger.bean.order

import ai.autox.android.xtaxi.passenger.bean.map.response.OrderRoute
import ai.autox.android.xtaxi.passenger.bean.map.response.PulloverModel

/**
 * Codes are plain Int constants rather than an enum, so callers can hold values that are not
 * listed here.
 */
interface OrderStatus {

    companion object {
        /**
         * 正在派单
         */
        const val ORDER_STATUS_ORDERING = 101

        /**
         * 服务商无响应
         */
        const val ORDER_STATUS_NO_RES = 102

        /**
         * 服务商接单
         */
        const val ORDER_STATUS_DRIVER_RECEIVE = 103

        /**
         * 无人车到达
         */
        const val ORDER_STATUS_DRIVER_ARRIVAL = 104

        /**
         * 无人车到达已等待5分钟
         */
        const val ORDER_STATUS_DRIVER_ARRIVAL_FOR_FIVE_MIN = 1045

        /**
         * 无人车到达已等待8分钟
         */
        const val ORDER_STATUS_DRIVER_ARRIVAL_FOR_EIGHT_MIN = 1048


        /**
         * 开始计费
         */
        const val ORDER_STATUS_COST = 105

        /**
         * 行程结束，等待支付，可评价
         */
        const val ORDER_STATUS_TRIP_FINISH = 106

        /**
         * 服务商取消后无改派
         */
        const val ORDER_STATUS_DRIVER_CANCEL = 107

        /**
         * 取消等待改派
         */
        const val ORDER_STATUS_DRIVER_CANCEL_WAIT_SCHEDULE = 108

        /**
         * 乘客取消
         */
        const val ORDER_STATUS_PASSENGER_CANCEL = 109

        /**
         * 服务商取消订单
         */
        const val ORDER_STATUS_SERVICE_PROVIDER_CANCEL = 110

        /**
         * 支付成功
         */
        const val ORDER_STATUS_PAY_SUCCESS = 112

        /**
         * 未知状态
         */
        const val ORDER_INIT = 0

        /**
         * Codes that are not listed, including ORDER_INIT, fall through to the else branch, so 111
         * gives "未知状态:111".
         */
        fun getDescription(code: Int): String {
            return when (code) {
                ORDER_STATUS_ORDERING -> "正在派单"
                ORDER_STATUS_NO_RES -> "无司机应答"
                ORDER_STATUS_DRIVER_RECEIVE -> "司机接单"
                ORDER_STATUS_DRIVER_ARRIVAL -> "司机到达"
                ORDER_STATUS_DRIVER_ARRIVAL_FOR_FIVE_MIN -> "无人车已到达已等待5分钟"
                ORDER_STATUS_DRIVER_ARRIVAL_FOR_EIGHT_MIN -> "无人车已到达已等待8分钟"
                ORDER_STATUS_COST -> "开始计费"
                ORDER_STATUS_TRIP_FINISH -> "行程结束，等待支付"
                ORDER_STATUS_DRIVER_CANCEL -> "司机取消后无改派"
                ORDER_STATUS_DRIVER_CANCEL_WAIT_SCHEDULE -> "司机取消等待改派"
                ORDER_STATUS_PASSENGER_CANCEL -> "乘客取消"
                ORDER_STATUS_SERVICE_PROVIDER_CANCEL -> "服务商取消订单"
                ORDER_STATUS_PAY_SUCCESS -> "支付成功"
                else -> "未知状态:$code"
            }
        }

        @JvmStatic
        fun isInProcess(statusInfo: StatusInfo?): Boolean {
            if (statusInfo == null) {
                return false
            }
            // && binds tighter than ||, so TRIP_FINISH counts only while confirmed_arrival_dropoff
            // is false. Once it is true, isUnPaid holds instead, so at most one of the two is true
            // for code 106.
            return statusInfo.status == ORDER_STATUS_ORDERING
                    || statusInfo.status == ORDER_STATUS_DRIVER_CANCEL_WAIT_SCHEDULE
                    || isInTrip(statusInfo.status)
                    || statusInfo.status == ORDER_STATUS_TRIP_FINISH && !statusInfo.confirmed_arrival_dropoff
        }

        /**
         * NO_RES counts as a cancel, but DRIVER_CANCEL_WAIT_SCHEDULE does not, because isInProcess
         * treats that code as still active.
         */
        fun isCancel(status: Int): Boolean {
            return status == ORDER_STATUS_DRIVER_CANCEL
                    || status == ORDER_STATUS_PASSENGER_CANCEL
                    || status == ORDER_STATUS_SERVICE_PROVIDER_CANCEL
                    || status == ORDER_STATUS_NO_RES
        }

        fun isFinished(status: Int): Boolean {
            return status == ORDER_STATUS_PAY_SUCCESS
        }

        fun isUnPaid(statusInfo: StatusInfo?): Boolean {
            if (statusInfo == null) {
                return false
            }
            return statusInfo.status == ORDER_STATUS_TRIP_FINISH && statusInfo.confirmed_arrival_dropoff
        }

        /**
         * This is true for a paid order, or for code 106 after drop-off is confirmed. For example,
         * status 106 with confirmed_arrival_dropoff false gives false.
         */
        fun canEvaluate(statusInfo: StatusInfo): Boolean {
            return isFinished(statusInfo.status) || isUnPaid(statusInfo)
        }

        /**
         * Besides RECEIVE, ARRIVAL and COST, this also matches the arrival-wait codes 1045 and
         * 1048.
         */
        fun isInTrip(status: Int): Boolean {
            return status == ORDER_STATUS_DRIVER_RECEIVE
                    || status == ORDER_STATUS_DRIVER_ARRIVAL
                    || status == ORDER_STATUS_DRIVER_ARRIVAL_FOR_FIVE_MIN
                    || status == ORDER_STATUS_DRIVER_ARRIVAL_FOR_EIGHT_MIN
                    || status == ORDER_STATUS_COST
        }

        /**
         * Code 103 still counts as waiting while order_accepted is false. isRealReceive covers
         * code 103 once it is accepted.
         */
        fun isWait(statusInfo: StatusInfo): Boolean {
            return statusInfo.status == ORDER_STATUS_ORDERING
                    || statusInfo.status == ORDER_STATUS_DRIVER_CANCEL_WAIT_SCHEDULE
                    || statusInfo.status == ORDER_STATUS_DRIVER_RECEIVE && !statusInfo.order_accepted
        }

        /**
         * A null status matches no branch and gives false. This set is the same as the one in
         * isShowStartIcon and does not include 1045 or 1048.
         */
        fun isWalkNav(status: Int?): Boolean {
            return status == ORDER_STATUS_ORDERING
                    || status == ORDER_STATUS_DRIVER_RECEIVE
                    || status == ORDER_STATUS_DRIVER_ARRIVAL
                    || status == ORDER_STATUS_DRIVER_CANCEL_WAIT_SCHEDULE
        }


        /**
         * When specialStatus is true, the status is ignored and the result is true. Otherwise the
         * marker shows from arrival, including the wait codes, through payment.
         */
        fun isShowCarMarker(status: Int?, specialStatus: Boolean = false): Boolean {
            return specialStatus
                    || status == ORDER_STATUS_DRIVER_ARRIVAL
                    || status == ORDER_STATUS_DRIVER_ARRIVAL_FOR_FIVE_MIN
                    || status == ORDER_STATUS_DRIVER_ARRIVAL_FOR_EIGHT_MIN
                    || status == ORDER_STATUS_COST
                    || status == ORDER_STATUS_TRIP_FINISH
                    || status == ORDER_STATUS_PAY_SUCCESS
        }

        /**
         * Without specialStatus, only COST draws the drive path.
         */
        fun isDrivePath(status: Int?, specialStatus: Boolean = false): Boolean {
            return specialStatus
                    || status == ORDER_STATUS_COST
        }

        fun isShowStartIcon(status: Int?): Boolean {
            return status == ORDER_STATUS_ORDERING
                    || status == ORDER_STATUS_DRIVER_RECEIVE
                    || status == ORDER_STATUS_DRIVER_ARRIVAL
                    || status == ORDER_STATUS_DRIVER_CANCEL_WAIT_SCHEDULE
        }

        fun isShowEndIcon(status: Int?): Boolean {
            return status == ORDER_STATUS_COST
                    || status == ORDER_STATUS_TRIP_FINISH
                    || status == ORDER_STATUS_PAY_SUCCESS
        }

        /**
         * 是否展示目的地修改入口
         * 开始计费 && 未达到修改上限
         */
        fun isShowEndPointModifyEntrance(orderRoute: OrderRoute?): Boolean {
            // Returns false if orderRoute or dropoff_change_status is null. The explicit == false
            // also turns a null is_limit_reached into false.
            return orderRoute?.run {
                status == ORDER_STATUS_COST
                        && dropoff_change_status?.is_limit_reached == false
            } ?: false
        }

        fun isArrivedStatus(status: Int?): Boolean {
            return status == ORDER_STATUS_TRIP_FINISH
                    || status == ORDER_STATUS_PAY_SUCCESS
        }

        fun isRealReceive(statusInfo: StatusInfo): Boolean {
            return statusInfo.status == ORDER_STATUS_DRIVER_RECEIVE && statusInfo.order_accepted
        }

        /**
         * The answer only matters during COST. An is_mrc of true wins. Otherwise is_parked must be
         * exactly false, not null, and the pullover type must be PULLOVER_HYBRID.
         */
        fun isPulloveringStatus(orderRoute: OrderRoute?): Boolean {
            if (orderRoute == null) {
                return false
            }
            if (orderRoute.status != ORDER_STATUS_COST) {
                return false
            }
            if (orderRoute.is_mrc == true) {
                return true
            }
            return orderRoute.is_parked == false && orderRoute.vehicle_status?.pullover?.type == PulloverModel.PULLOVER_HYBRID
        }

        fun isMrcPullOverParked(orderRoute: OrderRoute?): Boolean {
            if (orderRoute == null) {
                return false
            }
            // Only an is_parked of exactly false rejects. For example, COST with is_parked null
            // returns true. is_mrc is never checked here.
            if (orderRoute.status != ORDER_STATUS_COST
                || orderRoute.is_parked == false) {
                return false
            }
            return true
        }

        /**
         * This mirrors the StatusInfo overload field for field, so change both together. Unlike
         * isPulloveringStatus, the hybrid pullover branch ignores is_parked.
         */
        fun isMrcPulloverStatus(orderRoute: OrderRoute): Boolean {
            if (orderRoute.status == ORDER_STATUS_COST) {
                // A route that was MRC before counts only once it is parked. For example,
                // last_is_mrc true with is_parked null falls through to the pullover-type check.
                if (orderRoute.is_mrc == true || (orderRoute.last_is_mrc == true && orderRoute.is_parked == true)) {
                    return true
                }
                return orderRoute.vehicle_status?.pullover?.type == PulloverModel.PULLOVER_HYBRID
            }
            return false
        }

        fun isMrcPulloverStatus(statusInfo: StatusInfo): Boolean {
            if (statusInfo.status == ORDER_STATUS_COST) {
                if (statusInfo.is_mrc == true || (statusInfo.last_is_mrc == true && statusInfo.is_parked == true)) {
                    return true
                }
                return statusInfo.vehicle_status?.pullover?.type == PulloverModel.PULLOVER_HYBRID
            }
            return false
        }
    }


}
