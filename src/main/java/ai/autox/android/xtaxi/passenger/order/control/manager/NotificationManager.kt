/*
 * Posts the passenger's arrival notification. Constructing the wrapper builds the tap intent for
 * MainActivity and, on Android 8.0 and later, registers the default channel that notifyMsg posts
 * into. showNotify loads the title and body from string resources and passes them to notifyMsg.
 */
package ai.autox.android.xtaxi.passenger.order.control.manager

import ai.autox.android.xtaxi.passenger.order.R
import ai.autox.android.xtaxi.passenger.order.ui.activity.MainActivity

import android.app.NotificationChannel
import android.app.PendingIntent
import android.content.Context
import android.content.ContextWrapper
import android.content.Intent
import android.graphics.BitmapFactory
import android.os.Build

import androidx.core.app.NotificationCompat

class NotificationManager(val context: Context) : ContextWrapper(context) {

    companion object {
        private const val CHANNEL_ID = "default"
        private const val CHANNEL_NAME = "channel_name"
        private const val CHANNEL_DESCRIPTION = "channel_description"
    }

    private val intent = Intent(this, MainActivity::class.java)
    /**
     * Built once per instance and attached to each notification, so tapping one opens
     * MainActivity.
     */
    private val pendingIntent = PendingIntent.getActivity(context, 0, intent, 0)
    private var manager: android.app.NotificationManager? =
        context.getSystemService(Context.NOTIFICATION_SERVICE) as android.app.NotificationManager

    init {
        // Notification channels exist only from API 26; on older versions NotificationCompat
        // ignores the channel id given to the builder.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val channel = NotificationChannel(
                CHANNEL_ID,
                CHANNEL_NAME,
                android.app.NotificationManager.IMPORTANCE_DEFAULT
            ).apply {
                description = CHANNEL_DESCRIPTION
            }

            manager?.createNotificationChannel(channel)
        }
    }

    fun showNotify() {
        getString(R.string.notify_title_has_arrived).let {title ->
            getString(R.string.notify_content_has_arrived).let {msg ->
                notifyMsg(title, msg)
            }
        }
    }

    private fun notifyMsg(title: String, msg: String) {
        val notification = NotificationCompat.Builder(context, CHANNEL_ID)
            .setContentTitle(title)
            .setStyle(NotificationCompat.BigTextStyle().bigText(msg))
            .setSmallIcon(R.mipmap.ic_car)
            .setLargeIcon(BitmapFactory.decodeResource(context.resources, R.mipmap.ic_car))
            .setContentIntent(pendingIntent)
            .setAutoCancel(true)
            .build()
        // The fixed id 1 means each new notification replaces the previous one instead of
        // stacking. setAutoCancel removes it once it is tapped.
        manager?.notify(1, notification)
    }
}
