package ai.autox.android.xtaxi.passenger.retrofitapi

import ai.autox.android.xtaxi.passenger.bean.base.BaseResponse
import ai.autox.android.xtaxi.passenger.utils.ALog
import io.reactivex.functions.Consumer

//  基础函数 ：监听回调回传类
internal class GetResponseConsumer<T>(
    private val block: (BaseResponse<T>) -> Unit,
    private val errorCode: ((Int) -> Unit)?,
    private val error: (() -> Unit)?,
    private val nextStep:(() -> Unit)?
) :
    Consumer<BaseResponse<T>> {

    @Throws(Exception::class)
    override fun accept(it: BaseResponse<T>) {
        // An exception from block or a callback is logged here and then passed on to the
        // error consumer.
        try {
            // Only code 10000 counts as success.
            if (it.code != 10000){
                ALog.e("---getResponse---", "ErrorCode:${it.code}")
                errorCode?.invoke(it.code)
                error?.invoke()
            }else{
                block(it)
            }
            nextStep?.invoke()
        } catch (e: Exception) {
            ALog.e("---getResponse---", "Catch Exception: $e")
            throw e
        }
    }

}
