/*
 * Keeps at most one route polyline on an AMap, built from station coordinates. The first non-empty
 * drawPath creates the polyline with all the given styling and the z-index looked up for pathType.
 * Later calls only replace its points and texture indexes, so width, color, dash and texture from
 * those calls are not applied. A null or empty list removes the line. pathType also names this
 * layer for z-ordering.
 */
package ai.autox.android.xtaxi.passenger.map.ui.mapwidget

import ai.autox.android.xtaxi.passenger.api.map.MapPathWidgetService
import ai.autox.android.xtaxi.passenger.api.map.TextureListType
import ai.autox.android.xtaxi.passenger.api.map.ZIndexService
import ai.autox.android.xtaxi.passenger.bean.order.StationInfo
import ai.autox.android.xtaxi.passenger.map.utils.MapHelper
import ai.autox.android.xtaxi.passenger.map.utils.RouteLineUtils
import com.amap.api.maps.AMap
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.Polyline

/**
 * 路线管理
 */
class AMapPathWidget(private val aMap: AMap, private val pathType: String = "map_path") :
    MapPathWidgetService, ZIndexService {
    /**
     * Null means no route is drawn. removePath returns it to null, so the next drawPath builds a
     * new polyline.
     */
    private var pathPolyline: Polyline? = null

    /**
     * 画新的一条路线
     */
    override fun drawPath(
        pathList: List<StationInfo>?, width: Float, color: Int,
        isDottedLine: Boolean, customTexture: Int?, textureListType: TextureListType?,
        textureList: List<Int>?,
    ) {
        if (pathList.isNullOrEmpty()) {
            removePath()
            return
        }
        val latlngList = pathList.map { LatLng(it.lat, it.lon) }
        if (pathPolyline == null) {
            pathPolyline = MapHelper.drawSingleOperationLane(
                aMap, latlngList, width, color, isDottedLine,
                RouteLineUtils.getCustomTexture(customTexture),
                textureList, textureListType, pathType.getZIndex()
            )
        } else {
            pathPolyline?.points = latlngList
            pathPolyline?.setCustomTextureIndex(textureList)
        }
    }

    override fun removePath() {
        pathPolyline?.remove()
        pathPolyline = null
    }

    /**
     * True only when the polyline exists, is visible, and has at least one point.
     */
    override fun isVisible(): Boolean = pathPolyline?.isVisible == true
            && !pathPolyline?.points.isNullOrEmpty()

    override fun getZIndexName(): String = pathType

    override fun setZIndex(zIndex: Float) {
        pathPolyline?.zIndex = zIndex
    }
}
