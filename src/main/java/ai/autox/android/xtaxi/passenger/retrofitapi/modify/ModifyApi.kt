/*
 * Declares the Retrofit endpoints for changing an order's pick-up or drop-off point. The estimate
 * calls return typed EstimatePickUpData or EstimateDropOffData, while the confirm calls return an
 * untyped result. estimatePickup posts to order/estimate/pickup rather than the update path that
 * verifyPickup uses, yet both return EstimatePickUpData. All five send their request object as a
 * POST body.
 */
package ai.autox.android.xtaxi.passenger.retrofitapi.modify

import ai.autox.android.xtaxi.core.network.NetworkClient
import ai.autox.android.xtaxi.passenger.bean.base.BaseResponse
import ai.autox.android.xtaxi.passenger.bean.modify.request.ConfirmDropOffInfo
import ai.autox.android.xtaxi.passenger.bean.modify.request.ConfirmPickUpInfo
import ai.autox.android.xtaxi.passenger.bean.modify.request.EstimateDropOffInfo
import ai.autox.android.xtaxi.passenger.bean.modify.request.EstimatePickUpInfo
import ai.autox.android.xtaxi.passenger.bean.modify.request.VerifyPickUpInfo
import ai.autox.android.xtaxi.passenger.bean.modify.response.EstimateDropOffData
import ai.autox.android.xtaxi.passenger.bean.modify.response.EstimatePickUpData
import io.reactivex.Observable
import retrofit2.http.Body
import retrofit2.http.POST

interface ModifyApi {

    @POST("/autox/v1/etravel/order/pickup/update/confirm")
    fun confirmPickup(@Body estimatePickUpInfo: ConfirmPickUpInfo
    ): Observable<BaseResponse<Any>>

    @POST("/autox/v1/etravel/order/dropoff/update/confirm")
    fun confirmDropOff(@Body confirmDropOffInfo: ConfirmDropOffInfo
    ): Observable<BaseResponse<Any>>

    @POST("/autox/v1/etravel/order/estimate/pickup")
    fun estimatePickup(@Body estimatePickUpInfo: EstimatePickUpInfo
    ): Observable<BaseResponse<EstimatePickUpData>>

    @POST("/autox/v1/etravel/order/pickup/update/estimate")
    fun verifyPickup(@Body estimatePickUpInfo: VerifyPickUpInfo
    ): Observable<BaseResponse<EstimatePickUpData>>

    @POST("/autox/v1/etravel/order/dropoff/update/estimate")
    fun estimateDropOff(@Body estimateDropOffInfo: EstimateDropOffInfo
    ): Observable<BaseResponse<EstimateDropOffData>>

    companion object {
        // One proxy, created on first access to the companion and shared by every caller.
        val service = NetworkClient.getInstance().getService(ModifyApi::class.java)
    }
}
