/*
 * Holds the Android context, the AMap instance, a custom info window and a z-index manager
 * together as read-only properties, so they can be passed around as one object.
 */
package ai.autox.android.xtaxi.passenger.map.control

import ai.autox.android.xtaxi.passenger.map.domian.controller.MapZIndexManager
import ai.autox.android.xtaxi.passenger.map.ui.mapwidget.CustomInfoWindow

import android.content.Context

import com.amap.api.maps.AMap

class AMapContext (val ctx: Context, val amap: AMap, val infoWindow: CustomInfoWindow, val mapZIndexManager: MapZIndexManager){

}
