package ai.autox.android.xtaxi.passenger.api.map

import ai.autox.android.xtaxi.passenger.bean.order.StationInfo

interface MapAbilityForModifyConfirmStepOne : MapAbility, MapAbilityForParking {

    fun isVisibleOfRoutePath(): Boolean
    fun poiMarker(): IconPointMapWidgetService
    fun carMarker(): CarMarkerWidgetService
    /**
     * Builds the station list that frames the camera around the end station, or null.
     */
    fun getZoomRectangle(endStationInfo: StationInfo, points: List<StationInfo>): ArrayList<StationInfo>?
}
