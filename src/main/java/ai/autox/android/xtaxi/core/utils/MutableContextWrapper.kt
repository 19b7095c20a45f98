package ai.autox.android.xtaxi.core.utils

import android.content.Context

/**
 * A context whose base can be swapped, so a pooled view can move from one activity to another.
 */
class MutableContextWrapper(base: Context) : android.content.MutableContextWrapper(base) {

    fun changeContext(context: Context) {
        baseContext = context
    }
}
