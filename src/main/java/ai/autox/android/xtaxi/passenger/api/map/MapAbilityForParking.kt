/*
 * Parking-capable map contract: current-location marker, operating lane lines, and the parking lot
 * and space widget.
 */
package ai.autox.android.xtaxi.passenger.api.map

interface MapAbilityForParking : MapAbility {

    val currentMarker: MapCurrentMarkerService // 位置标记
    val operateLinesService: OperateLinesService //运营车道线

    //停车场及停车位
    fun parkingLotAndSpaceWidgetService(): ParkingLotAndSpaceWidgetService
}
