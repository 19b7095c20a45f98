package ai.autox.android.xtaxi.passenger.api.shell

import android.content.Context

/**
 * 异常 crash 接口
 * */
interface CrashService {

    /**
     * ApmUtils keeps only applicationContext from this, so any Context may be passed in.
     */
    fun init(ctx: Context)

    /**
     * 上报捕获的异常e
     */
    fun postCatchException(thr: Throwable)

    /**
     * 上报扩展信息
     *
     * @param type           异常类型
     * @param exceptionType  异常类型，如ANR、Cocos2d-x、Lua、JS等、"Unity"、"UE"
     * @param exceptionMsg   异常文案
     * @param stackTrace     异常堆栈
     * @param othreInfo      扩展信息，选填
     */
    fun postCatchException(
        type: Int,
        exceptionType: String?,
        exceptionMsg: String?,
        stackTrace: String?,
        othreInfo: Map<String, String>? = null
    )
}
