package ai.autox.android.xtaxi.passenger.retrofitapi

import ai.autox.android.xtaxi.passenger.bean.base.BaseResponse
import ai.autox.android.xtaxi.passenger.utils.ALog
import io.reactivex.functions.Consumer

/**
 * Same contract as GetResponseConsumer, but successes are logged too.
 */
class MaybeResponseConsumer<T>(
    private val block: (BaseResponse<T>) -> Unit,
    private val errorCode: ((Int) -> Unit)?,
    private val error: (() -> Unit)?,
    private val nextStep:(() -> Unit)?
) :
    Consumer<BaseResponse<T>> {

    @Throws(Exception::class)
    override fun accept(it: BaseResponse<T>) {
        // An exception from block or a callback is logged and then handed to the error path
        // (nextStep, then error), as MaybeErrorConsumer does.
        try {
            // Only code 10000 counts as success.
            if (it.code == 10000){

                ALog.d("---successful---", "successful: $it")
                block(it)
            }else{
                ALog.e("---MapApiErrorCode---", "getResponse: $it")
                errorCode?.invoke(it.code)
                error?.invoke()
            }
            nextStep?.invoke()
        } catch (e: Exception) {
            ALog.e("---ApiOpenFunction---", "block: $e")
            MaybeErrorConsumer(nextStep, error).accept(e)
        }
    }

}
