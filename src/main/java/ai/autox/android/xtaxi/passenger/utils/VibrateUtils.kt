package ai.autox.android.xtaxi.passenger.utils

import android.content.Context
import android.os.Vibrator

/**
 * Vibration through the system vibrator.
 */
@Suppress("DEPRECATION")
object VibrateUtils {

    fun vibrate(context: Context, milliseconds: Long) {
        vibrator(context)?.vibrate(milliseconds)
    }

    /**
     * pattern: off and on times in ms, alternating; repeat: the index to repeat from, -1 for once.
     */
    fun vibrate(context: Context, pattern: LongArray, repeat: Int) {
        vibrator(context)?.vibrate(pattern, repeat)
    }

    fun cancelVibrate(context: Context) {
        vibrator(context)?.cancel()
    }

    private fun vibrator(context: Context) = context.getSystemService(Context.VIBRATOR_SERVICE) as? Vibrator
}
