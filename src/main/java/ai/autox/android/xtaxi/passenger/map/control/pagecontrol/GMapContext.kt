/*
 * Bundles the Google map collaborators and defers callbacks until the map has loaded. On
 * construction it registers a lifecycle wrapper with the manager. When the map loads, the wrapper
 * runs each queued callback with googleMap and then empties the queue. Destroy discards any
 * pending callbacks.
 */
package ai.autox.android.xtaxi.passenger.map.control.pagecontrol

import ai.autox.android.xtaxi.passenger.api.map.MapLifeCycleManager
import ai.autox.android.xtaxi.passenger.api.map.MapLifeCycleWrapper
import ai.autox.android.xtaxi.passenger.map.domian.controller.MapZIndexManager
import ai.autox.android.xtaxi.passenger.map.ui.mapwidget.GMapInfoWindow
import ai.autox.android.xtaxi.passenger.map.ui.view.GMapView

import android.content.Context

import com.google.android.gms.maps.GoogleMap

class GMapContext(
    val lifecycleManager: MapLifeCycleManager,
    val ctx: Context,
    val infoWindow: GMapInfoWindow,
    val mapView: GMapView,
    var mapZIndexManager: MapZIndexManager
) {

    /**
     * This must be assigned before onMapLoaded fires or hasLoaded returns true, because both paths
     * read it.
     */
    lateinit var googleMap: GoogleMap

    private var mapLoadedListeners: MutableList<(GoogleMap) -> Unit> = mutableListOf()

    private val mapLifeCycle = object : MapLifeCycleWrapper() {
        override fun onMapLoaded() {
            super.onMapLoaded()
            mapLoadedListeners.forEach {
                it(googleMap )
            }
            // Clearing the queue here means each queued callback runs at most once.
            mapLoadedListeners.clear()
        }

        override fun onDestroy() {
            super.onDestroy()
            // Pending callbacks are dropped here, so they never run after the map is destroyed.
            mapLoadedListeners.clear()
        }
    }

    init {
        lifecycleManager.addLifeCycle(mapLifeCycle)
    }

    // Runs the callback now if the map has loaded, otherwise once it does
    fun ensureGoogleMap(callback: (GoogleMap) -> Unit) {
        // This relies on the manager's loaded state rather than on a flag of its own.
        if (lifecycleManager.hasLoaded()) {
            callback(googleMap)
        } else {
            mapLoadedListeners.add(callback)
        }
    }
}
