/*
 * Turns route Lane lists into Google Maps LatLng lists and draws them as a single polyline on the
 * map held by GMapContext. drawSingleOperationLane builds PolylineOptions from its arguments, adds
 * them to that map and returns the resulting Polyline.
 */
package ai.autox.android.xtaxi.passenger.map.utils

import ai.autox.android.xtaxi.core.utils.ResUtils
import ai.autox.android.xtaxi.passenger.api.map.TextureListType
import ai.autox.android.xtaxi.passenger.bean.base.Lane
import ai.autox.android.xtaxi.passenger.map.R
import ai.autox.android.xtaxi.passenger.map.control.pagecontrol.GMapContext

import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.Polyline
import com.google.android.gms.maps.model.PolylineOptions

object GMapHelper {
    /**
     * A null lane gives an empty list; the order of points is kept.
     */
    fun covertLatLon(lane: List<Lane>?): ArrayList<LatLng> {
        val latLngList = ArrayList<LatLng>()
        if (lane != null) {
            latLngList.addAll(
                lane.map {
                    LatLng(it.lat, it.lon)
                }
            )
        }
        return latLngList
    }

    fun drawSingleOperationLane(
        gMapContext: GMapContext,
        list: List<LatLng>? = null,
        width: Float = ResUtils.dp2pxf(8F),
        color: Int = ResUtils.getColor(R.color.blue_4d0050f9_a_30),
        isDottedLine: Boolean = false,
        customTexture: Int? = null,
        textureIndexList: List<Int>? = null,
        textureListType: TextureListType? = TextureListType.TextureList1,
        zIndex: Float
    ): Polyline {
        // Points are added only when list is non-empty; a null or empty list still yields a
        // polyline with no points.
        val polylineOptions = PolylineOptions()
            .width(width).apply {
                when {
                    !list.isNullOrEmpty() -> {
                        this.addAll(list)
                    }
                }
            }
            .color(color)
            .zIndex(zIndex)

        // Later width calls overwrite the first, so a non-null customTexture or textureIndexList
        // sets the width to 28dp in place of the width argument.
        if (customTexture != null) {
            polylineOptions.width(ResUtils.dp2pxf(28F))
        }

        if (textureIndexList != null) {
            if (textureListType == TextureListType.TextureList1) {
            } else if (textureListType == TextureListType.TextureList2) {
            }

            polylineOptions.width(ResUtils.dp2pxf(28F))
        }

        return gMapContext.googleMap.addPolyline(polylineOptions)

    }
}
