/*
 * Generic envelope that Gson fills from the code, message, content and info JSON keys; absent keys
 * keep their defaults of 0 or null.
 */
package ai.autox.android.xtaxi.passenger.bean.base

import com.google.gson.annotations.SerializedName

class BaseResponse<T>(
    @SerializedName("code")
    var code: Int = 0,
    @SerializedName("message")
    var message: String? = null,
    @SerializedName("content")
    var content: T? = null,
    @SerializedName("info")
    var info: Info? = null
) {
    override fun toString(): String {
        return "BaseResponse(code=$code, message=$message, content=$content, info=$info)"
    }
}
