/*
 * Declares one no-argument beforeStart hook for implementers to fill in.
 */
package ai.autox.android.xtaxi.passenger.fragmentation.callback

interface ISupportCallback {
    fun beforeStart()
}
