package ai.autox.android.xtaxi.core.livedata

import androidx.lifecycle.Observer

/**
 * Calls [onValueChange] only when the value differs from the previous one.
 */
abstract class ValueChangeNotifyObserver<T> : Observer<T> {
    /**
     * Starts as null, so a first value of null is never passed to onValueChange.
     */
    private var lastValue: T? = null
    override fun onChanged(value: T) {
        if (lastValue == value) {
            return
        }
        onValueChange(value)
        lastValue = value
    }

    abstract fun onValueChange(value: T?)
}
