/*
 * Registers and unregisters map lifecycle observers and reports whether the map has loaded.
 */
package ai.autox.android.xtaxi.passenger.api.map

interface MapLifeCycleManager {
    fun addLifeCycle(lifeCycle: MapLifeCycle)
    fun removeLifeCycle(lifeCycle: MapLifeCycle)
    fun hasLoaded(): Boolean
}
