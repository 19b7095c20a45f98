/*
 * Manages parking lot and parking space shapes. updateData refreshes both from nullable data, and
 * each space is a polygon widget looked up by its data; the lookup may return null.
 */
package ai.autox.android.xtaxi.passenger.api.map

import ai.autox.android.xtaxi.passenger.bean.map.response.OperationParking
import ai.autox.android.xtaxi.passenger.bean.map.response.ParkingSpace

interface ParkingLotAndSpaceWidgetService {

    fun findParkingSpaceWidget(spaceData: ParkingSpace): PolygonWidgetService?

    fun setOnParkingSpaceClickListener(listener: PolygonWidgetService.OnPolygonClickListener)

    //更新停车场和车位数据
    fun updateData(data: OperationParking?)

    fun remove()
}
