/*
 * Weak reference that compares and hashes by its current referent, so references to one object
 * match in collections.
 */
package ai.autox.android.xtaxi.core.utils

import java.lang.ref.ReferenceQueue
import java.lang.ref.WeakReference

class ObjectWeakReference : WeakReference<Any> {
    constructor(referent: Any?) : super(referent)
    constructor(referent: Any?, q: ReferenceQueue<in Any>?) : super(referent, q)

    /**
     * Two cleared references compare equal, since both get() calls return null.
     */
    override fun equals(other: Any?): Boolean {
        return (other as? ObjectWeakReference)?.get() == get()
    }

    override fun hashCode(): Int {
        return get()?.hashCode() ?: 0
    }
}
