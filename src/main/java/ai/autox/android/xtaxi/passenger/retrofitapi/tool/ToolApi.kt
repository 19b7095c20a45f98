/*
 * Declares a Retrofit GET that fetches TimeData from a URL given at call time, with one shared
 * instance taken from NetworkClient.
 */
package ai.autox.android.xtaxi.passenger.retrofitapi.tool

import ai.autox.android.xtaxi.core.network.NetworkClient
import ai.autox.android.xtaxi.passenger.bean.tool.TimeData

import io.reactivex.Observable

import retrofit2.http.GET
import retrofit2.http.Url

interface ToolApi {

    @GET
    fun getCurrentTime(@Url url: String): Observable<TimeData>

    companion object {
        val service: ToolApi = NetworkClient.getInstance().getService(ToolApi::class.java)
    }
}
