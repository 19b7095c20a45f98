/*
 * Holds a ticket's uid, channel name, id and token, which Gson reads from snake_case keys;
 * toJsonString writes those four keys back using org.json.
 */
package ai.autox.android.xtaxi.passenger.bean.voice

import com.google.gson.annotations.SerializedName

import org.json.JSONObject

data class RadsTicket(
    @SerializedName("uid")
    val uid: Int,

    @SerializedName("channel_name")
    val channelName: String,

    @SerializedName("ticket_id")
    val ticketId: String,

    @SerializedName("token")
    val token: String,
) {
    override fun toString(): String {
        return "RadsTicket(uid=$uid, channelName='$channelName', ticketId='$ticketId', token='$token')"
    }

    fun toJsonString(): String {
        val radsTicketJsonObject = JSONObject()
        radsTicketJsonObject.put("ticket_id", ticketId)
        radsTicketJsonObject.put("channel_name", channelName)
        radsTicketJsonObject.put("token", token)
        radsTicketJsonObject.put("uid", uid)
        return radsTicketJsonObject.toString()
    }

}
