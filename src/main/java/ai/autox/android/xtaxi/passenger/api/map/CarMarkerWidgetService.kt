/*
 * Extends the base map widget with car-marker updates built from marker info plus an order route.
 * It also adds removal of the not-driven line and a query for car bubble visibility.
 */
package ai.autox.android.xtaxi.passenger.api.map

import ai.autox.android.xtaxi.passenger.bean.map.data.CarMarkerInfo
import ai.autox.android.xtaxi.passenger.bean.map.response.OrderRoute

import android.view.View

interface CarMarkerWidgetService : BaseMapWidgetService {

    fun updateCarMarkerInfo(carMarkerInfo: CarMarkerInfo, orderRoute: OrderRoute)

    fun removeNotDrivenLine()

    fun carBubbleVisible(): Boolean

    /**
     * These overrides only forward to the base interface's empty defaults, so implementers may
     * still override them.
     */
    override fun isShowTopInfo(isShow: Boolean) {
        super.isShowTopInfo(isShow)
    }
    override fun setOnPartClickListener(listener: View.OnClickListener) {
        super.setOnPartClickListener(listener)
    }

}
