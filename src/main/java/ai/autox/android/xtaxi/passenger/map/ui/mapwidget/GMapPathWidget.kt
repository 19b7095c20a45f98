/*
 * Keeps at most one route polyline for a station list on the Google map and lets the z-index
 * manager restack it under its pathType name. drawPath draws at once when the lifecycle reports
 * loaded, or else parks the request in drawPathTask, which the map-ready callback from init runs
 * once and clears. ensureAddPolyline creates the line on first use and later only swaps its
 * points, while removePath drops it so the next draw builds a fresh one.
 */
package ai.autox.android.xtaxi.passenger.map.ui.mapwidget

import ai.autox.android.xtaxi.core.utils.ResUtils
import ai.autox.android.xtaxi.passenger.api.map.MapPathWidgetService
import ai.autox.android.xtaxi.passenger.api.map.TextureListType
import ai.autox.android.xtaxi.passenger.api.map.ZIndexService
import ai.autox.android.xtaxi.passenger.bean.order.StationInfo
import ai.autox.android.xtaxi.passenger.map.control.pagecontrol.GMapContext
import ai.autox.android.xtaxi.passenger.map.utils.GMapHelper

import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.Polyline

class GMapPathWidget(private val mapContext: GMapContext,
private val pathType: String = "map_path") : MapPathWidgetService, ZIndexService {

    /**
     * Null until the first non-empty draw and again after removePath; the other methods treat null
     * as nothing drawn.
     */
    private var pathPolyline: Polyline? = null
    private var drawPathTask: Runnable? = null

    init {
        // Run a path drawing that was requested before the map was ready
        mapContext.ensureGoogleMap {
            drawPathTask?.run()
            drawPathTask = null
        }
    }

    /**
     * Style arguments are read only when the polyline is created: drawing in one color and then
     * calling again with another keeps the first color and just replaces the points.
     */
    private fun ensureAddPolyline(pathList: List<StationInfo>?,
                                  width: Float,
                                  color: Int,
                                  isDottedLine: Boolean,
                                  customTexture: Int?,
                                  textureListType: TextureListType?,
                                  textureList: List<Int>?){
        if (pathList.isNullOrEmpty()){
            removePath()
            return
        }
        val latLngList = pathList.map { item-> LatLng(item.lat, item.lon) }
        if (pathPolyline == null) {
            pathPolyline = GMapHelper.drawSingleOperationLane(
                mapContext, latLngList,
                width = width, color, isDottedLine,
                customTexture, textureList, textureListType,
                ZIndexService.getZIndex(pathType)
            )
        }else{
            pathPolyline!!.points = latLngList
        }
    }

    override fun drawPath(
        pathList: List<StationInfo>?,
        width: Float,
        color: Int,
        isDottedLine: Boolean,
        customTexture: Int?,
        textureListType: TextureListType?,
        textureList: List<Int>?
    ) {
        if (mapContext.lifecycleManager.hasLoaded()) {
            ensureAddPolyline(pathList, width, color, isDottedLine,
                customTexture, textureListType, textureList)
        } else {
            // Only the latest request waits, because a second call before loading replaces the
            // earlier Runnable.
            drawPathTask = Runnable {
                ensureAddPolyline(pathList, width, color, isDottedLine,
                    customTexture, textureListType, textureList)
            }
        }
    }

    override fun removePath() {
        pathPolyline?.remove()
        pathPolyline = null
    }

    /**
     * Counts as visible only when a line exists, is shown and has at least one point.
     */
    override fun isVisible(): Boolean {
        pathPolyline?.also {
            if (it.isVisible && !it.points.isNullOrEmpty()){
                return true
            }
        }
        return false
    }

    override fun getZIndexName(): String = pathType

    /**
     * Affects only a line already drawn; a line created later takes
     * ZIndexService.getZIndex(pathType) instead.
     */
    override fun setZIndex(zIndex: Float) {
       pathPolyline?.zIndex = zIndex
    }
}
