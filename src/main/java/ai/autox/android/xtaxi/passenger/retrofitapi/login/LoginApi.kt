/*
 * Declares the Retrofit endpoints for verification-code login: requesting a code, checking whether
 * a phone number is registered, logging in with the number and code, reading the user's info and
 * logging out. Unlike the other API interfaces here, it has no companion, so callers build the
 * proxy themselves.
 */
package ai.autox.android.xtaxi.passenger.retrofitapi.login

import ai.autox.android.xtaxi.passenger.bean.base.BaseResponse
import ai.autox.android.xtaxi.passenger.bean.login.HasRegisteredRes
import ai.autox.android.xtaxi.passenger.bean.login.LoginResponse
import io.reactivex.Observable
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

interface LoginApi {

    @FormUrlEncoded
    @POST("/autox/v1/etravel/vccode/request")
    fun reqVerificationCode(
        @Field("phone_number") phoneNumber: String
    ): Observable<BaseResponse<Any>>

    @GET("/autox/v1/etravel/user/judge_registered")
    fun hasRegistered(
        @Query("phone_number") phoneNumber: String
    ): Observable<BaseResponse<HasRegisteredRes>>

    @FormUrlEncoded
    @POST("/autox/v1/etravel/user/login/vccode")
    fun login(
        @Field("phone_number") phoneNumber: String,
        @Field("vccode") vccode: String
    ): Observable<BaseResponse<LoginResponse>>

    @POST("/autox/v1/etravel/user/info")
    fun getUserInfo(): Observable<BaseResponse<LoginResponse>>

    @POST("/autox/v1/etravel/user/logout")
    fun loginOut(): Observable<BaseResponse<Any>>
}
