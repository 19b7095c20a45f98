/*
 * Gson-mapped request body carrying one ticket id under key ticket_id.
 */
package ai.autox.android.xtaxi.passenger.bean.voice

import com.google.gson.annotations.SerializedName

data class WaitingTimeoutBody(
    @SerializedName("ticket_id")
    val ticket_id: String,
) {
}
