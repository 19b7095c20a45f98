/*
 * Transition callbacks with empty defaults, so a listener overrides only what it needs.
 */
package ai.autox.android.xtaxi.core.fragment

import androidx.fragment.app.Fragment

interface FragmentListener {

    fun onAfterTransition(lastfragment: Fragment?, currentFragment: Fragment?) {

    }

    fun onBeforeTransition(currentFragment: Fragment?, lastfragment: Fragment?) {

    }
}
