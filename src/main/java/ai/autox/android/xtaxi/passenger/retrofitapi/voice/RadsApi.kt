/*
 * Describes rider endpoints as Retrofit calls that return RxJava2 Observables wrapping
 * BaseResponse: posting position, reading the MQTT config and a pending support call, rejecting a
 * call, creating a ticket and reporting a waiting timeout. The companion builds its own Retrofit
 * on UrlConstant.radsBaseUrl, so every call through service goes to that base URL.
 */
package ai.autox.android.xtaxi.passenger.retrofitapi.voice

import ai.autox.android.xtaxi.passenger.bean.base.BaseResponse
import ai.autox.android.xtaxi.passenger.bean.voice.CreateTicketBody
import ai.autox.android.xtaxi.passenger.bean.voice.MqttConfig
import ai.autox.android.xtaxi.passenger.bean.voice.PositionBody
import ai.autox.android.xtaxi.passenger.bean.voice.RadsTicket
import ai.autox.android.xtaxi.passenger.bean.voice.RejectCallBody
import ai.autox.android.xtaxi.passenger.bean.voice.WaitingTimeoutBody
import ai.autox.android.xtaxi.passenger.constant.UrlConstant

import io.reactivex.Observable

import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

interface RadsApi {

    @POST("/api/v1/rider/position")
    fun postPosition(@Body positionBody: PositionBody): Observable<BaseResponse<Any>>

    @GET("/api/v1/config/rider_mqtt_config")
    fun getMqttConfig(@Query("rider_id") rider_id: String): Observable<BaseResponse<MqttConfig>>

    @GET("/api/v1/rider/rider_support_calling")
    fun getCalling(@Query("rider_id") rider_id: String): Observable<BaseResponse<RadsTicket>>

    @POST("/api/v1/rider/reject_call")
    fun rejectCall(@Body rejectCallBody: RejectCallBody): Observable<BaseResponse<Any>>

    /**
     * Without a leading slash this path resolves against the base URL's path, while the slash-led
     * paths above resolve from its host root; both kinds reach the same place only when
     * radsBaseUrl has no path.
     */
    @POST("api/v1/rider/create_ticket")
    fun createTicket(@Body createTicketBody: CreateTicketBody): Observable<BaseResponse<RadsTicket>>

    @POST("api/v1/rider/waiting_timeout")
    fun waitingTimeout(@Body waitingTimeoutBody: WaitingTimeoutBody): Observable<BaseResponse<Any>>

    companion object {
        val service: RadsApi
        init {
            // Built once, when the companion is first used; the RxJava2 adapter lets the methods
            // return Observable, and Gson parses the BaseResponse bodies.
            val retrofit = Retrofit.Builder().baseUrl(UrlConstant.radsBaseUrl)
                    .addConverterFactory(GsonConverterFactory.create())
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create()).build()
            service = retrofit.create(RadsApi::class.java)
        }
    }
}
