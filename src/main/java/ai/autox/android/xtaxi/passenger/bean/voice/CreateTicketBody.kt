/*
 * Gson-mapped request body carrying one order id under key order_id.
 */
package ai.autox.android.xtaxi.passenger.bean.voice

import com.google.gson.annotations.SerializedName

data class CreateTicketBody(
    @SerializedName("order_id")
    val order_id: String,
)
