/*
 * Extends MapAbility with the pickup and trip widgets: car, start and end markers, walk
 * navigation, route-modify and temporary-stop icons, and two water-ripple widgets. endMarker
 * returns only the base widget type, unlike startMarker.
 */
package ai.autox.android.xtaxi.passenger.api.map

interface MapAbilityForComeContainerFragment : MapAbility {

    //小车Marker
    fun carMarker(): CarMarkerWidgetService

    //接驾乘客上车图标
    fun startMarker(): IconPointMapWidgetService

    //送达终点图标
    fun endMarker(): BaseMapWidgetService

    //无感知导航
    fun mapWalkService(): MapWalkNavService

    // 下车点修改路线
    fun modifyRouteIconService(): IconMapWidgetService

    fun callWaterRippleWidget(): WaterRippleService

    fun parkingWaterRippleWidget(): WaterRippleService

    // 车辆暂时停车图标
    fun temporaryStopIconService(): IconMapWidgetService

}
