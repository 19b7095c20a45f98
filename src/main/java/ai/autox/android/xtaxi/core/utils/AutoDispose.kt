/*
 * Gathers Rx subscriptions in one CompositeDisposable, so a single dispose call ends them all.
 */
package ai.autox.android.xtaxi.core.utils

import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

class AutoDispose : IAutoDispose {
    private val disposes = CompositeDisposable()
    /**
     * Once disposed, the composite disposes anything added later straight away.
     */
    override fun dispose() {
        disposes.dispose()
    }

    override fun Disposable.autoDispose() {
        disposes.add(this)
    }

    override fun remove(d: Disposable) {
        disposes.remove(d)
    }
}
