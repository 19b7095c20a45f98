/*
 * Wraps a single AMap Polygon built from a lane's points. The polygon is created on the first
 * updateData that has points and is registered with the map's z-index manager. Later calls only
 * move its points. remove() unregisters and drops it, so the next updateData with points builds a
 * new one. select and unSelect switch its outline and raise or restore its z-index against the
 * base value for tagPrefxi.
 */
package ai.autox.android.xtaxi.passenger.map.ui.mapwidget

import ai.autox.android.xtaxi.passenger.api.map.PolygonWidgetService
import ai.autox.android.xtaxi.passenger.api.map.ZIndexService
import ai.autox.android.xtaxi.passenger.bean.base.Lane
import ai.autox.android.xtaxi.passenger.map.control.AMapContext
import ai.autox.android.xtaxi.passenger.map.interfaceapi.AmapPolygonWidgetService
import ai.autox.android.xtaxi.passenger.map.utils.toLatLang

import android.graphics.Color

import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.Polygon
import com.amap.api.maps.model.PolygonOptions

class PolygonWidget(
    private val mapContext: AMapContext,
    private val tagPrefxi: String,
    private val needClick: Boolean,
    private val fillColor: Int = Color.parseColor("#f3f4f6"),
    private val strokeColor: Int = Color.WHITE,
) : AmapPolygonWidgetService {

    companion object {
        /**
         * Shared by all instances, so names are unique across every prefix; e.g. a first widget
         * takes 0 at construction and 1 at polygon creation, becoming "parking_space1".
         */
        private var polygonWidgetIndex = 0
    }

    private var polygon: Polygon? = null
    private var listener: PolygonWidgetService.OnPolygonClickListener? = null
    private val posData = mutableListOf<LatLng>()
    private var zIndexName: String = "$tagPrefxi${polygonWidgetIndex++}"
    override var tag: Any? = null

    override fun updateData(data: List<Lane>?) {
        posData.clear()
        data?.forEach {
            posData.add(it.toLatLang())
        }

        // An existing polygon takes the new points even when the list is empty.
        if (polygon != null) {
            polygon?.setPoints(posData)
        } else {
            // With no polygon and no points, nothing is created and the widget stays unregistered.
            if (posData.isEmpty()) {
                return
            }
            polygon = mapContext.amap.addPolygon(
                PolygonOptions().apply {
                    addAll(posData)
                    fillColor(this@PolygonWidget.fillColor)
                    strokeWidth(5F)
                    strokeColor(this@PolygonWidget.strokeColor)
                }
            ).also {
                it.zIndex = ZIndexService.getZIndex(tagPrefxi)
            }
            // Each new polygon gets a fresh name before it is registered under it.
            generateZIndex()
            mapContext.mapZIndexManager.addPolygonWidget(this@PolygonWidget, needClick)
        }
    }

    override fun setZIndex(zIndex: Float) {
        polygon?.zIndex = zIndex
    }

    override fun select(width: Float, color: Int) {
        polygon?.apply {
            strokeWidth = width
            strokeColor = color
            // One step above the base z-index keeps the selected outline over neighbours of the
            // same prefix.
            zIndex = ZIndexService.getZIndex(tagPrefxi) + 1
        }
    }

    override fun unSelect() {
        polygon?.apply {
            strokeWidth = 5F
            strokeColor = this@PolygonWidget.strokeColor
            zIndex = ZIndexService.getZIndex(tagPrefxi)
        }
    }

    private fun generateZIndex() {
        zIndexName = "$tagPrefxi${polygonWidgetIndex++}"
    }

    override fun getZIndexName(): String {
        return zIndexName
    }

    override fun contains(latLng: LatLng): Boolean {
        return polygon?.contains(latLng) ?: false
    }

    override fun contains(lane: Lane): Boolean {
        return contains(lane.toLatLang())
    }

    override fun performClick(polygon: PolygonWidgetService) {
        listener?.onPolygonClick(polygon)
    }

    override fun isVisible(): Boolean {
        return polygon?.isVisible == true
    }

    /**
     * Clears the reference so contains and isVisible return false and updateData rebuilds the
     * polygon.
     */
    override fun remove() {
        polygon?.apply {
            remove()
            mapContext.mapZIndexManager.removePolygonWidget(this@PolygonWidget)
        }
        polygon = null
    }

    override fun setPolygonClickListener(listener: PolygonWidgetService.OnPolygonClickListener) {
        this.listener = listener
    }
}
