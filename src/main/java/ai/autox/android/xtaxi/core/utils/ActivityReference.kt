/*
 * Holds an activity weakly, yet compares and hashes by the activity it still points to.
 */
package ai.autox.android.xtaxi.core.utils

import android.app.Activity
import java.lang.ref.WeakReference

class ActivityReference(activity: Activity) : WeakReference<Activity>(activity) {
    override fun equals(other: Any?): Boolean {
        return (other as? ActivityReference)?.get() == this.get()
    }

    override fun hashCode(): Int {
        return this.get()?.hashCode() ?: 0
    }
}
