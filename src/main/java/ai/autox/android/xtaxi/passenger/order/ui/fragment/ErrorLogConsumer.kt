/*
 * Logs every Throwable it receives as an error under a fixed tag.
 */
package ai.autox.android.xtaxi.passenger.order.ui.fragment

import ai.autox.android.xtaxi.passenger.utils.ALog

import io.reactivex.functions.Consumer

internal object ErrorLogConsumer : Consumer<Throwable> {
    override fun accept(throwable: Throwable) {
        // Only toString() is passed, which gives the class name and message but not the stack
        // trace.
        ALog.e("ComeContainerFragment", throwable.toString())
    }
}
