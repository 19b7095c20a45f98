/*
 * Holds one navigation request, a fragment class and its options, for queuing.
 */
package ai.autox.android.xtaxi.core.fragment

import androidx.fragment.app.Fragment

class Command(val cls: Class<out Fragment>, val opt: FragmentOpt)
