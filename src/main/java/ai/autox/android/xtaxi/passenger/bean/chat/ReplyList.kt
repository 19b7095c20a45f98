/*
 * Holds the list of chat replies with a timestamp; Gson fills the list from reply_list, and it is
 * parcelled as a count, then each Reply, then the timestamp.
 */
package ai.autox.android.xtaxi.passenger.bean.chat

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class ReplyList(
    @SerializedName("reply_list")
    val replyList: List<Reply>,
    val timestamp: Long,
) : Parcelable {
    override fun toString(): String {
        return "ReplyList(reply_list=$replyList)"
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // The size prefix tells createFromParcel how many Reply records to read; an empty list
        // writes 0 and no records.
        parcel.writeInt(replyList.size)
        for (reply in replyList) {
            reply.writeToParcel(parcel, flags)
        }
        parcel.writeLong(timestamp)
    }

    override fun describeContents(): Int {
        return 0
    }

    class Creator : Parcelable.Creator<ReplyList> {
        override fun createFromParcel(parcel: Parcel): ReplyList {
            // The List initializer runs once per index in order, so it reads every reply before
            // the timestamp is read.
            val replyList = List(parcel.readInt()) { Reply.CREATOR.createFromParcel(parcel) }
            return ReplyList(replyList, parcel.readLong())
        }

        override fun newArray(size: Int): Array<ReplyList?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ReplyList> = Creator()
    }
}
