/*
 * Converts and formats message timestamps and keeps a clock corrected by server time.
 * calculateDeValue fetches server time and stores its offset from the local clock; getCurrentTime
 * adds that offset, so until a fetch succeeds it returns plain local time. Each time method
 * branches on API level, using java.time from O and older code below it.
 */
package ai.autox.android.xtaxi.passenger.utils

import ai.autox.android.xtaxi.core.servicemanager.ServiceManager
import ai.autox.android.xtaxi.passenger.api.shell.ShellService
import ai.autox.android.xtaxi.passenger.retrofitapi.tool.ToolApi
import android.os.Build
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.sql.Timestamp
import java.time.Duration
import java.time.ZoneId
import java.time.format.DateTimeFormatter
import java.util.Locale
import unnamed.CommonTimeUtils

private const val TAG = "MsgTimeUtils"

object MsgTimeUtils {

   /**
    * Server time minus local time in milliseconds; it stays 0 until a fetch succeeds.
    */
   private var deValue: Long = 0L

   /**
    * Returns timestamp minus day whole days. With the default 90 days that is 90 × 86,400,000 =
    * 7,776,000,000 ms earlier. Both branches subtract the same fixed amount.
    */
   fun getOldTime(timestamp: Long,day:Long = 90): Long {
      return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
         Timestamp(timestamp).toInstant()
            .atZone(ZoneId.systemDefault())
            .toInstant()
            .minus(Duration.ofDays(day))
            .toEpochMilli()
      } else {
         // day is a Long, so the product is computed in Long and does not overflow Int.
         timestamp - day * 24 * 3600 * 1000
      }
   }

   fun formatTimestamp(timestamp: Long): String {
      return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
         // Produces strings like "03-07 14:05" in the device's default time zone.
         val formatter = DateTimeFormatter.ofPattern("MM-dd HH:mm", Locale.CHINA)
            .withZone(ZoneId.systemDefault())

         val instant = Timestamp(timestamp).toInstant()
            .atZone(ZoneId.systemDefault())
            .toInstant()

         formatter.format(instant)
      } else {
         CommonTimeUtils.sdf2.format(timestamp)
      }
   }

   /**
    * Asynchronous: the request runs on the io scheduler and the offset is written on the main
    * thread. A missing time or an error leaves the old offset in place, and errors are only
    * logged.
    */
   fun calculateDeValue() {

      ToolApi.service
         .getCurrentTime(
            ServiceManager.getInstance()
               .getService(ShellService::class.java)
               .getNetworkConfig("url_getcurrenttime")
         )
         .subscribeOn(Schedulers.io())
         .observeOn(AndroidSchedulers.mainThread())
         .subscribe({
            val t = it.data?.t?.toLong()
            if (t != null) {
               deValue = t - System.currentTimeMillis()
            }
         }, {
            ALog.e(TAG,it.toString())
         })
   }

   fun getCurrentTime(): Long {
      return System.currentTimeMillis() + deValue
   }

}
