/*
 * Handles a failed request stream by logging it, showing a toast with the throwable text, then
 * running both callbacks.
 */
package ai.autox.android.xtaxi.passenger.retrofitapi

import ai.autox.android.xtaxi.passenger.utils.ALog
import ai.autox.android.xtaxi.passenger.utils.ToastUtils
import io.reactivex.functions.Consumer

//  基础函数 ：监听回调出错
internal class GetResponseErrorConsumer(
    private val nextStep:(() -> Unit)?,
    private val error: (() -> Unit)?) :
    Consumer<Throwable> {

    @Throws(Exception::class)
    override fun accept(it: Throwable) {
        ALog.e("---getResponse---", "RequestError:$it")
        ToastUtils.dShow("接口异常:${it}")
        // nextStep runs before error here, the reverse of the success consumer's order.
        nextStep?.invoke()
        error?.invoke()
        it.printStackTrace()
    }

}
