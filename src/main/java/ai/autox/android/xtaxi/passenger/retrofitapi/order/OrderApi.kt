/*
 * Declares the Retrofit endpoints for a user's order history, a single order's detail and its
 * bill. Each returns a BaseResponse inside an RxJava Observable, and the companion keeps a shared
 * proxy and the evaluation constants.
 */
package ai.autox.android.xtaxi.passenger.retrofitapi.order

import ai.autox.android.xtaxi.core.network.NetworkClient
import ai.autox.android.xtaxi.passenger.bean.base.BaseResponse
import ai.autox.android.xtaxi.passenger.bean.map.response.OrderBill
import ai.autox.android.xtaxi.passenger.bean.map.response.OrderDetailInProcess
import ai.autox.android.xtaxi.passenger.bean.map.response.UserOrders
import io.reactivex.Observable
import retrofit2.http.GET
import retrofit2.http.Query

interface OrderApi {

    @GET("/autox/v1/etravel/user/orders")
    fun getUserOrders(@Query("next") next: String? = null, @Query("prev") prev: String? = null): Observable<BaseResponse<UserOrders>>

    @GET("/autox/v1/etravel/order/detail")
    fun getOrderDetail(@Query("order_id") order_id: String, @Query("oid") oid: String, @Query("timestamp") timestamp: Long): Observable<BaseResponse<OrderDetailInProcess>>

    /**
     * channel is a required query parameter on top of the order_id, oid and timestamp that
     * getOrderDetail also takes.
     */
    @GET("/autox/v1/etravel/order/bill")
    fun getBillDetail(@Query("channel") channel: String, @Query("order_id") order_id: String, @Query("oid") oid: String, @Query("timestamp") timestamp: Long): Observable<BaseResponse<OrderBill>>

    companion object {
        val service = NetworkClient.getInstance().getService(OrderApi::class.java)
        // These values are strings, so any comparison must use "5" rather than the number 5.
        const val EVALUATE_POOR = "1"
        const val EVALUATE_NORMAL = "3"
        const val EVALUATE_GOOD = "5"
    }
}
