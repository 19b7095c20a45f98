/*
 * Supplies Google Map info windows from views registered under a name. The name is matched against
 * the MarkerObject stored as a marker's tag, and registering a name again replaces its view.
 */
package ai.autox.android.xtaxi.passenger.map.ui.mapwidget

import ai.autox.android.xtaxi.passenger.bean.map.data.MarkerObject

import android.content.Context
import android.view.View

import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.Marker

class GMapInfoWindow(val context: Context) : GoogleMap.InfoWindowAdapter {
    private val viewMap = mutableMapOf<String, View>()
    fun registerView(tag: String, view: View) {
        viewMap[tag] = view
    }

    override fun getInfoContents(marker: Marker): View? = null
    /**
     * Returns null when the tag isn't a MarkerObject or its name has no registered view, so the
     * map falls back to getInfoContents.
     */
    override fun getInfoWindow(marker: Marker): View? {
        val tag = (marker.tag as? MarkerObject)
        tag?.name
        return tag?.name?.let {
            return@let viewMap[it]
        }
    }

}
