/*
 * Implements CrashService by passing init and both postCatchException forms, unchanged, to
 * ApmUtils, which the delegate field holds.
 */
package ai.autox.android.xtaxi.passenger.impl

import ai.autox.android.xtaxi.passenger.api.shell.CrashService
import ai.autox.android.xtaxi.passenger.apm.ApmUtils

import android.content.Context

class CrashServiceProvider : CrashService {

    private val delegate = ApmUtils

    override fun init(ctx: Context) {
        delegate.init(ctx)
    }

    override fun postCatchException(
        type: Int,
        exceptionType: String?,
        exceptionMsg: String?,
        stackTrace: String?,
        othreInfo: Map<String, String>?
    ) {
        delegate.postCatchException(type, exceptionType, exceptionMsg, stackTrace, othreInfo)
    }

    /**
     * The Throwable form leaves it to ApmUtils to extract the type, message and stack.
     */
    override fun postCatchException(thr: Throwable) {
        delegate.postCatchException(thr)
    }
}
