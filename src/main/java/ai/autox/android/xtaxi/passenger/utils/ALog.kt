/*
 * Forwards the app's log calls to the LogService found through ServiceManager.
 */
package ai.autox.android.xtaxi.passenger.utils

import ai.autox.android.xtaxi.core.servicemanager.ServiceManager
import ai.autox.android.xtaxi.passenger.api.shell.LogService

/**
 * The app's log calls, handed to the LogService registered through ServiceManager.
 */
object ALog {
    /**
     * The service is looked up once, on the first log call or canPrintLog read, and reused after
     * that.
     */
    private val logService: LogService by lazy { ServiceManager.getInstance().getService(LogService::class.java) }

    val canPrintLog: Boolean
        get() = logService.getCanPrintLog()

    fun i(tag: String, msg: String) = logService.i(tag, msg)

    fun d(tag: String, msg: String) = logService.d(tag, msg)

    fun e(tag: String, msg: String) = logService.e(tag, msg)

    fun debugI(tag: String, msg: String) = logService.debugI(tag, msg)
}
