/*
 * Opens the debug panel from a context, throttled and limited to non-production packages that have
 * a DebugService.
 */
package ai.autox.android.xtaxi.passenger.utils

import ai.autox.android.xtaxi.core.servicemanager.ServiceManager
import ai.autox.android.xtaxi.passenger.api.debug.DebugService
import ai.autox.android.xtaxi.passenger.api.shell.ShellService
import android.content.Context

object HelperUtils {

   /**
    * Time of the last accepted call, in epoch milliseconds.
    */
   private var time = 0L
   
   fun openDebugTool(ctx: Context) {
      val tmpTime = System.currentTimeMillis()
      // Any call within 2000 ms of the last accepted one is dropped. The time is stored before the
      // service checks run, so a call that opens nothing still starts a new window.
      if (tmpTime - time < 2000L) {
         return
      }
      time = tmpTime
      if (ServiceManager.getInstance().getService(DebugService::class.java) != null && !ServiceManager.getInstance().getService(
            ShellService::class.java).isProdPackage()) {
         ServiceManager.getInstance().getService(DebugService::class.java).openDebugPanel(ctx)
      }
   }
}
