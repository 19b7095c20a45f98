/*
 * Retrofit declarations for fetching app version info and downloading a file by full URL, sharing
 * one service built by NetworkClient.
 */
package ai.autox.android.xtaxi.passenger.retrofitapi

import ai.autox.android.xtaxi.core.network.NetworkClient
import ai.autox.android.xtaxi.passenger.bean.base.BaseResponse
import ai.autox.android.xtaxi.passenger.bean.tool.AppVersionInfo
import io.reactivex.Observable
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.Streaming
import retrofit2.http.Url

interface VersionApi {
    companion object {
        val service: VersionApi = NetworkClient.getInstance().getService(VersionApi::class.java)
    }

    /**
     * 应用版本信息
     */
    @GET("/autox/v1/etravel/app_version")
    fun getAppVersion(): Observable<BaseResponse<AppVersionInfo>>

    /**
     * Streaming leaves the body unbuffered so a large file is read from the ResponseBody stream,
     * and Url replaces the relative path.
     */
    @Streaming
    @Headers("X-request-name:UpgradeApk")
    @GET
    fun downloadFile(@Url fileUrl:String): Call<ResponseBody>
}
