/*
 * Reformats server timestamps for display: utc2Local parses a UTC string and prints it in the
 * device's zone, while formatISODate only reshapes text of one fixed ISO shape without any zone
 * change. Each formatter is kept per thread because SimpleDateFormat holds mutable parsing state.
 */
package ai.autox.android.xtaxi.passenger.order.utils

import android.annotation.SuppressLint

import java.text.SimpleDateFormat
import java.util.Date
import java.util.TimeZone

import kotlin.text.Regex

/**
 * 时间工具类
 */
object DateUtils {


    /**
     * The dot before the milliseconds is unescaped, so any single character matches there.
     */
    private const val ISO_PATTERN = "\\d{4}-\\d{2}-\\d{2}T\\d{2}:\\d{2}:\\d{2}.\\d{3}Z"

    /**
     * Parsing happens in UTC, so the parsed instant does not depend on the device zone.
     */
    @SuppressLint("SimpleDateFormat")
    private val utcFormater = object : ThreadLocal<SimpleDateFormat>() {
        override fun initialValue(): SimpleDateFormat {
            return SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS").apply {
                timeZone = TimeZone.getTimeZone("UTC")
            }
        }
    }

    /**
     * No zone is set, so output uses the device's default zone.
     */
    private val localFormater = object : ThreadLocal<SimpleDateFormat>() {
        override fun initialValue(): SimpleDateFormat {
            return SimpleDateFormat("yyyy年MM月dd日 HH:mm")
        }
    }

    /**
     * Replacing "T" with a space and dropping "Z" makes the input fit the UTC pattern;
     * "2020-05-18T09:57:32.000Z" parses as 09:57 UTC and prints local date and minutes. Null input
     * becomes an empty string, and any parse failure returns "".
     */
    fun utc2Local(time: String?): String {
        var time = time ?: ""
        time = time.replaceFirst("T".toRegex(), " ").replaceFirst("Z", "")
        val date: Date?
        try {
            date = utcFormater.get()?.parse(time)
        } catch (e: Exception) {
            return ""
        }
        return localFormater.get()?.format(date) ?: ""
    }

    /**
     * Null skips the pattern check and yields "", and a non-matching string returns "";
     * "2020-05-18T09:57:32.000Z" becomes "2020-05-18 09:57:32".
     */
    fun formatISODate(time: String?): String {//2020-05-18T09:57:32.000Z
        if (time?.matches(Regex(ISO_PATTERN)) == false) {
            return ""
        }

        return time
                ?.replaceFirst(Regex("T"), " ")
                ?.replaceFirst(Regex(".\\d{3}Z"), "") ?: ""
    }


}
