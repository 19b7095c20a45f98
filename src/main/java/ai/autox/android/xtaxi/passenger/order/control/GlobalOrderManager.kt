/*
 * Process-wide holder of the current order id, order status, recovered order data and verification
 * step, exposed as LiveData. At init it observes login state and its own status LiveData forever;
 * a logout clears the id and recovery data and resets the status to StatusInfo(0). When the status
 * becomes in-process while the recovered data does not describe an in-process order, it fetches
 * recovery data from the server. When the status leaves in-process, the recovery data is cleared.
 */
package ai.autox.android.xtaxi.passenger.order.control

import ai.autox.android.xtaxi.core.livedata.LiveDataEnhancerAbility
import ai.autox.android.xtaxi.core.livedata.NotifyOnceAndSyncLiveData
import ai.autox.android.xtaxi.core.rxjava.RetryWithTime
import ai.autox.android.xtaxi.core.servicemanager.ServiceManager
import ai.autox.android.xtaxi.passenger.api.login.LoginService
import ai.autox.android.xtaxi.passenger.bean.base.BaseResponse
import ai.autox.android.xtaxi.passenger.bean.login.LoginResponse
import ai.autox.android.xtaxi.passenger.bean.map.request.DriverEvaluateInfo
import ai.autox.android.xtaxi.passenger.bean.order.OrderRecovery
import ai.autox.android.xtaxi.passenger.bean.order.OrderStatus
import ai.autox.android.xtaxi.passenger.bean.order.StatusInfo
import ai.autox.android.xtaxi.passenger.order.retrofitapi.InternalOrderApi
import ai.autox.android.xtaxi.passenger.order.utils.OrderConstants
import ai.autox.android.xtaxi.passenger.utils.ALog
import ai.autox.android.xtaxi.passenger.utils.SpUtils

import android.annotation.SuppressLint

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

private const val TAG = "GlobalOrderManager"

@SuppressLint("StaticFieldLeak")
object GlobalOrderManager {

    /**
     * Empty means no known order; cleared at init and on logout, and set from a successful
     * recovery.
     */
    internal var currentOrderId: String = ""

    /**
     * A null user is treated as a logout.
     */
    private val loginObserver = Observer<LoginResponse.UserInfo?> { userInfo ->
        if (userInfo == null) {
            currentOrderId = ""
            orderRecoveryLiveData.value = null
            orderStatusInfo.value = StatusInfo(0)
        }
    }

    private val orderStatusObserver = Observer<StatusInfo> {
        if (OrderStatus.isInProcess(it)) {
            // A flag that is missing counts as true, because !(x == false) is true for null; with
            // no recovery data this gives status 0 and both flags true.
            val recoverFinish = StatusInfo(
                status = orderRecoveryLiveData.value?.status ?: 0,
                confirmed_arrival_dropoff = !(orderRecoveryLiveData.value?.confirmed_arrival_dropoff == false),
                order_accepted = !(orderRecoveryLiveData.value?.order_accepted == false),
            )
            if (!OrderStatus.isInProcess(recoverFinish)) {
                // Refetches only while the recovered data does not already count as in process, so
                // repeated in-process updates stop triggering requests once recovery matches. The
                // result is ignored here; state changes happen inside recoverOrder.
                recoverOrder().subscribe({

                }, {

                })
            }
        } else {
            orderRecoveryLiveData.value = null
        }
    }

    fun orderEvaluate(info: DriverEvaluateInfo) {
        // Success and failure are both ignored after the retries set by RetryWithTime(3).
        InternalOrderApi.service.postDriverEvaluate(info)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .retryWhen(RetryWithTime(3))
            .subscribe({
            }, {
            })
    }

    internal val orderStatusInfo = NotifyOnceAndSyncLiveData<StatusInfo>()

    private val orderRecoveryLiveData = NotifyOnceAndSyncLiveData<OrderRecovery>()

    internal val verifySteps = MutableLiveData<Int>()

    /**
     * The observers are never removed, which matches an object that lives as long as the process.
     */
    init {
        ServiceManager.getInstance().getService(LoginService::class.java).getLoginLiveData().observeForever(
            loginObserver
        )
        orderStatusInfo.observeForever(orderStatusObserver)
        currentOrderId = ""

    }

    fun currentOrderId() = currentOrderId

    fun recoverOrder(): Observable<BaseResponse<OrderRecovery>> {
        // Nothing runs until the caller subscribes. The map runs after observeOn(main), so the
        // LiveData writes happen on the main thread.
        return InternalOrderApi.service
            .getOrderRecovery()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .map {
                if (it.code == 10000) {
                    ALog.i("---recover---", it.content?.order_id.toString())
                    it.content?.let { recovery ->
                        currentOrderId = recovery.order_id ?: ""
                        orderRecoveryLiveData.value = recovery
                        // Stores the recovered city code under the same key the dialogs read as
                        // the selected city; null becomes an empty string.
                        SpUtils.putString(OrderConstants.selectCityKey, recovery.city_code ?: "")
                    }
                } else {
                    // Assigns the current value again to push it to observers once more, so they
                    // can react to a failed attempt.
                    orderRecoveryLiveData.value = orderRecoveryLiveData.value
                    ALog.i(TAG, "recover fail code = ${it.code}")
                }
                it
            }
            .retry {
                orderRecoveryLiveData.value = orderRecoveryLiveData.value
                ALog.i(TAG, "recover fail $it")
                // Returning false means no retry is made; the error is still passed on to the
                // subscriber, after the value is re-published.
                false
            }
    }

    fun getRecoverOrder(): LiveDataEnhancerAbility<OrderRecovery> = orderRecoveryLiveData

    fun currentVerifyStep(): LiveData<Int> {
        return verifySteps
    }

}
