/*
 * Gson-mapped request body carrying one channel name under key channel_name.
 */
package ai.autox.android.xtaxi.passenger.bean.voice

import com.google.gson.annotations.SerializedName

data class RejectCallBody(
    @SerializedName("channel_name")
    val channel_name: String,
) {
}
