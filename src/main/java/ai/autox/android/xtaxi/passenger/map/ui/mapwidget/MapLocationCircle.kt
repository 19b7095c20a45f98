/*
 * Draws one 100-meter circle around a location and reuses that Circle object. drawLocationCircle
 * hides the circle when it is switched off or has no location. The first visible call creates it,
 * taking its z-index from the name "location_circle"; later calls only move it and show it again.
 * Before creation, setZIndex and onDestroy do nothing.
 */
package ai.autox.android.xtaxi.passenger.map.ui.mapwidget

import ai.autox.android.xtaxi.core.utils.ResUtils
import ai.autox.android.xtaxi.passenger.api.map.ZIndexService
import ai.autox.android.xtaxi.passenger.map.R

import com.amap.api.maps.AMap
import com.amap.api.maps.model.Circle
import com.amap.api.maps.model.CircleOptions
import com.amap.api.maps.model.LatLng

class MapLocationCircle(
    var aMap: AMap
) : ZIndexService {
    private var locationCircle: Circle? = null
    override fun getZIndexName(): String {
        return "location_circle"
    }

    override fun setZIndex(zIndex: Float) {
        locationCircle?.zIndex = zIndex
    }

    fun drawLocationCircle(latLng: LatLng?, isShowLocationCircle: Boolean) {
        if (!isShowLocationCircle) {
            // Visibility is written only when it actually changes, and nothing happens when no
            // circle exists yet.
            if (locationCircle?.isVisible == true) locationCircle?.isVisible = false
            return
        }
        if (latLng == null) {
            if (locationCircle?.isVisible == true) locationCircle?.isVisible = false
            return
        }

        // Only the first drawable call adds a circle to the map; later calls update this same
        // object.
        if (locationCircle == null) {
            this.locationCircle = aMap.addCircle(
                CircleOptions()
                    .center(latLng)
                    .radius(100.0)
                    .fillColor(ResUtils.getColor(R.color.white_a6ffffff_a_65))
                    .strokeColor(ResUtils.getColor(R.color.grey_4d949fb1_a_30))
                    .strokeWidth(ResUtils.dp2pxf(1.096f))
                    .zIndex(ZIndexService.getZIndex(getZIndexName()))
            )
        } else {
            this.locationCircle?.center = latLng
            if (this.locationCircle?.isVisible == false) this.locationCircle?.isVisible = true
        }
    }

    fun onDestroy() {
        locationCircle?.remove()
        // Reset to null so that a later drawLocationCircle builds a new circle instead of touching
        // the removed one.
        locationCircle = null
    }
}
