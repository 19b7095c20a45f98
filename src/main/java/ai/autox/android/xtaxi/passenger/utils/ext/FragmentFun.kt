/*
 * Activity and fragment helpers for lifecycle-bound countdowns, resource formatting and opening
 * the dialer.
 */
package ai.autox.android.xtaxi.passenger.utils.ext

import ai.autox.android.xtaxi.passenger.BaseAppCompatActivity

import android.content.Intent
import android.net.Uri

import androidx.annotation.StringRes
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope

import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Ticks total, total-1, down to 0, one second apart, and calls finished right after tick 0; for
 * example, total 3 gives four ticks and finishes after about 3 s. The activity's lifecycle scope
 * cancels it.
 */
fun BaseAppCompatActivity.startCountDownTimer(
    total: Int,
    tick: ((Int) -> Unit)? = null,
    finished: (() -> Unit)? = null
): Job = lifecycleScope.launch {
    if (total < 0){
        return@launch
    }
    var timeLeft = total
    while (timeLeft >= 0) {
        tick?.invoke(timeLeft)
        if (timeLeft == 0){
            finished?.invoke()
        }
        delay(1000)
        timeLeft--
    }
}

/**
 * Same countdown, but tied to the fragment's view lifecycle, so it stops when the view is
 * destroyed and needs the view to exist when called.
 */
fun Fragment.startCountDownTimer(
    total: Int,
    tick: ((Int) -> Unit)? = null,
    finished: (() -> Unit)? = null
): Job = viewLifecycleOwner.lifecycleScope.launch{
    if (total < 0){
        return@launch
    }
    var timeLeft = total
    while (timeLeft >= 0) {
        tick?.invoke(timeLeft)
        if (timeLeft == 0){
            finished?.invoke()
        }
        delay(1000)
        timeLeft--
    }
}

fun Fragment.getFormatStr(@StringRes resId: Int, vararg arg: Any): String =
    getStringByContext(requireActivity(), resId, arg)

fun Fragment.callPhone(phoneNum: String?) {
    if (phoneNum == null){
        return
    }
    // ACTION_DIAL only opens the dialer with the number filled in and does not place the call.
    val intent = Intent(Intent.ACTION_DIAL).apply {
        data = Uri.parse("tel:$phoneNum")
    }
    ContextCompat.startActivity(requireContext(), intent, null)
}
