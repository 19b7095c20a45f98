/*
 * Declares the passenger order endpoints as a Retrofit interface: each method maps one HTTP call
 * to a request body, query values or a path segment, and returns an RxJava Observable of
 * BaseResponse wrapping the typed payload. Callers use the single shared instance in the
 * companion, obtained from NetworkClient, rather than building their own. The endpoints cover
 * identity check, pickup status, price estimate, order creation, route and detail queries, door
 * opening, finishing, billing, evaluation and order recovery.
 */
package ai.autox.android.xtaxi.passenger.order.retrofitapi

import ai.autox.android.xtaxi.core.network.NetworkClient
import ai.autox.android.xtaxi.passenger.bean.base.BaseResponse
import ai.autox.android.xtaxi.passenger.bean.map.request.DriverEvaluateInfo
import ai.autox.android.xtaxi.passenger.bean.map.request.FinishTripBody
import ai.autox.android.xtaxi.passenger.bean.map.request.OrderCreateInfo
import ai.autox.android.xtaxi.passenger.bean.map.request.PriceInfo
import ai.autox.android.xtaxi.passenger.bean.map.request.RiderConfirmedDropOffInfo
import ai.autox.android.xtaxi.passenger.bean.map.response.CancelOrder
import ai.autox.android.xtaxi.passenger.bean.map.response.CreateOrderResponse
import ai.autox.android.xtaxi.passenger.bean.map.response.OrderBill
import ai.autox.android.xtaxi.passenger.bean.map.response.OrderDetailInProcess
import ai.autox.android.xtaxi.passenger.bean.map.response.OrderRoute
import ai.autox.android.xtaxi.passenger.bean.map.response.PriceResInfo
import ai.autox.android.xtaxi.passenger.bean.map.response.UserOrdersDetail
import ai.autox.android.xtaxi.passenger.bean.order.OrderRecovery
import ai.autox.android.xtaxi.passenger.bean.order.PreviousTrip
import ai.autox.android.xtaxi.passenger.order.bean.IdentityCheckReq
import ai.autox.android.xtaxi.passenger.order.bean.PickupStatusRes
import io.reactivex.Observable
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query

interface InternalOrderApi {
    companion object{
        /**
         * Initialized once, when the companion is first accessed, so every caller shares the same
         * service object returned by NetworkClient.getInstance().getService.
         */
        val service =  NetworkClient.getInstance().getService(InternalOrderApi::class.java)
    }

    /**
     * Every path here starts with a slash, which Retrofit resolves against the host of the base
     * URL only, dropping any path segment the base URL carries.
     */
    @POST("/autox/v1/etravel/user/ride/IdentityCheck")
    fun identityCheck(@Body req: IdentityCheckReq):Observable<BaseResponse<Any>>

    @GET("/autox/v1/etravel/user/vehicle/LocateCmd")
    fun requestLocateCmd(@Query("action") action:String):Observable<BaseResponse<Any>>

    @POST("/autox/v1/etravel/user/ride/ReadyToGo")
    fun postReadyToGoInfo():Observable<BaseResponse<Any>>

    @GET("/autox/v1/etravel/user/ride/PickupStatus")
    fun pickUpStatus(): Observable<BaseResponse<PickupStatusRes>>

    @POST("/autox/v1/etravel/estimate/price")
    fun postPrice(@Body priceInfo: PriceInfo): Observable<BaseResponse<PriceResInfo>>

    @POST("/autox/v1/etravel/order/create")
    fun postOrderCreate(@Body orderCreateInfo: OrderCreateInfo): Observable<BaseResponse<CreateOrderResponse>>

    /**
     * channel and timestamp are Kotlin default arguments, evaluated at each Kotlin call site, so a
     * call without them sends the channel shown and the current epoch milliseconds; Java callers
     * must pass all four values.
     */
    @GET("/autox/v1/etravel/order/bill")
    fun getBillDetail(@Query("order_id") order_id: String, @Query("oid") oid: String,@Query("channel")channel:String="etravel_autox",@Query("timestamp") timestamp:Long = System.currentTimeMillis()): Observable<BaseResponse<OrderBill>>

    /**
     * Unlike the other order GETs, timestamp has no default here and must be supplied by the
     * caller.
     */
    @GET("/autox/v1/etravel/order/cancel")
    fun getCancelOrder(
        @Query("order_id") order_id: String,
        @Query("oid") oid  :String,
        @Query("timestamp") timestamp: Long
    ) :Observable<BaseResponse<CancelOrder>>

    @POST("/autox/v1/etravel/order/driver/evaluate")
    fun postDriverEvaluate(@Body driverEvaluateInfo: DriverEvaluateInfo): Observable<BaseResponse<Any>>

    @GET("/autox/v1/etravel/user/previous_trip")
    fun requestLastOrder(): Observable<BaseResponse<PreviousTrip>>

    @POST("/autox/v1/etravel/user/finishTrip")
    fun requestFinishTrip(@Body finishTripBody: FinishTripBody): Observable<BaseResponse<Any>>

    /**
     * orderId is placed into the path; Retrofit URL-encodes it because encoded is not set, so a
     * slash inside it does not split the path.
     */
    @PUT("/autox/v1/etravel/order/{orderId}")
    fun putEtravelOrder(@Path("orderId") orderId: String, @Body riderConfirmedInfo: RiderConfirmedDropOffInfo): Observable<BaseResponse<Any>>

    @GET("/autox/v1/etravel/order/detail")
    fun getOrderDetailWhenInProcess(@Query("order_id") order_id: String, @Query("oid") oid: String, @Query("timestamp") timestamp: Long = System.currentTimeMillis()): Observable<BaseResponse<OrderDetailInProcess>>

    /**
     * The Double coordinates become query values through their string form.
     */
    @GET("/autox/v1/etravel/user/door/open")
    fun getDoorOpen(@Query("vehicle_id") vehicle_id: String, @Query("lon") lon: Double, @Query("lat") lat: Double): Observable<BaseResponse<Any>>

  @GET("/autox/v1/etravel/order/route")
  fun getOrderRoute(
    @Query("order_id") order_id: String,
    @Query("oid") oid: String,
    @Query("timestamp") timestamp: Long = System.currentTimeMillis()
  ): Observable<BaseResponse<OrderRoute>>

    @GET("/autox/v1/etravel/user/order/recovery")
    fun getOrderRecovery(): Observable<BaseResponse<OrderRecovery>>

  /**
   * Unlike getOrderDetailWhenInProcess, the order id here is a path segment, and no oid or
   * timestamp is sent.
   */
  @GET("/autox/v1/etravel/user/orders/{order_id}")
  fun getUserOrdersDetail(
    @Path("order_id") order_id: String
  ): Observable<BaseResponse<UserOrdersDetail>>
}
