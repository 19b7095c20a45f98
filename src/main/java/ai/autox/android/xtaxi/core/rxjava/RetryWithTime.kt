/*
 * Supplies the control stream for RxJava's retryWhen: each upstream error retries at once, retries
 * after a delay from the table, or ends the sequence, tracked by one counter that is never reset.
 */
package ai.autox.android.xtaxi.core.rxjava

import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.functions.Function
import java.util.concurrent.TimeUnit

class RetryWithTime(maxTimes : Int) : Function<Observable<out Throwable>, ObservableSource<*>> {
    val maxTimes: Int = when {
        maxTimes > 7 -> 7
        maxTimes < 0 -> 0
        else -> maxTimes
    }
    val timeDely = longArrayOf(1L, 1L, 2L, 3L, 5L, 8L, 13L)
    private var currentTime = -2

    override fun apply(throwable: Observable<out Throwable>): ObservableSource<*> {
        return throwable.flatMap {
            when {
                // The counter starts at -2, so the first error retries immediately; with maxTimes
                // 3 the next errors wait 1, 1 and 2 seconds, and the fifth error is re-emitted.
                ++currentTime < 0 -> Observable.just(1L)
                currentTime < maxTimes -> Observable.timer(timeDely[currentTime], TimeUnit.SECONDS)
                else -> Observable.error(it)
            }
        }
    }
}
