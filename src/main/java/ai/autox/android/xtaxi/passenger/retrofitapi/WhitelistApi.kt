/*
 * Retrofit call for the whitelist check endpoint; isOpen returns true unconditionally.
 */
package ai.autox.android.xtaxi.passenger.retrofitapi

import ai.autox.android.xtaxi.passenger.bean.base.BaseResponse
import ai.autox.android.xtaxi.passenger.bean.login.WhitelistResponse
import io.reactivex.Observable
import retrofit2.http.GET

interface WhitelistApi {
    companion object {
        fun isOpen(): Boolean = true
    }

    @GET("/autox/v1/etravel/user/judge_whitelist")
    fun jundgeWhitelist(): Observable<BaseResponse<WhitelistResponse>>
    
}
