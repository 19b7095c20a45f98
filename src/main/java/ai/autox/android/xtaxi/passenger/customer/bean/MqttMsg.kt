/*
 * Gson-mapped MQTT message holding an id, a timestamp and a RadsTicket payload; only uuid and
 * timestamp have Kotlin defaults, so content must always be passed.
 */
package ai.autox.android.xtaxi.passenger.customer.bean

import ai.autox.android.xtaxi.passenger.bean.voice.RadsTicket

import com.google.gson.annotations.SerializedName

data class MqttMsg(
        @SerializedName("uuid") val uuid: String = "", //消息id
        @SerializedName("timestamp") val timestamp: Long = 0, //时间戳
        @SerializedName("content") val content: RadsTicket, //消息内容
) {
    override fun toString(): String {
        return "MqttMsg(uuid='$uuid', timestamp=$timestamp, content=$content)"
    }
}
