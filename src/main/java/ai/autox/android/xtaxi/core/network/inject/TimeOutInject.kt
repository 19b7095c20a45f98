/*
 * Attaches a per-call timeout, in milliseconds, to a function; TimeOutIntercept reads it at
 * runtime.
 */
package ai.autox.android.xtaxi.core.network.inject

@Target(AnnotationTarget.FUNCTION)
@Retention(AnnotationRetention.RUNTIME)
annotation class TimeOutInject(val timeout: Int)
