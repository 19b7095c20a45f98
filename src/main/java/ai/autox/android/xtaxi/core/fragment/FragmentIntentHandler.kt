/*
 * Lets a fragment receive the saved state the host relays.
 */
package ai.autox.android.xtaxi.core.fragment

import android.os.Bundle

interface FragmentIntentHandler {
    fun onHandleIntent(savedInstanceState: Bundle?)
}
