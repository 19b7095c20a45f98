package ai.autox.android.xtaxi.core.livedata

import androidx.lifecycle.Observer

/**
 * Calls [onValueChange] only when the value differs from the previous one.
 */
abstract class IntValueChangeNotifyObserver : Observer<Int> {
    /**
     * Sentinel that lets the first value, including null, reach onValueChange. A first value of
     * Int.MIN_VALUE does not.
     */
    private var lastValue: Int? = Int.MIN_VALUE

    override fun onChanged(value: Int?) {
        if (lastValue != value) {
            onValueChange(value)
        }
        lastValue = value
    }

    abstract fun onValueChange(value: Int?)
}
