/*
 * Draws one translucent circle around the user's location on the Google Map. It creates the circle
 * on the first draw and afterwards only moves, hides or re-shows it, and onDestroy removes it so
 * the next draw builds a new one. It also answers the z-index service under location_circle, the
 * same key used for its first z-index.
 */
package ai.autox.android.xtaxi.passenger.map.ui.mapwidget

import ai.autox.android.xtaxi.core.utils.ResUtils
import ai.autox.android.xtaxi.passenger.api.map.ZIndexService
import ai.autox.android.xtaxi.passenger.map.R
import ai.autox.android.xtaxi.passenger.map.control.pagecontrol.GMapContext

import com.google.android.gms.maps.model.Circle
import com.google.android.gms.maps.model.CircleOptions
import com.google.android.gms.maps.model.LatLng

class GMapLocationCircle(private val gMapContext: GMapContext) : ZIndexService {
    private var locationCircle: Circle? = null

    fun drawLocationCircle(latLng: LatLng?, isShowLocationCircle: Boolean) {
        // Hiding rather than removing keeps the circle, so a later call can show it again without
        // adding a new map object.
        if (!isShowLocationCircle) {
            if (locationCircle?.isVisible == true) {
                locationCircle?.isVisible = false
            }
            return
        }
        if (latLng == null) {
            if (locationCircle?.isVisible == true) {
                locationCircle?.isVisible = false
            }
            return
        }
        if (locationCircle == null) {
            // The radius is in metres, so the circle covers 100 m around the point.
            locationCircle = gMapContext.googleMap.addCircle(CircleOptions().center(latLng)
                .radius(100.0)
                .fillColor(ResUtils.getColor(R.color.white_a6ffffff_a_65))
                .strokeColor(ResUtils.getColor(R.color.grey_4d949fb1_a_30))
                .strokeWidth(ResUtils.dp2pxf(1.096f))
                .zIndex(ZIndexService.getZIndex("location_circle")))
        } else {
            locationCircle?.center = latLng
            if (locationCircle?.isVisible == false) locationCircle?.isVisible = true
        }
    }

    fun onDestroy() {
        locationCircle?.remove()
        locationCircle = null
    }

    override fun getZIndexName() = "location_circle"

    override fun setZIndex(zIndex: Float) {
        // Before the first draw or after onDestroy there is no circle, and the new z-index is
        // dropped.
        locationCircle?.zIndex = zIndex
    }
}
