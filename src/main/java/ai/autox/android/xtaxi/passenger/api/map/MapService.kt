package ai.autox.android.xtaxi.passenger.api.map

import android.content.Context

import androidx.fragment.app.FragmentActivity

/**
 * Entry point: a util service, a view service bound to a FragmentActivity, and preloading with a
 * plain Context.
 */
interface MapService {

    companion object {

        //地图手势
        const val GESTURE_DEFAULT = 0 //地图手势默认状态
        /**
         * Values 0 to 2 form one gesture state, with 0 as the default.
         */
        const val GESTURE_DOWN = 1 //手指按下
        const val GESTURE_UP = 2 //手指抬起

        //mark类型
        const val MARKER_TYPE_POI = "poi_marker" //Poi点Marker

        const val MARKER_TYPE_LOCATION = "location_marker" //当前位置Marker

        const val MARKER_TYPE_WALK_NAV = "walk_nav_marker" //步行路线中间提示点Marker

        const val MARKER_TYPE_BREATHE_1 = "breathe_marker1" //水波纹Marker1

        const val MARKER_TYPE_BREATHE_2 = "breathe_marker2" //水波纹Marker2

        const val MARKER_TYPE_BREATHE_3 = "breathe_marker3" //水波纹Marker3

        const val MARKER_TYPE_BREATHE_PARKING = "breathe_parking" //水波纹Marker 停车点

        const val MARKER_TYPE_MODIFY = "breathe_modify" //modify水波纹Marker 中间点

        const val MARKER_TYPE_START = "start_marker" //起点Marker

        const val MARKER_TYPE_END = "end_marker" //终点Marker

        const val MARKER_TYPE_CAR = "car_marker" //车辆Marker

        const val MARKER_TYPE_LAST_END = "last_end_marker" //历史下车点Marker

        const val MAKER_TEMPORARY_STOP = "temporary_stop_maker" //中间点

        const val MARKER_TYPE_CURRENT = "current_marker" //中间点

        //道路拥堵态
        const val ROUTINE_TEXTURE_UNKNOWN = 0  // 获取不到数据,展示路径时默认正常通行
        /**
         * Values 1 to 4 rise with congestion; 5 sits outside that scale.
         */
        const val ROUTINE_TEXTURE_UNBLOCK = 1  // 正常通行
        const val ROUTINE_TEXTURE_SLOW = 2     // 缓行
        const val ROUTINE_TEXTURE_CONGESTION = 3 // 拥堵
        const val ROUTINE_TEXTURE_SERVER_CONGESTION = 4 // 严重拥堵 （后端传形）
        const val ROUTINE_TEXTURE_OTHER = 5     // 其他, 日志收集

        //上送 停车场 parking_lot
        const val PARKING_LOT = "parking_lot"

        //上送 停车位 parking_space
        const val PARKING_SPACE = "parking_space"
    }


    /**
     * 返回 MapUtilService
     */
    val mapUtils: MapUtilService

    /**
     * 返回 MapViewService
     */
    fun getMapViewService(ctx: FragmentActivity): MapViewService

    /**
     * 预加载
     */
    fun preload(ctx: Context)


}
