/*
 * Applies a per-call timeout taken from the TimeOutInject annotation on the Retrofit method behind
 * a request, setting connect, read and write timeouts on the chain before proceeding.
 */
package ai.autox.android.xtaxi.core.network.intercept

import ai.autox.android.xtaxi.core.network.inject.TimeOutInject
import okhttp3.Interceptor
import okhttp3.Response
import retrofit2.Invocation
import java.util.concurrent.TimeUnit

class TimeOutIntercept : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        val originRequest = chain.request()
        val tag = originRequest.tag(Invocation::class.java)
        // Retrofit tags the requests it builds with an Invocation. A request without that tag, or
        // whose method lacks the annotation, yields null here.
        val inject = run origin@ {
            tag ?: return@origin null
            tag.method()?.getAnnotation(TimeOutInject::class.java)
        }
        // A zero or negative timeout leaves the client's defaults in place. For example, timeout =
        // 5000 gives 5 s for each of the three phases.
        val originResponse = if (inject != null && inject.timeout > 0) {
            chain.withConnectTimeout(inject.timeout, TimeUnit.MILLISECONDS)
                    .withReadTimeout(inject.timeout, TimeUnit.MILLISECONDS)
                    .withWriteTimeout(inject.timeout, TimeUnit.MILLISECONDS)
                    .proceed(originRequest)
        } else {
            chain.proceed(originRequest)
        }
        return originResponse
    }
}
