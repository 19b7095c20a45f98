/*
 * Starts and stops two loops, a general one that needs a Context and an unpaid one, and is torn
 * down with destroy.
 */
package ai.autox.android.xtaxi.passenger.api.order

import android.content.Context

interface OrderLoopService {

    fun startLoop(context: Context)

    fun startLoopUnpaid()

    fun stopLoop()

    fun stopLoopUnpaid()

    fun destroy()
}
