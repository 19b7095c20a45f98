/*
 * Declares the Retrofit endpoints behind the map screens: the city list, the operating area, lanes
 * and parking near a point, POI search, reverse geocoding, recommended pick-up and drop-off
 * points, updating an order's pick-up, the order route, and vehicle locate, walking navigation and
 * surrounding images. Every method returns a BaseResponse inside an RxJava Observable, and the
 * companion holds one shared proxy.
 */
package ai.autox.android.xtaxi.passenger.retrofitapi.map

import ai.autox.android.xtaxi.core.network.NetworkClient
import ai.autox.android.xtaxi.passenger.bean.base.BaseResponse
import ai.autox.android.xtaxi.passenger.bean.map.request.OrderPickUpInfo
import ai.autox.android.xtaxi.passenger.bean.map.response.CityList
import ai.autox.android.xtaxi.passenger.bean.map.response.GeocodeInfo
import ai.autox.android.xtaxi.passenger.bean.map.response.OperationArea
import ai.autox.android.xtaxi.passenger.bean.map.response.OperationLane
import ai.autox.android.xtaxi.passenger.bean.map.response.OperationParking
import ai.autox.android.xtaxi.passenger.bean.map.response.OrderRoute
import ai.autox.android.xtaxi.passenger.bean.map.response.PoiInfo
import ai.autox.android.xtaxi.passenger.bean.map.response.RecommendedPoint
import ai.autox.android.xtaxi.passenger.bean.map.response.SurroundingImg
import ai.autox.android.xtaxi.passenger.bean.map.response.WalkNav
import io.reactivex.Observable
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.PATCH
import retrofit2.http.Query

interface MapApi {

    @GET("/autox/v1/etravel/city/list")
    fun getCityList(@Query("country") country: String): Observable<BaseResponse<CityList>>

    @GET("/autox/v1/etravel/estimate/operation_area")
    fun getOperatingArea(@Query("region") region: String): Observable<BaseResponse<OperationArea>>

    @GET("/autox/v1/etravel/estimate/operation_lane")
    fun getOperatingLane(@Query("lat") lat: Double, @Query("lon") lon: Double, @Query("radius") radius: Int)
            : Observable<BaseResponse<OperationLane>>

    @GET("/autox/v1/etravel/estimate/operation_parking")
    fun getOperationParking(@Query("lat") lat: Double, @Query("lon") lon: Double, @Query("radius") radius: Int)
            : Observable<BaseResponse<OperationParking>>

    @GET("/autox/v1/etravel/poi/search")
    fun getPoiSearch(
        @Query("keywords") keywords: String,
        @Query("region") region: String,
        @Query("lat") lat: Double?,
        @Query("lon") lon: Double?,
        @Query("search_type") searchType: String
    ): Observable<BaseResponse<PoiInfo>>

    // 获取地址信息
    @GET("/autox/v1/etravel/geocode/regeo")
    fun getCityCode(@Query("lat") lat: Double, @Query("lon") lon: Double): Observable<BaseResponse<GeocodeInfo>>


    /**
     * The payload is a bare list rather than a wrapper object, so the BaseResponse is typed with
     * List<RecommendedPoint>, as in getRecommendedDropOff.
     */
    @GET("/autox/v1/etravel/user/recommended_pickup")
    fun getRecommendedPickUp(@Query("lat") lat: Double, @Query("lon") lon: Double, @Query("region") region: String)
            : Observable<BaseResponse<List<RecommendedPoint>>>

    @GET("/autox/v1/etravel/user/recommended_dropoff")
    fun getRecommendedDropOff(@Query("region") region: String)
            : Observable<BaseResponse<List<RecommendedPoint>>>

    /**
     * The whole OrderPickUpInfo object is sent as the PATCH body, and the result is typed Any, so
     * no typed data is read from the reply.
     */
    @PATCH("/autox/v1/etravel/order/pickup")
    fun patchOrderPickUpInfo(@Body orderPickUpInfo: OrderPickUpInfo): Observable<BaseResponse<Any>>

    /**
     * order_id, oid and timestamp are all required here, the same three values that
     * OrderApi.getOrderDetail takes.
     */
    @GET("/autox/v1/etravel/order/route")
    fun getOrderRoute(
        @Query("order_id") order_id: String,
        @Query("oid") oid: String,
        @Query("timestamp") timestamp: Long
    ): Observable<BaseResponse<OrderRoute>>

    @GET("/autox/v1/etravel/user/vehicle/LocateCmd")
    fun getLocateCmd(@Query("action") action: String): Observable<BaseResponse<Any>>

    @GET("/autox/v1/etravel/user/vehicle/WalkNav")
    fun getWalkNav(@Query("lat") lat: Double, @Query("lon") lon: Double): Observable<BaseResponse<WalkNav>>

    @GET("/autox/v1/etravel/user/vehicle/SurroundingImgs")
    fun getSurroundingImg(): Observable<BaseResponse<SurroundingImg>>

    companion object {
        // Built once, on first access to the companion, and shared by every caller, unlike
        // ChatApi.getService, which returns a new proxy on each call.
        val service = NetworkClient.getInstance().getService(MapApi::class.java)
    }

}
