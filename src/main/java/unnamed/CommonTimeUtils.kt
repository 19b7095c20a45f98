/*
 * Shared date formatters: millisecond timestamp, month-day with minutes, and compact month-day.
 */
package unnamed

import java.text.SimpleDateFormat

object CommonTimeUtils {
    val sdf = SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS")

    val sdf2 = SimpleDateFormat("MM-dd HH:mm")

    val sdf3 = SimpleDateFormat("MMdd")
}
