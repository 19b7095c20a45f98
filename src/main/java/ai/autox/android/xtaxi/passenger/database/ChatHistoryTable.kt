/*
 * Room entity for one chat history entry that is also Parcelable, so the same object can be stored
 * and passed between Android components. writeToParcel and CREATOR must use the same field order:
 * id, type, title, language flag, optional reply list, timestamp.
 */
package ai.autox.android.xtaxi.passenger.database

import ai.autox.android.xtaxi.passenger.bean.chat.Reply
import android.os.Parcel
import android.os.Parcelable
import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "chat_history_table")
data class ChatHistoryTable(
    @PrimaryKey(autoGenerate = true)
    var id: Int = 0,
    var type: Int,
    var title: String,
    var isZh: Boolean = true, //是否是中文
    var replyList: List<Reply>? = null,
    var timestamp: Long
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(id)
        parcel.writeInt(type)
        parcel.writeString(title)
        // The Boolean goes out as an int, and reading treats any nonzero value as true.
        parcel.writeInt(if (isZh) 1 else 0)
        // A presence marker comes first so null and empty stay distinct: null writes only 0, while
        // an empty list writes 1 and then a size of 0.
        if (replyList == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(replyList!!.size)
            replyList!!.forEach {
                it.writeToParcel(parcel, flags)
            }
        }
        parcel.writeLong(timestamp)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        // 回答有关行车相关的数据
        const val TYPE_REPLY_AUTO = 1

        // 无相关服务的data，比如播放音乐，打开空调等
        const val TYPE_REPLY_DEFAULT = 2

        // 不需要回复的data,比如出错了
        const val TYPE_REPLY_BACKSTAGE = 3

        // 发送 语音, 快速功能 -> 非语音交互,生成的消息
        const val TYPE_SEND_AUTO = 11

        //接收 语音, 用户主动说话, 语音或ASR, 在 "自动测试-聊天框" 把发送的文本转成语音，也为这类型
        const val TYPE_SEND_USER = 12

        // 分割线
        const val TYPE_DIVIDING_LINE = 10

        @JvmField
        val CREATOR: Parcelable.Creator<ChatHistoryTable> = object : Parcelable.Creator<ChatHistoryTable> {
            override fun createFromParcel(parcel: Parcel): ChatHistoryTable {
                // Arguments are read in constructor order, which matches the write order; changing
                // either side alone would shift every later field.
                return ChatHistoryTable(
                    parcel.readInt(),
                    parcel.readInt(),
                    parcel.readString()!!,
                    parcel.readInt() != 0,
                    if (parcel.readInt() == 0) null else mutableListOf<Reply>().apply {
                        // This count is the size written after the marker, so exactly that many
                        // Reply records are consumed before the timestamp is read.
                        repeat(parcel.readInt()) {
                            add(Reply.CREATOR.createFromParcel(parcel))
                        }
                    },
                    parcel.readLong(),
                )
            }

            override fun newArray(size: Int): Array<ChatHistoryTable?> {
                return arrayOfNulls(size)
            }
        }
    }
}
