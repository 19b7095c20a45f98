package ai.autox.android.xtaxi.passenger.api.map

import android.os.Bundle

/**
 * The host's lifecycle as the map view needs it, plus the map's own load event.
 */
interface MapLifeCycle {
    fun onCreate(bundle: Bundle?)
    fun onStart()
    fun onResume()
    fun onPause()
    fun onStop()
    fun onDestroy()
    fun onLowMemory()
    fun onSaveInstanceState(bundle: Bundle)
    fun onMapLoaded()
}
