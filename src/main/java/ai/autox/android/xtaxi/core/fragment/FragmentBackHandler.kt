/*
 * Lets a fragment consume a back press by returning true.
 */
package ai.autox.android.xtaxi.core.fragment

interface FragmentBackHandler {
    fun onBackPressed():Boolean
}
