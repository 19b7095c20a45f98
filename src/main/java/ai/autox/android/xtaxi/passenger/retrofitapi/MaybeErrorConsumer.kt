/*
 * Maybe error handler: logs the throwable, then runs nextStep before error, without a toast;
 * MaybeResponseConsumer also calls it when its callbacks throw.
 */
package ai.autox.android.xtaxi.passenger.retrofitapi

import ai.autox.android.xtaxi.passenger.utils.ALog
import io.reactivex.functions.Consumer

class MaybeErrorConsumer(
    private val nextStep:(() -> Unit)?,
    private val error: (() -> Unit)?) :
    Consumer<Throwable> {

    @Throws(Exception::class)
    override fun accept(it: Throwable) {
        ALog.e("---MapApiError---", "$it")
        nextStep?.invoke()
        error?.invoke()
        it.printStackTrace()
    }

}
