/*
 * Declares the Retrofit endpoints for Alipay app-SDK payment: one creates the payment request for
 * an order and one sends the SDK's response for verification. The companion holds the trade status
 * codes and a lookup that turns a code into a Chinese message.
 */
package ai.autox.android.xtaxi.passenger.retrofitapi.order

import ai.autox.android.xtaxi.core.network.NetworkClient
import ai.autox.android.xtaxi.passenger.bean.base.BaseResponse
import ai.autox.android.xtaxi.passenger.bean.order.pay.CreatePayRequest
import ai.autox.android.xtaxi.passenger.bean.order.pay.CreatePayResponse
import ai.autox.android.xtaxi.passenger.bean.order.pay.VerifyReq
import io.reactivex.Observable
import retrofit2.http.Body
import retrofit2.http.POST

interface PayApi {

    @POST("/api/payment/autox/v1/etravel/pay/alipay/app_sdk_request/create")
    fun createPayOrder(@Body request: CreatePayRequest): Observable<BaseResponse<CreatePayResponse>>

    @POST("/api/payment/autox/v1/etravel/pay/alipay/app_sdk_response/verify")
    fun verify(@Body req: VerifyReq): Observable<BaseResponse<Any>>


    companion object {
        val service = NetworkClient.getInstance().getService(PayApi::class.java)

        // The codes are strings matched by exact equality, so a status such as "9000 " with a
        // trailing space matches none of them.
        const val TRADE_STATUS_PAY_SUCESS = "9000"
        const val TRADE_STATUS_IN_PROCESS = "8000"
        const val TRADE_STATUS_PAY_FAIL = "4000"
        const val TRADE_STATUS_PAY_REPEAT = "5000"
        const val TRADE_STATUS_PAY_CANCEL = "6001"
        const val TRADE_STATUS_NETWORK_ERR = "6002"

        // Each known code maps to its own message, while null or any other code, such as "1234",
        // gives an empty string rather than null.
        fun getStatusMsg(status: String?): String {

            return when (status) {
                TRADE_STATUS_PAY_SUCESS -> "订单支付成功"
                TRADE_STATUS_IN_PROCESS -> "正在处理中"
                TRADE_STATUS_PAY_FAIL -> "订单支付失败"
                TRADE_STATUS_PAY_REPEAT -> "重复请求"
                TRADE_STATUS_PAY_CANCEL -> "用户中途取消"
                TRADE_STATUS_NETWORK_ERR -> "网络连接出错"
                else -> ""
            }
        }
    }

}
