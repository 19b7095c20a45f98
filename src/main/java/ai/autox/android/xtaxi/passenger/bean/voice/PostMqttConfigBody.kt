/*
 * Gson-mapped request body carrying a single rider id under key rider_id.
 */
package ai.autox.android.xtaxi.passenger.bean.voice

import com.google.gson.annotations.SerializedName

data class PostMqttConfigBody(
    @SerializedName("rider_id")
    val rider_id: String,
)
