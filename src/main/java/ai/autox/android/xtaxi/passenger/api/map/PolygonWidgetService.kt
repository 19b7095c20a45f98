/*
 * Polygon shape on the map, such as a parking space, with z-index, selection styling, a
 * containment test and a click callback. The listener receives the clicked widget itself, so its
 * tag can carry caller data.
 */
package ai.autox.android.xtaxi.passenger.api.map

import ai.autox.android.xtaxi.passenger.bean.base.Lane

import android.graphics.Color

//停车位及其他多边形
interface PolygonWidgetService : ZIndexService {

    var tag: Any?

    fun isVisible(): Boolean

    fun updateData(data: List<Lane>?)

    fun select(width: Float = 5f, color: Int = Color.parseColor("#0050fa"))

    fun unSelect()

    fun remove()

    //是否在多边形内
    fun contains(latLng: Lane): Boolean

    fun setPolygonClickListener(listener: OnPolygonClickListener)

    interface OnPolygonClickListener {
        fun onPolygonClick(widget: PolygonWidgetService)
    }
}
