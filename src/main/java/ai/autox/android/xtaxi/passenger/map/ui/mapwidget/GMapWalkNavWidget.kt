/*
 * Turns a WalkNav into one list of points per call and draws it through ensureGoogleMap. Each run
 * first removes the previous line, so at most one walking line exists at a time.
 */
package ai.autox.android.xtaxi.passenger.map.ui.mapwidget

import ai.autox.android.xtaxi.core.utils.ResUtils
import ai.autox.android.xtaxi.passenger.api.map.MapWalkNavService
import ai.autox.android.xtaxi.passenger.api.map.ZIndexService
import ai.autox.android.xtaxi.passenger.bean.map.response.WalkNav
import ai.autox.android.xtaxi.passenger.map.R
import ai.autox.android.xtaxi.passenger.map.control.pagecontrol.GMapContext
import ai.autox.android.xtaxi.passenger.map.utils.GMapHelper

import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.Polyline

/**
 * Draws the walking route as one grey line, as MapWalkNav does on AMap; the route's middle icon is
 * not shown here. "walk_path" is its z-index name.
 */
class GMapWalkNavWidget (private val mapContext: GMapContext) : MapWalkNavService, ZIndexService {

    private var walkLine: Polyline? = null

    override fun drawWalkNavigationLine(walkNav: WalkNav?) {
        // Points from all steps are joined in step order; a null WalkNav, null steps or null step
        // polylines give an empty list, which only clears the old line.
        val walks = walkNav?.steps.orEmpty().flatMap { it.polyline.orEmpty() }.map { LatLng(it.lat, it.lon) }
        mapContext.ensureGoogleMap {
            removeAllDottedLines()
            if (walks.isNotEmpty()) {
                walkLine = GMapHelper.drawSingleOperationLane(mapContext, walks, ResUtils.dp2pxf(8f),
                    ResUtils.getColor(R.color.grey_949fb1), true, zIndex = ZIndexService.getZIndex(getZIndexName()))
            }
        }
    }

    override fun showNavIcon() {
    }

    override fun removeAllDottedLines() {
        walkLine?.remove()
        walkLine = null
    }

    override fun getZIndexName(): String  = "walk_path";

    /**
     * Only an existing line is restacked; the next line drawn takes
     * ZIndexService.getZIndex("walk_path").
     */
    override fun setZIndex(zIndex: Float) {
        walkLine?.zIndex = zIndex
    }
}
