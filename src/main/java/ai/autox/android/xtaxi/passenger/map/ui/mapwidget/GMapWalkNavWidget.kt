package ai.autox.android.xtaxi.passenger.map.ui.mapwidget

import ai.autox.android.xtaxi.passenger.api.map.MapWalkNavService
import ai.autox.android.xtaxi.passenger.api.map.ZIndexService
import ai.autox.android.xtaxi.passenger.bean.map.response.WalkNav
import ai.autox.android.xtaxi.passenger.map.control.pagecontrol.GMapContext

/**
 * Draws nothing: every method is empty, but "walk_path" is still reported as its z-index name.
 */
class GMapWalkNavWidget (private val mapContext: GMapContext) : MapWalkNavService, ZIndexService {

    override fun drawWalkNavigationLine(walkNav: WalkNav?) {
    }

    override fun showNavIcon() {
    }

    override fun removeAllDottedLines() {
    }

    override fun getZIndexName(): String  = "walk_path";

    /**
     * No line is held, so there is nothing to reorder.
     */
    override fun setZIndex(zIndex: Float) {

    }
}
