/*
 * Operating lane line layer with a z-index. addPolylines has an empty default body, so an
 * implementation that does not override it draws nothing.
 */
package ai.autox.android.xtaxi.passenger.api.map

import ai.autox.android.xtaxi.passenger.bean.map.response.OperationLaneCollection

// 运营车道线
interface OperateLinesService : ZIndexService {

    /**
     *添加车道线
     */
    fun addPolylines(lists: List<OperationLaneCollection>, isVisibleZoomIndex: () -> Boolean) {}

    fun setPolyLineStatus(isVisible: Boolean,isRemove: Boolean = false)

    fun savePolyline()

    fun onDestroy()

}
