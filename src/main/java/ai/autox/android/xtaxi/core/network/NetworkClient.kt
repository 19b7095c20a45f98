package ai.autox.android.xtaxi.core.network

import ai.autox.android.xtaxi.core.network.intercept.TimeOutIntercept
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

/**
 * The process-wide Retrofit client over OkHttp, built by setConfigProvider from the provider's
 * configuration. getService before that throws.
 */
class NetworkClient private constructor() {

    @Volatile
    private lateinit var retrofit: Retrofit

    fun setConfigProvider(provider: ConfigProvider) {
        // TimeOutIntercept applies the per-call timeouts of @TimeOutInject
        val okHttpBuilder = OkHttpClient.Builder().addInterceptor(TimeOutIntercept())
        provider.configOKHttp(okHttpBuilder)
        val builder = Retrofit.Builder().client(okHttpBuilder.build())
        if (!provider.configRetrofit(builder)) {
            builder.addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
        }
        retrofit = builder.build()
    }

    fun <T> getService(cls: Class<T>): T = retrofit.create(cls)

    companion object {
        private val instance = NetworkClient()

        @JvmStatic
        fun getInstance(): NetworkClient = instance
    }
}
