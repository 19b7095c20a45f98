/*
 * Adds app version, preferred language, platform and country headers to each outgoing request
 * before passing it on.
 */
package ai.autox.android.xtaxi.passenger.intercept

import ai.autox.android.xtaxi.core.utils.PackageInfoUtils
import ai.autox.android.xtaxi.core.utils.ResContext
import ai.autox.android.xtaxi.passenger.utils.CountryUtils
import okhttp3.Interceptor
import okhttp3.Response

/**
 * 调用API时需要用到的header参数
 */
class HeaderParamIntercept : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        // newBuilder copies the request and addHeader appends, so any header of the same name
        // already present is kept next to the new one. The language is read from whichever
        // activity is on top when the request is sent.
        val originalRequest = chain.request()
        //修改原有的request,添加自定义header参数
        val request = originalRequest.newBuilder()
            .addHeader("X-xapp-version", PackageInfoUtils.getAppVersionName(ResContext.appContext))
            .addHeader("X-Language-Prefer", CountryUtils.getLanguageType(ResContext.topActivity()))
            .addHeader("X-Platform", "Android")
            .addHeader("country", if (CountryUtils.isUs) "US" else "CN")
            .build()
        return chain.proceed(request)
    }
}
