/*
 * Declares the Retrofit endpoints for the customer-service message board: one fetches the
 * auto-reply entries for a page type and one posts a user message. Both return a BaseResponse
 * inside an RxJava Observable. The companion hands out the service and holds string constants for
 * callers.
 */
package ai.autox.android.xtaxi.passenger.retrofitapi.chat

import ai.autox.android.xtaxi.core.network.NetworkClient
import ai.autox.android.xtaxi.passenger.bean.base.BaseResponse
import ai.autox.android.xtaxi.passenger.bean.chat.ReplyList
import ai.autox.android.xtaxi.passenger.bean.chat.SendMsgRequest
import io.reactivex.Observable
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

interface ChatApi {

    /**
     * page_type is a plain String sent unchanged as a query parameter, so getReplyList("Home")
     * requests get_all?page_type=Home and no value is checked before sending.
     */
    @GET("/api/custom_service/v1/message_board/auto_reply/open/get_all")
    fun getReplyList(@Query("page_type") page_type: String): Observable<BaseResponse<ReplyList>>

    @POST("/api/custom_service/v1/message_board/user/message")
    fun postSendMsg(@Body sendMsgRequest: SendMsgRequest): Observable<BaseResponse<Any>>

    companion object {
        // A new proxy on each call; Retrofit keeps the parsed methods.
        fun getService(): ChatApi = NetworkClient.getInstance().getService(ChatApi::class.java)
        const val TYPE_DEFAULT_AUTO_REPLY = "DefaultAutoReply"
        const val TYPE_OPEN_AUTO_REPLY = "OpenAutoReply"

        const val TYPE_PAGE = "PageType"
        const val TYPE_HOME = "Home"
        const val TYPE_AGAIN_CALL_CAR = "AgainCallCar"
        const val TYPE_ORDER_LIST = "OrderList"
        const val TYPE_CALL_CAR = "CallCar"
        const val TYPE_ORDER_CONFIRM = "OrderConfirm"
    }
}
