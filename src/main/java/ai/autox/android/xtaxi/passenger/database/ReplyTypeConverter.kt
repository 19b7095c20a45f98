/*
 * Lets Room keep the reply list in one text column by turning it into JSON with Gson on write and
 * back on read.
 */
package ai.autox.android.xtaxi.passenger.database

import ai.autox.android.xtaxi.passenger.bean.chat.Reply
import androidx.room.TypeConverter
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

class ReplyTypeConverter {

    @TypeConverter
    fun stringToReply(value: String?): List<Reply>? {
        val type = object : TypeToken<List<Reply>>() {}.type
        return Gson().fromJson(value, type)
    }

    @TypeConverter
    fun replyToString(list: List<Reply>?): String? {
         return Gson().toJson(list)
    }

}
