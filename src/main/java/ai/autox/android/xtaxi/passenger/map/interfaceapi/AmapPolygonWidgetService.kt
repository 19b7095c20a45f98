/*
 * Extends PolygonWidgetService with two AMap-specific operations: testing a LatLng against the
 * polygon, and performing a click that takes a PolygonWidgetService.
 */
package ai.autox.android.xtaxi.passenger.map.interfaceapi

import ai.autox.android.xtaxi.passenger.api.map.PolygonWidgetService
import com.amap.api.maps.model.LatLng

/**
 * 高德地图polygon绘制功能
 */
interface AmapPolygonWidgetService : PolygonWidgetService {
    fun contains(latLng: LatLng): Boolean

    fun performClick(polygon: PolygonWidgetService)
}
