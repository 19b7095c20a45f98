/*
 * Carries one canned chat reply with Chinese and English question and response texts plus an id;
 * Gson reads it from JSON and it can pass through a Parcel. The chResponse property reads the
 * ch_response JSON key, and the other fields use their own names.
 */
package ai.autox.android.xtaxi.passenger.bean.chat

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class Reply(
    val ch_question: String = "",
    @SerializedName("ch_response")
    val chResponse: String = "",
    val en_question: String = "",
    val en_response: String = "",
    val id: String,
) : Parcelable {
    override fun toString(): String {
        return "Reply(ch_question='$ch_question', ch_response='$chResponse', en_question='$en_question', en_response='$en_response', id='$id')"
    }

    /**
     * Writes the five strings in constructor order; createFromParcel reads them back by position,
     * so both orders must change together.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(ch_question)
        parcel.writeString(chResponse)
        parcel.writeString(en_question)
        parcel.writeString(en_response)
        parcel.writeString(id)
    }

    override fun describeContents(): Int {
        return 0
    }

    class Creator : Parcelable.Creator<Reply> {
        override fun createFromParcel(parcel: Parcel): Reply {
            // Each !! throws if a null string was read.
            return Reply(
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
            )
        }

        override fun newArray(size: Int): Array<Reply?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Reply> = Creator()
    }
}
