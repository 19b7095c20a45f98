/*
 * Entry point into the order module. It exposes the current order id and status, order recovery
 * and the verification step. It also hands out the order fragment, the home-page intent, the main
 * activity class and a CurrrentOrderService bound to a FragmentActivity. Recovery is offered both
 * as an Observable to subscribe to and as an observable holder with an instant trigger. The
 * companion holds timer codes, intervals and tags.
 */
package ai.autox.android.xtaxi.passenger.api.order

import ai.autox.android.xtaxi.core.livedata.LiveDataEnhancerAbility
import ai.autox.android.xtaxi.passenger.bean.base.BaseResponse
import ai.autox.android.xtaxi.passenger.bean.order.OrderRecovery
import ai.autox.android.xtaxi.passenger.bean.order.StatusInfo
import ai.autox.android.xtaxi.passenger.fragmentation.ISupportFragment

import android.content.Intent

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LiveData

import io.reactivex.Observable

interface OrderService {
    fun currentOrderStatusInfo(): LiveDataEnhancerAbility<StatusInfo>

    fun currentOrderId(): String?

    fun getRecoverOrder(): LiveDataEnhancerAbility<OrderRecovery>

    fun recoverOrderInstant()

    fun recoverOrder(): Observable<BaseResponse<OrderRecovery>>

    fun getOrderFragment(): ISupportFragment

    fun getHomePageIntent(): Intent

    fun getCurretOrderControl(ctx: FragmentActivity): CurrrentOrderService

    fun getMainActivityClass(): Class<*>

    /**
     * 校验三步流程
     */
    fun currentVerifyStep(): LiveData<Int>

    companion object {

        // COUNT_DOWN_* and DISPATCH_TIMEOUT_* both reuse 1 and 2, while their cancel codes differ
        // (4 and 3).
        const val COUNT_DOWN_TIMER_TYPE_FIRST = 1

        const val COUNT_DOWN_TIMER_TYPE_SECOND = 2

        const val DISPATCH_TIMEOUT_FIRST = 1

        const val DISPATCH_TIMEOUT_SECOND = 2

        const val DISPATCH_TIMEOUT_CANCEL = 3

        const val COUNT_DOWN_CANCEL = 4

        /**
         * 接单多少分钟沟通提示时
         */
        const val WAIT_FIVE_MINUTES_AGAIN = 3

        const val TAG_VERIFY_FLOW_FIRST_STEP = "TAG_VERIFY_FLOW_FIRST_STEP"


        // Values are milliseconds, for example 5 * 60 * 1000L = 300000; the Long literal makes
        // each product a Long.
        val INTERVAL_5_MINUTES: Long = 5 * 60 * 1000L
        val INTERVAL_8_MINUTES: Long = 8 * 60 * 1000L
        val INTERVAL_10_MINUTES: Long = 10 * 60 * 1000L
        val INTERVAL_13_MINUTES: Long = 13 * 60 * 1000L
        val INTERVAL_15_MINUTES: Long = 15 * 60 * 1000L
        val INTERVAL_25_MINUTES: Long = 25 * 60 * 1000L

        const val LOG_TAG_VERIRY = "autoxverify"

    }
}
