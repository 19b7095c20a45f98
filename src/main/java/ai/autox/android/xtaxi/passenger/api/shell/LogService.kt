/*
 * Logging contract taking a tag and a message at four levels, a debug-prefixed variant of each,
 * and a Boolean getCanPrintLog query.
 */
package ai.autox.android.xtaxi.passenger.api.shell

/**
 * 日志接口
 * */
interface LogService {
    fun d(tag: String, msg: String)

    fun debugD(tag: String, msg: String)

    fun debugI(tag: String, msg: String)

    fun debugW(tag: String, msg: String)

    fun debugE(tag: String, msg: String)

    fun i(tag: String, msg: String)

    fun w(tag: String, msg: String)

    fun e(tag: String, msg: String)

    fun getCanPrintLog(): Boolean
}
