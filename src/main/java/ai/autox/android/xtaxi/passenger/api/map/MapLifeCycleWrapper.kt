package ai.autox.android.xtaxi.passenger.api.map

import android.os.Bundle

/**
 * A MapLifeCycle that does nothing, for listeners that need only some of the events.
 */
open class MapLifeCycleWrapper : MapLifeCycle {
    override fun onCreate(bundle: Bundle?) {}
    override fun onStart() {}
    override fun onResume() {}
    override fun onPause() {}
    override fun onStop() {}
    override fun onDestroy() {}
    override fun onLowMemory() {}
    override fun onSaveInstanceState(bundle: Bundle) {}
    override fun onMapLoaded() {}
}
