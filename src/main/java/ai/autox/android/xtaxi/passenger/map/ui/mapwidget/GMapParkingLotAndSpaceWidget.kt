/*
 * Fulfils the parking lot and space widget contract and the polygon click callback for the Google
 * Map page, and holds its GMapContext. Update, removal, click and listener calls change no state
 * here.
 */
package ai.autox.android.xtaxi.passenger.map.ui.mapwidget

import ai.autox.android.xtaxi.passenger.api.map.ParkingLotAndSpaceWidgetService
import ai.autox.android.xtaxi.passenger.api.map.PolygonWidgetService
import ai.autox.android.xtaxi.passenger.bean.map.response.OperationParking
import ai.autox.android.xtaxi.passenger.bean.map.response.ParkingSpace
import ai.autox.android.xtaxi.passenger.map.control.pagecontrol.GMapContext

class GMapParkingLotAndSpaceWidget(//总控
    private val mapContext: GMapContext
) : ParkingLotAndSpaceWidgetService, PolygonWidgetService.OnPolygonClickListener {

    override fun updateData(data: OperationParking?) {

    }

    override fun remove() {
    }

    override fun setOnParkingSpaceClickListener(listener: PolygonWidgetService.OnPolygonClickListener) {
    }

    override fun onPolygonClick(widget: PolygonWidgetService) {
    }

    override fun findParkingSpaceWidget(spaceData: ParkingSpace): PolygonWidgetService? {
        // No parking space has a widget here, so every lookup returns null.
        return null
    }
}
