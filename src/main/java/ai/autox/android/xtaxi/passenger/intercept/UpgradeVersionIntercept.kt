/*
 * After each 200 response, while UpgradeVersionUtils.enableQuery is true, reads the JSON "code"
 * field from a copy of the body and passes it to UpgradeVersionUtils.checkUpgrade. The caller
 * still gets the full, unread body.
 */
package ai.autox.android.xtaxi.passenger.intercept

import ai.autox.android.xtaxi.passenger.utils.ALog
import ai.autox.android.xtaxi.passenger.utils.UpgradeVersionUtils
import java.nio.charset.Charset
import java.nio.charset.UnsupportedCharsetException
import okhttp3.Interceptor
import okhttp3.Response
import org.json.JSONException
import org.json.JSONObject

private const val TAG = "UpgradeVersionIntercept"

//读取响应体中的code，交给UpgradeVersionUtils判断是否需要升级
class UpgradeVersionIntercept : Interceptor {
    private val utf8: Charset = Charset.forName("UTF-8")

    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val response = chain.proceed(request)
        if (response.code() == 200 && UpgradeVersionUtils.enableQuery) {
            try {
                val code = getBodyCode(response)
                UpgradeVersionUtils.checkUpgrade(code)
            } catch (e: Exception) {
                ALog.e(TAG, e.toString())
            }
        }
        return response
    }

    private fun getBodyCode(response: Response): Int {
        val responseBody = response.body()
        // A response with no body yields -1 without reading anything.
        val source=responseBody?.source()?:return -1
        // Loads the whole body into the source's buffer. Reading from a clone of that buffer
        // leaves the original bytes for the caller.
        source.request(Long.MAX_VALUE)
        val buffer = source.buffer()
        var charset: Charset = utf8
        val contentType = responseBody.contentType()
        if (contentType != null) {
            try {
                // Uses the charset from the content type, defaulting to UTF-8; an unsupported
                // charset is logged and UTF-8 is kept.
                charset = contentType.charset(utf8) ?: utf8
            } catch (e: UnsupportedCharsetException) {
                ALog.e(TAG, "UnsupportedCharsetException:$e")
            }
        }
        val bodyString = buffer.clone().readString(charset)
        try {
            val jsonObject = JSONObject(bodyString)
            // A body that is not a JSON object, or has no numeric "code", throws JSONException and
            // falls through to -1. That -1 is still handed to checkUpgrade.
            return jsonObject.getInt("code")
        } catch (e: JSONException) {
            ALog.e(TAG, "JSONException:$e")
        }
        return -1
    }
}
