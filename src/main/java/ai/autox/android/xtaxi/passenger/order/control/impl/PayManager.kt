/*
 * Runs an Alipay payment for one order as a single Observable. It first asks the server to create
 * a pay request; a failed request or a code other than 10000 ends as an error. Otherwise
 * PayTask.payV2 runs on the io thread, and a successful trade status fires a separate server
 * verify, emits a localized success message and posts the pay-success status to
 * GlobalOrderManager. Results are delivered on the main thread.
 */
package ai.autox.android.xtaxi.passenger.order.control.impl

import ai.autox.android.xtaxi.passenger.api.order.PayService
import ai.autox.android.xtaxi.passenger.bean.base.BaseResponse
import ai.autox.android.xtaxi.passenger.bean.order.OrderStatus
import ai.autox.android.xtaxi.passenger.bean.order.StatusInfo
import ai.autox.android.xtaxi.passenger.bean.order.pay.CreatePayRequest
import ai.autox.android.xtaxi.passenger.bean.order.pay.VerifyReq
import ai.autox.android.xtaxi.passenger.order.R
import ai.autox.android.xtaxi.passenger.order.control.GlobalOrderManager
import ai.autox.android.xtaxi.passenger.retrofitapi.order.PayApi
import ai.autox.android.xtaxi.passenger.utils.ALog

import android.app.Activity
import android.text.TextUtils

import com.alipay.sdk.app.PayTask

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class PayManager : PayService {
    companion object {
        private const val TAG = "PayManager"
    }

    override fun pay(orderId: String, context: Activity): Observable<String> {
        return PayApi.service.createPayOrder(CreatePayRequest(orderId))
            .onErrorReturn {
                ALog.i(
                    TAG,
                    "/pay/alipay/app_sdk_request/create fail " + it.message
                )
                BaseResponse(-4, context.getString(R.string.order_pay_fail))
            }
            .flatMap {
                ALog.i(TAG, "/pay/alipay/app_sdk_request/create result=${it.code} message=${it.message}")
                // Any server code other than 10000 ends the stream with the server's message as
                // the error.
                if (it.code != 10000) {
                    Observable.create<String> { observer ->
                        observer.onError(Throwable(it.message))
                    }
                } else {
                    // payV2 blocks until the Alipay flow returns, which is why the whole chain
                    // subscribes on Schedulers.io().
                    Observable.create<String> { observer ->
                        val alipay = PayTask(context)
                        val verifyReq = VerifyReq(alipay.payV2(it.content?.appSdkRequest, true))
                        ALog.i(
                            TAG,
                            "alipay result=${verifyReq.result},trade_status=${verifyReq.trade_status},message=${verifyReq.message},memo=${verifyReq.memo}"
                        )
                        // Trade status "9000" marks a successful payment
                        if (TextUtils.equals(verifyReq.trade_status, "9000")) {
                            // Verification runs on its own subscription; its result only gets
                            // logged and does not delay or change the success message.
                            verify(verifyReq)
                            observer.onNext(context.getString(R.string.order_pay_sucess))
                            // postValue is used because this block runs on the io thread, not the
                            // main thread.
                            GlobalOrderManager.orderStatusInfo.postValue(StatusInfo(OrderStatus.ORDER_STATUS_PAY_SUCCESS))
                        } else {
                            // The error text comes from PayApi.getStatusMsg for the returned trade
                            // status.
                            observer.onError(Throwable(PayApi.getStatusMsg(verifyReq.trade_status)))
                        }
                    }
                }
            }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * Sends the Alipay result to the server for verification; success and failure are only logged,
     * and failure also prints the stack trace.
     */
    private fun verify(req: VerifyReq) {
        PayApi.service.verify(req)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                ALog.i(TAG, "/alipay/app_sdk_response/verify code = ${it.code}")
            }, {
                ALog.i(TAG, "/alipay/app_sdk_response/verify fail " + it.message)
                it.printStackTrace()
            })
    }
}
