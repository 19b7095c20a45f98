/*
 * Service contract with init and unInit hooks, both no-ops by default.
 */
package ai.autox.android.xtaxi.core.apt

interface LifeCycleService {
    fun init() {}
    fun unInit() {}
}
