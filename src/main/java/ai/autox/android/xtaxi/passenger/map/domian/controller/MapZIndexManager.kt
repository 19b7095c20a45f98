/*
 * Keeps a registry of map widgets by name and restacks their drawing order whenever the page
 * status changes. Markers, named z-index services and clickable polygons live in three separate
 * maps that the add and remove methods fill. refreshZIndex walks a fixed list of layers for each
 * status and calls setZIndex on whichever named entries are present. It also records every value
 * in the shared ZIndexService.zIndexes map, whether the widget is present or not. The last applied
 * status is held in ZIndexService.refreshStatus, so repeating a status does nothing until a
 * different one is applied. onDestroy empties the maps but leaves that shared state untouched.
 */
package ai.autox.android.xtaxi.passenger.map.domian.controller

import ai.autox.android.xtaxi.passenger.api.map.BaseMapWidgetService
import ai.autox.android.xtaxi.passenger.api.map.PolygonWidgetService
import ai.autox.android.xtaxi.passenger.api.map.ZIndexService
import ai.autox.android.xtaxi.passenger.bean.order.StationInfo
import ai.autox.android.xtaxi.passenger.utils.ALog

private const val TAG = "MapZIndexManager"

class MapZIndexManager {
    /**
     * Keyed by each marker's getName(). A second marker with the same name replaces the first in
     * the map, and remove() is not called on the old one.
     */
    private val markers = hashMapOf<String, BaseMapWidgetService>()
    /**
     * Holds non-clickable polygons and other ZIndexService widgets, keyed by getZIndexName(). The
     * key type admits null, so a widget without a name is stored under the null key, which no
     * status case ever looks up.
     */
    private val services = hashMapOf<String?, ZIndexService?>()
    /**
     * Holds polygons added with needClick. refreshZIndex only sets their z-index by name pattern,
     * and clickPolygonWidgetEntries exposes them to callers.
     */
    private val clickPolygonWidgets = hashMapOf<String, PolygonWidgetService>()

    /**
     * Returns false both when no marker has this tag and when the marker reports that it is not
     * shown.
     */
    fun isMarkerVisible(tag: String): Boolean {
        return markers[tag]?.isShown() ?: false
    }

    /**
     * Unlike removeMarker(marker), this also calls remove() on the widget itself. An unknown tag
     * is a no-op.
     */
    fun removeMarker(tag: String) {
        markers.remove(tag)?.remove()
    }

    /**
     * Silently ignored when no marker is registered under tag.
     */
    fun updateMarkerPos(tag: String, stationInfo: StationInfo) {
        markers[tag]?.updatePosition(stationInfo)
    }

    /**
     * Example: calling refreshZIndex("status_confirm_start") after a different status sets
     * clickable parking_lot polygons to 0 and parking_space polygons to 1. It then sets
     * operate_lines to 3, poi_marker to 4, location_circle to 5, location_marker to 6 and
     * current_marker to 7. A null status returns at once without touching refreshStatus.
     */
    fun refreshZIndex(status: String? = null) {
        if (status == null) {
            return
        }
        // When the status equals the last applied one, nothing is restacked, even for widgets
        // registered since then. Those widgets wait until a different status arrives.
        if (status == ZIndexService.refreshStatus) {
            return
        }
        // The status is stored before any case is matched. An unknown status string is therefore
        // still remembered, and only the parking polygons are restacked for it.
        ZIndexService.refreshStatus = status
        // Parking polygons stay at the bottom; the status layers stack upwards from 3
        var zIndex = 3f
        // Only clickable polygons are handled here. "parking_lot" is tested first, so a name
        // containing both substrings gets 0. A name containing neither keeps its z-index, and
        // getZIndexName() must be non-null or !! throws.
        clickPolygonWidgets.values.forEach { polygon ->
            when {
                polygon.getZIndexName()!!.contains("parking_lot") -> {
                    polygon.setZIndex(0f)
                }
                polygon.getZIndexName()!!.contains("parking_space") -> {
                    polygon.setZIndex(1f)
                }
            }
        }
        // Written even when no parking polygon exists, so after any refresh the shared map holds 0
        // and 1 for these two names.
        ZIndexService.zIndexes["parking_lot"] = 0f
        ZIndexService.zIndexes["parking_space"] = 1f
        when (status) {
            "status_confirm_start" -> {
                services["operate_lines"]?.setZIndex(zIndex)
                ZIndexService.zIndexes["operate_lines"] = zIndex
                zIndex += 1
                markers["poi_marker"]?.setZIndex(zIndex)
                ZIndexService.zIndexes["poi_marker"] = zIndex
                zIndex += 1
                services["location_circle"]?.setZIndex(zIndex)
                ZIndexService.zIndexes["location_circle"] = zIndex
                zIndex++
                markers["location_marker"]?.setZIndex(zIndex)
                ZIndexService.zIndexes["location_marker"] = zIndex
                zIndex++
                markers["current_marker"]?.setZIndex(zIndex)
                ZIndexService.zIndexes["current_marker"] = zIndex
            }
            "status_come_arrive_end" -> {
                // end_marker gets 3. car_marker and temporary_stop_maker both get 4, because
                // zIndex is not advanced between them.
                markers["end_marker"]?.setZIndex(zIndex)
                ZIndexService.zIndexes["end_marker"] = zIndex
                zIndex += 1
                markers["car_marker"]?.setZIndex(zIndex)
                ZIndexService.zIndexes["car_marker"] = zIndex
                markers["temporary_stop_maker"]?.setZIndex(zIndex)
                ZIndexService.zIndexes["temporary_stop_maker"] = zIndex
            }
            "status_home" -> {
                // Same ladder as status_confirm_start, with last_end_marker at 4 in place of
                // poi_marker.
                services["operate_lines"]?.setZIndex(zIndex)
                ZIndexService.zIndexes["operate_lines"] = zIndex
                zIndex += 1
                markers["last_end_marker"]?.setZIndex(zIndex)
                ZIndexService.zIndexes["last_end_marker"] = zIndex
                zIndex += 1
                services["location_circle"]?.setZIndex(zIndex)
                ZIndexService.zIndexes["location_circle"] = zIndex
                zIndex++
                markers["location_marker"]?.setZIndex(zIndex)
                ZIndexService.zIndexes["location_marker"] = zIndex
                zIndex++
                markers["current_marker"]?.setZIndex(zIndex)
                ZIndexService.zIndexes["current_marker"] = zIndex
            }
            "status_confirm_end" -> {
                // Identical stacking to status_confirm_start: operate_lines at 3 up to
                // current_marker at 7.
                services["operate_lines"]?.setZIndex(zIndex)
                ZIndexService.zIndexes["operate_lines"] = zIndex
                zIndex += 1
                markers["poi_marker"]?.setZIndex(zIndex)
                ZIndexService.zIndexes["poi_marker"] = zIndex
                zIndex += 1
                services["location_circle"]?.setZIndex(zIndex)
                ZIndexService.zIndexes["location_circle"] = zIndex
                zIndex++
                markers["location_marker"]?.setZIndex(zIndex)
                ZIndexService.zIndexes["location_marker"] = zIndex
                zIndex++
                markers["current_marker"]?.setZIndex(zIndex)
                ZIndexService.zIndexes["current_marker"] = zIndex
            }
            "status_calculate" -> {
                // location_circle gets 3, location_marker 4, start_marker 5 and end_marker 6. No
                // path layer is stacked in this status.
                services["location_circle"]?.setZIndex(zIndex)
                ZIndexService.zIndexes["location_circle"] = zIndex
                zIndex += 1
                markers["location_marker"]?.setZIndex(zIndex)
                ZIndexService.zIndexes["location_marker"] = zIndex
                zIndex += 1
                markers["start_marker"]?.setZIndex(zIndex)
                ZIndexService.zIndexes["start_marker"] = zIndex
                zIndex++
                markers["end_marker"]?.setZIndex(zIndex)
                ZIndexService.zIndexes["end_marker"] = zIndex
            }
            "status_calculate_finish" -> { // 点完预估后
                // As in status_calculate, but map_path takes 5, which pushes start_marker to 6 and
                // end_marker to 7.
                services["location_circle"]?.setZIndex(zIndex)
                ZIndexService.zIndexes["location_circle"] = zIndex
                zIndex += 1
                markers["location_marker"]?.setZIndex(zIndex)
                ZIndexService.zIndexes["location_marker"] = zIndex
                zIndex += 1
                services["map_path"]?.setZIndex(zIndex)
                ZIndexService.zIndexes["map_path"] = zIndex
                zIndex += 1
                markers["start_marker"]?.setZIndex(zIndex)
                ZIndexService.zIndexes["start_marker"] = zIndex
                zIndex++
                markers["end_marker"]?.setZIndex(zIndex)
                ZIndexService.zIndexes["end_marker"] = zIndex
            }
            "status_order_detail" -> {
                // map_path gets 3, end_marker 4 and start_marker 5, so where the two markers
                // overlap the start marker draws on top.
                services["map_path"]?.setZIndex(zIndex)
                ZIndexService.zIndexes["map_path"] = zIndex
                zIndex += 1
                markers["end_marker"]?.setZIndex(zIndex)
                ZIndexService.zIndexes["end_marker"] = zIndex
                zIndex++
                markers["start_marker"]?.setZIndex(zIndex)
                ZIndexService.zIndexes["start_marker"] = zIndex
            }
            "status_come_wait" -> {
                // All three breathe markers get 3. Then location_marker gets 4, start_marker 5,
                // walk_path 6 and walk_nav_marker 7.
                markers["breathe_marker1"]?.setZIndex(zIndex)
                ZIndexService.zIndexes["breathe_marker1"] = zIndex
                markers["breathe_marker2"]?.setZIndex(zIndex)
                ZIndexService.zIndexes["breathe_marker2"] = zIndex
                markers["breathe_marker3"]?.setZIndex(zIndex)
                ZIndexService.zIndexes["breathe_marker3"] = zIndex
                zIndex += 1
                markers["location_marker"]?.setZIndex(zIndex)
                ZIndexService.zIndexes["location_marker"] = zIndex
                zIndex += 1
                markers["start_marker"]?.setZIndex(zIndex)
                ZIndexService.zIndexes["start_marker"] = zIndex
                zIndex += 1
                services["walk_path"]?.setZIndex(zIndex)
                ZIndexService.zIndexes["walk_path"] = zIndex
                zIndex++
                markers["walk_nav_marker"]?.setZIndex(zIndex)
                ZIndexService.zIndexes["walk_nav_marker"] = zIndex
            }
            "status_come_arrive_start" -> {
                // Compared with status_come_wait, walk_path (3) and walk_nav_marker (4) move below
                // location_marker (5), start_marker (6) and car_marker (7).
                services["walk_path"]?.setZIndex(zIndex)
                ZIndexService.zIndexes["walk_path"] = zIndex
                zIndex += 1
                markers["walk_nav_marker"]?.setZIndex(zIndex)
                ZIndexService.zIndexes["walk_nav_marker"] = zIndex
                zIndex += 1
                markers["location_marker"]?.setZIndex(zIndex)
                ZIndexService.zIndexes["location_marker"] = zIndex
                zIndex += 1
                markers["start_marker"]?.setZIndex(zIndex)
                ZIndexService.zIndexes["start_marker"] = zIndex
                zIndex++
                markers["car_marker"]?.setZIndex(zIndex)
                ZIndexService.zIndexes["car_marker"] = zIndex
            }
            "status_come_go_start" -> { // 开启去程
                // This is the longest ladder: map_path 3, breathe_modify 4, start_marker 5,
                // walk_path 6, walk_nav_marker 7, location_marker 8, breathe_parking 9 and
                // car_marker 10.
                services["map_path"]?.setZIndex(zIndex)
                ZIndexService.zIndexes["map_path"] = zIndex
                zIndex += 1
                markers["breathe_modify"]?.setZIndex(zIndex)
                ZIndexService.zIndexes["breathe_modify"] = zIndex
                zIndex += 1
                markers["start_marker"]?.setZIndex(zIndex)
                ZIndexService.zIndexes["start_marker"] = zIndex
                zIndex += 1
                services["walk_path"]?.setZIndex(zIndex)
                ZIndexService.zIndexes["walk_path"] = zIndex
                zIndex += 1
                markers["walk_nav_marker"]?.setZIndex(zIndex)
                ZIndexService.zIndexes["walk_nav_marker"] = zIndex
                zIndex += 1
                markers["location_marker"]?.setZIndex(zIndex)
                ZIndexService.zIndexes["location_marker"] = zIndex
                zIndex += 1
                markers["breathe_parking"]?.setZIndex(zIndex)
                ZIndexService.zIndexes["breathe_parking"] = zIndex
                zIndex++
                markers["car_marker"]?.setZIndex(zIndex)
                ZIndexService.zIndexes["car_marker"] = zIndex
            }
            "status_come_go_end" -> { // 结束去程
                // map_path gets 3, breathe_modify 4 and end_marker 5. car_marker and
                // temporary_stop_maker then share 6.
                services["map_path"]?.setZIndex(zIndex)
                ZIndexService.zIndexes["map_path"] = zIndex
                zIndex += 1

                markers["breathe_modify"]?.setZIndex(zIndex)
                ZIndexService.zIndexes["breathe_modify"] = zIndex
                zIndex += 1
                markers["end_marker"]?.setZIndex(zIndex)
                ZIndexService.zIndexes["end_marker"] = zIndex
                zIndex += 1
                markers["car_marker"]?.setZIndex(zIndex)
                ZIndexService.zIndexes["car_marker"] = zIndex
                markers["temporary_stop_maker"]?.setZIndex(zIndex)
                ZIndexService.zIndexes["temporary_stop_maker"] = zIndex
            }
            "status_modify_confirm_end" -> { // 修改终点
                // Seven layers run from operate_lines at 3 to car_marker at 9. map_path gets 8,
                // above location_marker (6) and current_marker (7).
                services["operate_lines"]?.setZIndex(zIndex)
                ZIndexService.zIndexes["operate_lines"] = zIndex
                zIndex += 1
                markers["poi_marker"]?.setZIndex(zIndex)
                ZIndexService.zIndexes["poi_marker"] = zIndex
                zIndex += 1
                services["location_circle"]?.setZIndex(zIndex)
                ZIndexService.zIndexes["location_circle"] = zIndex
                zIndex += 1
                markers["location_marker"]?.setZIndex(zIndex)
                ZIndexService.zIndexes["location_marker"] = zIndex
                zIndex += 1
                markers["current_marker"]?.setZIndex(zIndex)
                ZIndexService.zIndexes["current_marker"] = zIndex
                zIndex += 1
                services["map_path"]?.setZIndex(zIndex)
                ZIndexService.zIndexes["map_path"] = zIndex
                zIndex += 1
                markers["car_marker"]?.setZIndex(zIndex)
                ZIndexService.zIndexes["car_marker"] = zIndex
            }
        }
    }

    /**
     * A second service with the same name replaces the first. refreshZIndex only reaches a service
     * whose name matches one of the literal keys it looks up.
     */
    fun addZIndexService(zIndexService: ZIndexService?) {
        services[zIndexService?.getZIndexName()] = zIndexService
    }

    fun removeZIndexService(zIndexService: ZIndexService?) {
        // Removing the name from both maps lets removePolygonWidget undo either branch of
        // addPolygonWidget without knowing needClick.
        zIndexService?.getZIndexName()?.let { services.remove(it) }
        zIndexService?.getZIndexName()?.let { clickPolygonWidgets.remove(it) }
    }

    /**
     * needClick decides which map a polygon goes into. Clickable polygons only receive the parking
     * z-indexes from refreshZIndex and must have a non-null name. Other polygons are handled by
     * name like any other service.
     */
    fun addPolygonWidget(widget: PolygonWidgetService, needClick: Boolean) {
        if (needClick) {
            clickPolygonWidgets[widget.getZIndexName()!!] = widget
        } else {
            addZIndexService(widget)
        }
    }

    fun removePolygonWidget(widget: PolygonWidgetService) {
        removeZIndexService(widget)
    }

    /**
     * Returns the live HashMap entry view, so later adds and removes show through it.
     */
    fun clickPolygonWidgetEntries(): Set<Map.Entry<String, PolygonWidgetService>> {
        return clickPolygonWidgets.entries
    }

    fun addMarker(marker: BaseMapWidgetService?) {
        if (marker == null) return
        // An empty name is logged as an error and not stored.
        if (marker.getName().isNotEmpty()) {
            markers[marker.getName()] = marker
        } else {
            ALog.e(TAG, "infoWindowTag is Empty")
        }
    }

    operator fun get(tag: String): BaseMapWidgetService? {
        return markers[tag]
    }

    /**
     * Drops only the map entry and leaves the widget itself in place.
     */
    fun removeMarker(marker: BaseMapWidgetService?) {
        if (marker == null) return
        markers.remove(marker.getName())
    }

    /**
     * Clears all three registries without calling remove() on any widget.
     */
    fun onDestroy() {
        markers.clear()
        services.clear()
        clickPolygonWidgets.clear()
    }
}
