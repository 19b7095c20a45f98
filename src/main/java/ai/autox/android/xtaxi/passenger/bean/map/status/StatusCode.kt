/*
 * Defines the integer status codes used on the passenger side of the app. Negative values are
 * failures found on the device. Positive values are server results, grouped by range: 10000 for
 * success, 10xxx for trip and order, 11xxx for pickup changes, 40xxx for rate limits, cancellation
 * and door checks, 41xxx for destination edits, 50xxx for server faults, and 60xxx for door
 * opening. Two helpers sort a code into a class. A private lookup turns a code into a Chinese
 * description, and returns the number as text when the code has no entry.
 */
package ai.autox.android.xtaxi.passenger.bean.map.status

/**
 * The interface declares no members of its own, so every code and helper is reached through its
 * companion, for example StatusCode.SUCCESSFUL.
 */
interface StatusCode {

    companion object {
        /**
         * Local codes are negative, so they can never equal any server code declared here, since
         * all of those are positive.
         */
        const val LOCAL_EXCEPTION = -1
        const val LOCAL_DATA_EMPTY = -2
        const val LOCAL_PRECONDITIONS_NOT_MEET = -3
        /**
         * isLocalErr below does not list -4, so it returns false for this code.
         */
        const val LOCAL_NETWORK_ERROR = -4
        /**
         * 1004 lies outside the five-digit server ranges and has no branch in getDesc, so its
         * description is the text "1004".
         */
        const val QUERY_OVER_LIMIT = 1004

        const val SUCCESSFUL = 10000
        const val UNKNOWN = 10001
        const val SIGNATURE_ERROR = 10002
        const val INVALID_ORDER = 10003
        const val PARAMATER_ERROR = 10004
        const val DATA_NOT_FOUND = 10005
        const val ESTIMATE_ID_ERROR = 10006
        const val ESTIMATE_ID_EXPIRED = 10007
        const val ESTIMATE_ID_DRIVER_CHANGED = 10008
        const val NOT_ENOUGH_AUTHORITY = 10009
        const val RIDE_TYPE_NOT_EXIST = 10010
        const val NO_DRIVER_IN_ORDER = 10011
        const val NOT_SUPPORTED_CITY = 10012
        const val SERVICE_HAS_CANCELED_ORDER = 10013
        const val OUT_OF_OPERATION_AREA = 10014
        const val NOT_SUPPORT_CROSS_CITY = 10015
        const val USER_IN_ACTIVE_TRIP = 10016
        /**
         * 10031 and 10021 below are declared out of numeric order, and neither has a getDesc
         * branch, so each one describes itself as its own number.
         */
        const val PICKUP_DROPOFF_TOO_CLOSE = 10031
        const val MAP_UNKNOWN_ERROR = 10021
        const val OUT_OF_OPERATION_HOURS = 10040
        /**
         * 10401, 10402 and 10403 are the ticket-check states. isVerifyStatus treats only 10402 and
         * 10403 as verified.
         */
        const val PASSENGER_AUTHENTIC = 10402//乘客身份已确认，显示出发按钮
        const val PASSENGER_GO = 10403//乘客按出发，等待车辆启动
        const val PASSENGER_NOT_AUTHENTIC = 10401//乘客身份未确认，显示扫码页面

        //上下车点修改相关
        const val DISTANCE_TOO_FAR = 11001
        const val CHANGE_NOT_ALLOWED = 11002

        /*  service error start*/
        const val SERVICE_UNKNOWN_ERROR = 50000
        const val SERVIER_EXCEPTION = 50001
        const val QUERY_DATA_ERROR = 50002
        const val SAVE_DATA_ERROR = 50003
        const val UPDATE_DATA_ERROR = 50004
        const val CREATE_ORDER_FAILURE = 50005

        /*  发票失败 */
        const val INVOICE_FAILURE = 50006
        const val QUERY_INVOICE_FAILURE = 50007

        /* 账户余额不足，下单失败 */
        const val CREATE_ORDER_FAILURE_NOMONEY = 50008
        const val CREATE_ORDER_FAILURE_REQUEST_TRIP_FAIL = 50009

        /*  service error end */

        // 取消
        const val CANCELLED_COUNT_LIMITED = 40004
        const val CANCEL_TRY_AGAIN = 40006
        /**
         * The cancellation codes 40004 to 40006 share the 40xxx range with the door-check codes
         * further down, but no two values in that range are equal.
         */
        const val FORBIDDEN_CANCEL_ORDER = 40005

        //修改目的地和等到时间
        const val PICK_UP_TOO_FAR = 41001
        const val NOT_PERMIT_MODIFY_DESTINATION = 41002
        /**
         * This has the same value, 41002, as NOT_PERMIT_MODIFY_DESTINATION. The two names
         * therefore compare equal, and a check on either name matches both.
         */
        const val NOT_ALLOWED_MODIFY_PICK_UP = 41002
        const val KEEP_ORIGINAL_PICK_UP = 41003

        //门锁校验 - 服务端判定
        const val OPEN_NOT_ALLOWED = 60001
        const val UNABLE_TO_OPEN = 60002


        //请求开门检查的一系列错误码

        const val DAILY_QUERY_OVER_LIMIT = 40001
        const val QPS_OVER_LIMIT = 40002
        const val HAVE_UNFINISHED_JOURNEY = 40003
        const val USER_IN_BLACKLIST = 40008
        const val HIT_RISK_STRATEGY = 40007
        const val USER_VEHICLE_NOT_MATCH = 40009
        const val DOOR_NOT_CLOSED = 40010
        const val VEHICLE_NOT_ARRIVED = 40011
        const val IMAGE_UNAVAILABLE = 40012
        const val USER_NOT_IN_WHITELIST = 40013

        /**
         * 10020 sits in the trip range but has no description, so getDesc returns "10020".
         */
        const val TRANSCIENT_ERROR_TRY_AGAIN = 10020

        /**
         * 判断是否验票
         */
        fun isVerifyStatus(statusCode: Int): Boolean {
            // Returns true only for 10402 (identity confirmed) or 10403 (passenger pressed go). It
            // returns false for 10401, for local codes and for any other value.
            return statusCode == PASSENGER_AUTHENTIC || statusCode == PASSENGER_GO
        }

        /**
         * Matches exactly -1, -2 and -3. For example, -2 returns true, while -4 and every positive
         * server code return false.
         */
        fun isLocalErr(statusCode: Int): Boolean {
            return statusCode == LOCAL_DATA_EMPTY || statusCode == LOCAL_EXCEPTION ||
                statusCode == LOCAL_PRECONDITIONS_NOT_MEET
        }

        /**
         * The when expression compares the code against each constant by value, from top to
         * bottom, and the first match gives the text. A code with no branch falls into else, which
         * returns its decimal string. So -1 returns "-1" and 50000 (SERVICE_UNKNOWN_ERROR) returns
         * "50000".
         */
        private fun getDesc(code: Int): String {
            return when (code) {
                SUCCESSFUL -> {
                    "成功"
                }
                UNKNOWN -> {
                    "未知错误"
                }
                SIGNATURE_ERROR -> {
                    "鉴权失败"
                }
                INVALID_ORDER -> {
                    "无效订单号"
                }
                PARAMATER_ERROR -> {
                    "参数错误"
                }
                DATA_NOT_FOUND -> {
                    "数据不存在"
                }
                ESTIMATE_ID_ERROR -> {
                    "预估价格id错误"
                }
                ESTIMATE_ID_EXPIRED -> {
                    "出行时间变化，预估价格id过期"
                }
                ESTIMATE_ID_DRIVER_CHANGED -> {
                    "出行运力变化，预估价格id失效"
                }
                NOT_ENOUGH_AUTHORITY -> {
                    "无接口访问权限，权限不足"
                }
                RIDE_TYPE_NOT_EXIST -> {
                    "请求的运力类型不存在"
                }
                NO_DRIVER_IN_ORDER -> {
                    "该行程无司机信息"
                }
                NOT_SUPPORTED_CITY -> {
                    "当前城市不支持"
                }
                SERVICE_HAS_CANCELED_ORDER -> {
                    "服务商此前已经撤销了该订单，如派单超时系统自动取消"
                }
                OUT_OF_OPERATION_AREA -> {
                    "超出运营区域"
                }
                NOT_SUPPORT_CROSS_CITY -> {
                    "不支持跨城"
                }
                PASSENGER_AUTHENTIC -> {
                    "乘客身份已确认，显示出发按钮"
                }
                PASSENGER_GO -> {
                    "乘客已按出发，等待车辆启动"
                }
                PASSENGER_NOT_AUTHENTIC -> {
                    "乘客身份未确认，显示扫码页面"
                }
                DISTANCE_TOO_FAR -> {
                    "修改上车点过远"
                }
                CHANGE_NOT_ALLOWED -> {
                    "已不允许修改上车点"
                }
                DAILY_QUERY_OVER_LIMIT -> {
                    "访问已超出日访问量"
                }
                QPS_OVER_LIMIT -> {
                    "qps超出限制"
                }
                HAVE_UNFINISHED_JOURNEY -> {
                    "用户行程未完成"
                }
                CANCELLED_COUNT_LIMITED -> {
                    "取消次数过多，禁止访问"
                }
                FORBIDDEN_CANCEL_ORDER -> {
                    "禁止取消订单"
                }
                CANCEL_TRY_AGAIN -> {
                    "取消重试"
                }
                HIT_RISK_STRATEGY -> {
                    "命中风控策略，禁止下单"
                }
                USER_IN_BLACKLIST -> {
                    "用户在黑名单，禁止下单"
                }
                USER_VEHICLE_NOT_MATCH -> {
                    "身份验证：乘客上错车"
                }
                DOOR_NOT_CLOSED -> {
                    "身份验证：车门未关闭"
                }
                VEHICLE_NOT_ARRIVED -> {
                    "人找车：车辆未到达"
                }
                IMAGE_UNAVAILABLE -> {
                    "人找车：无环境图片"
                }
                // Because this branch matches 41002, it also answers for
                // NOT_PERMIT_MODIFY_DESTINATION. The text it returns speaks of the destination.
                NOT_ALLOWED_MODIFY_PICK_UP -> {
                    "当前行程已过了前往目的地阶段，不允许修改目的地"
                }
                SERVIER_EXCEPTION -> {
                    "服务异常"
                }
                QUERY_DATA_ERROR -> {
                    "数据查询失败"
                }
                SAVE_DATA_ERROR -> {
                    "数据保存失败"
                }
                UPDATE_DATA_ERROR -> {
                    "数据更新失败"
                }

                CREATE_ORDER_FAILURE -> {
                    "创建订单失败"
                }
                INVOICE_FAILURE -> {
                    "开发票失败"
                }
                QUERY_INVOICE_FAILURE -> {
                    "查询发票失败"
                }
                CREATE_ORDER_FAILURE_NOMONEY -> {
                    "账户余额不足，下单拒绝"
                }
                OPEN_NOT_ALLOWED -> {
                    "用户因为信息不匹配，或位置与车辆太远等原因，开门请求被服务端否决"
                }
                UNABLE_TO_OPEN -> {
                    "车门因为技术原因无法通过本次扫码开启，请重试或联系客服"
                }
                CREATE_ORDER_FAILURE_REQUEST_TRIP_FAIL -> {
                    "下单失败，请稍后重试"
                }
                // This is the last named branch. Any code not listed above, such as 40002's
                // neighbour 1004 or 10040, reaches the else that follows.
                USER_NOT_IN_WHITELIST -> {
                    "用户不在白名单"
                }

                else -> {
                    "$code"
                }
            }
        }

    }
}
