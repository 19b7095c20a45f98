/*
 * A fun interface, so a lambda returning Boolean can serve as onBack.
 */
package ai.autox.android.xtaxi.passenger.fragmentation

fun interface BackInterceptorCallback {
    fun onBack(): Boolean
}
