/*
 * Declares the base contract for map overlay widgets: naming, showing and removing, positioning,
 * z-order and size.
 */
package ai.autox.android.xtaxi.passenger.api.map

import ai.autox.android.xtaxi.passenger.bean.order.StationInfo

import android.view.View

interface BaseMapWidgetService {
    fun getName(): String
    fun remove()

    /**
     * 显示
     */
    fun show(needPartClick: Boolean = false)

    fun updatePosition(postion: StationInfo?)
    fun isShown(): Boolean

    fun setZIndex(zIndex: Float)

    fun getWidgetWidth(): Int
    fun getWidgetHeight(): Int

    /**
     * These two have empty default bodies, so only widgets with clickable parts or top info need
     * to override them.
     */
    fun setOnPartClickListener(listener: View.OnClickListener) {}

    fun isShowTopInfo(isShow: Boolean) {}
}
