package ai.autox.android.xtaxi.core.network

import okhttp3.OkHttpClient
import retrofit2.Retrofit

/**
 * Lets the app configure the builders NetworkClient builds its client from. Each call returns
 * true when its builder is complete, so NetworkClient adds no defaults of its own to it; only the
 * Retrofit builder has defaults (the Gson converter and the RxJava 2 call adapter).
 */
interface ConfigProvider {
    fun configOKHttp(builder: OkHttpClient.Builder): Boolean

    fun configRetrofit(builder: Retrofit.Builder): Boolean
}
