package ai.autox.android.xtaxi.passenger.api.map

import ai.autox.android.xtaxi.passenger.bean.base.Lane
import ai.autox.android.xtaxi.passenger.bean.order.StationInfo

/**
 * @description 地图操作相关服务接口
 */
interface MapUtilService {

    /**
     * 计算给一些列点(station 类)中 lng 的取值范围
     * @param stationInfoList 坐标点列表
     * @return Pair(最小值, 最大值)
     */
    fun getLngRange(stationInfoList: ArrayList<StationInfo?>?): Pair<Double, Double>

    /**
     * 通过坐标点及起终点计算水平 padding
     * @param points 坐标点列表
     * @param start 起点
     * @param end 终点
     * @return padding
     */
    fun getHorizontalPadding(points: ArrayList<StationInfo?>, start: StationInfo?, end: StationInfo?): Pair<Int?, Int?>
    /**
     * 计算两点之间的距离
     * @param point1 起点
     * @param point2 终点
     * @return 距离（单位：米）
     */
    fun calculateDistance(point1: StationInfo, point2: StationInfo): Float

    /**
     * 处理路径的 padding
     * @param finallyPadding 包围盒的 padding
     * @param list 坐标点列表
     * @param points 路线点列表
     * @return padding
     */
    fun dealPathPadding(
        finallyPadding: Pair<Int?, Int?>,
        list: List<Lane>?,
        points: ArrayList<StationInfo?>
    ): Pair<Int?, Int?>

    /**
     * Like dealPathPadding, but takes endpoint longitudes, either of which may be null, plus a
     * base horizontal padding instead of a point list.
     */
    fun enhancePadding(finallyPadding: Pair<Int?, Int?>,
                       list: List<Lane>?,
                       startLon: Double?,
                       endLon: Double?,
                       paddingHorizontal: Pair<Int, Int>): Pair<Int?, Int?>
}
