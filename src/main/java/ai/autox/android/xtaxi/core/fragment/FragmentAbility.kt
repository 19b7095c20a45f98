/*
 * Declares the navigation contract: bind a FragmentManager and container, relay saved state,
 * register transition listeners, route back presses, pop, and navigate by class.
 */
package ai.autox.android.xtaxi.core.fragment

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager

interface FragmentAbility {
    fun setUp(fragmentManager: FragmentManager)

    fun setContainerId(id: Int)

    fun handleIntent(savedInstanceState: Bundle?)

    fun addFragmentAbilityListener(listener: FragmentListener)

    fun removeFragmentAbilityListner(listener: FragmentListener)

    fun handleBackPress(): Boolean

    fun popBack():Boolean

    fun toNavigation(cls: Class<out Fragment>, opt: FragmentOpt = FragmentOpt.emptyObj)
}
