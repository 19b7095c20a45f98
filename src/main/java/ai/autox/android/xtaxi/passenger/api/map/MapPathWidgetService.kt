/*
 * Draws and removes a route polyline on the map and reports whether it is currently added. When
 * called with no arguments, drawPath draws an 8dp-wide solid line in a resource color with the
 * first texture list.
 */
package ai.autox.android.xtaxi.passenger.api.map

import ai.autox.android.xtaxi.core.common.R
import ai.autox.android.xtaxi.core.utils.ResUtils
import ai.autox.android.xtaxi.passenger.bean.order.StationInfo

/**
 * Overrides inherit drawPath's default arguments and cannot redeclare them. The ResUtils defaults
 * are computed again on each call that omits them.
 */
interface MapPathWidgetService {

    /**
     * 获取路径是否添加到地图上
     */
    fun isVisible(): Boolean

    // 画路径
    fun drawPath(pathList: List<StationInfo>? = null,
                 width: Float = ResUtils.dp2pxf(8f),
                 color: Int = ResUtils.getColor(R.color.blue_4d0050f9_a_30),
                 isDottedLine: Boolean = false,
                 customTexture: Int? = null,
                 textureListType: TextureListType? = TextureListType.TextureList1,
                 textureList: List<Int>? = null)

    fun removePath()
}
