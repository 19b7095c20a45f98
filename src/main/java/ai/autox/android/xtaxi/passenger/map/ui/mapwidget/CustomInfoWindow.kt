/*
 * Gives AMap an info-window view chosen by the MarkerObject name stored on each marker.
 * "car_marker" gets a fixed inflated car layout. Other names get whatever view was registered
 * under that tag. Markers without a MarkerObject get a blank default view.
 */
package ai.autox.android.xtaxi.passenger.map.ui.mapwidget

import ai.autox.android.xtaxi.passenger.api.map.ZIndexService
import ai.autox.android.xtaxi.passenger.bean.map.data.MarkerObject
import ai.autox.android.xtaxi.passenger.map.R
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import com.amap.api.maps.AMap
import com.amap.api.maps.model.Marker

class CustomInfoWindow(context: Context) : AMap.InfoWindowAdapter {
    val context: Context = context

    private val defaultLayout: View = View(context)

    private val carInfoLayout: View =
            LayoutInflater.from(context).inflate(R.layout.map_info_car, null)

    /**
     * Registering the same tag again replaces the earlier view.
     */
    private val viewMap: MutableMap<String, View> = mutableMapOf()

    fun registerView(tag: String, view: View) {
        viewMap[tag] = view
    }

    override fun getInfoWindow(marker: Marker?): View? {
        return getViewOfMarker(marker)
    }

    override fun getInfoContents(marker: Marker?): View? {
        // Returns null because getViewOfMarker always supplies a full window from getInfoWindow.
        return null
    }

    private fun getViewOfMarker(marker: Marker?): View {
        return when (val name = (marker?.`object` as? MarkerObject)?.name) {
            "car_marker" -> {
                // The car layout's z value is read from ZIndexService again each time the window
                // is requested.
                carInfoLayout.z = ZIndexService.getZIndex("car_marker")
                carInfoLayout
            }

            null -> {
                defaultLayout
            }

            else -> {
                // Names that were never registered fall back to the blank default view rather than
                // null.
                viewMap[name] ?: defaultLayout
            }
        }
    }
}
