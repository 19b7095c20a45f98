/*
 * Immutable request body for sending a chat message, with a toString that lists all five fields.
 */
package ai.autox.android.xtaxi.passenger.bean.chat

data class SendMsgRequest(
    val auto_reply_question: Int,
    val content: String,
    val timestamp: Long,
    val type: Int,
    val uuid: String,
) {
    override fun toString(): String {
        return "SendMsgRequest(auto_reply_question=$auto_reply_question, content=$content, timestamp=$timestamp, type=$type, uuid=$uuid)"
    }
}
