/*
 * Contract for gathering Rx subscriptions through an extension and releasing them together.
 */
package ai.autox.android.xtaxi.core.utils

import io.reactivex.disposables.Disposable

interface IAutoDispose {
    fun dispose()
    fun Disposable.autoDispose()
    fun remove(d: Disposable)
}
