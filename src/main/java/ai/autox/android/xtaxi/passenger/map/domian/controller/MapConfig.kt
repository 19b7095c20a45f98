/*
 * Holds the string names that map widgets are registered under, plus the loopInterval constant.
 */
package ai.autox.android.xtaxi.passenger.map.domian.controller

class MapConfig {
    companion object {
        /**
         * These strings must match the literal keys that MapZIndexManager.refreshZIndex looks up,
         * such as "end_marker" or "car_marker". If they do not match, that widget is left out of
         * the restacking.
         */
        const val MARKER_TYPE_START = "start_marker"
        const val MARKER_TYPE_END = "end_marker"
        const val MARKER_TYPE_LAST_END = "last_end_marker"
        const val MARKER_TYPE_CURRENT = "current_marker"
        const val MARKER_TYPE_POI = "poi_marker"
        const val MARKER_TYPE_LOCATION = "location_marker"
        const val MARKER_TYPE_CAR = "car_marker"
        const val MARKER_TYPE_BREATHE_1 = "breathe_marker1"
        const val MARKER_TYPE_BREATHE_PARKING = "breathe_parking"
        const val MARKER_TYPE_MODIFY = "breathe_modify"
        const val MARKER_TYPE_WALK_NAV = "walk_nav_marker"
        const val loopInterval = 300L
    }

}
