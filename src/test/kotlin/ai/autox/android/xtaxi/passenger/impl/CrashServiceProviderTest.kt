/*
 * Fetches CrashService from the process-wide ServiceManager, hands it an exception, and reads what
 * it wrote to the Android log. The last entry under the "CrashReport" tag must be at error level
 * and carry the very exception object that was passed in.
 */
package ai.autox.android.xtaxi.passenger.impl

import ai.autox.android.xtaxi.core.servicemanager.ServiceManager
import ai.autox.android.xtaxi.passenger.api.shell.CrashService
import android.util.Log
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLog

/** J23: a caught exception handed to CrashService reaches the crash reporter (Bugly's stand-in). */
@RunWith(RobolectricTestRunner::class)
class CrashServiceProviderTest {

    @Test
    fun caughtExceptionReachesTheReporter() {
        val thrown = IllegalStateException("caught in a job")
        ServiceManager.getInstance().getService(CrashService::class.java).postCatchException(thrown)
        // ShadowLog records Android log calls during the test; last() throws if nothing was logged
        // under this tag.
        val report = ShadowLog.getLogsForTag("CrashReport").last()
        assertEquals(Log.ERROR, report.type)
        assertSame(thrown, report.throwable)
    }
}
