package ai.autox.android.xtaxi.passenger.api.map

import ai.autox.android.xtaxi.passenger.bean.order.StationInfo

/**
 * 地图当前标记服务
 *
 *
 * 负责管理地图上的标记，处理与用户位置和地图中心相关的标记显示逻辑
 */
interface MapCurrentMarkerService {

    /**
     * 更新地图标记
     *
     *
     * 根据当前状态更新地图标记的显示
     *
     * @param hasAutoSelectedPoint 是否已自动选点
     * @param isDragging 是否正在拖动
     * @param pointType 点类型
     */
    fun update(hasAutoSelectedPoint: Boolean, isDragging: Boolean, pointType: Int)

    /**
     * 修改当前地图标记的位置
     *
     * @param stationInfo 包含新位置信息的Station对象
     */
    fun modifyCurMarker(stationInfo: StationInfo)
}
