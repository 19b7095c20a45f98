/*
 * Extension functions that run a request stream of BaseResponse on the io scheduler and deliver
 * results on the Android main thread. Response consumers send code 10000 to block and other codes
 * to errorCode then error, while stream failures go to error consumers. Both consumers share the
 * same nextStep and error callbacks, and callers keep the returned Disposable to cancel.
 */
package ai.autox.android.xtaxi.passenger.retrofitapi

import ai.autox.android.xtaxi.passenger.bean.base.BaseResponse
import io.reactivex.Maybe
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

//  基础函数 ：监听回调
fun <T> Observable<BaseResponse<T>>.getResponse(
    nextStep: (() -> Unit)? = null,
    errorCode:((Int)->Unit)? = null,
    error: (() -> Unit)? = null,
    block: (BaseResponse<T>) -> Unit
): Disposable {
    // subscribeOn must stay before observeOn so the request runs on io and the callbacks run on
    // the main thread.
    return this.subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(
            GetResponseConsumer(block, errorCode,error,nextStep),
            GetResponseErrorConsumer(nextStep, error)
        )
}

//  基础函数 ：监听回调
fun <T> Maybe<BaseResponse<T>>.getResponse(
    nextStep: (() -> Unit)? = null,
    errorCode:((Int)->Unit)? = null,
    error: (() -> Unit)? = null,
    block: (BaseResponse<T>) -> Unit
): Disposable {
    // A Maybe that completes empty calls neither consumer, so nextStep does not run.
    return this.subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(
            MaybeResponseConsumer(block, errorCode,error,nextStep),
            MaybeErrorConsumer(nextStep, error)
        )
}
