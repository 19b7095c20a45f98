/*
 * Keeps one center-point marker on the map in step with the camera and with the kind of point
 * being picked, and builds that marker lazily. While the map is dragged, update moves the marker
 * to the camera target's screen pixel and shows a plain pickup or destination icon. At rest it
 * only swaps in a colored or grey icon. A flag on the marker object records that drag setup is
 * done, so repeated drag callbacks return early until a non-dragging call clears it.
 * modifyCurMarker instead pins the marker to a station's coordinates with the destination icon.
 */
package ai.autox.android.xtaxi.passenger.map.ui.mapwidget

import ai.autox.android.xtaxi.passenger.api.map.MapCurrentMarkerService
import ai.autox.android.xtaxi.passenger.bean.order.StationInfo
import ai.autox.android.xtaxi.passenger.constant.Constants
import ai.autox.android.xtaxi.passenger.map.R
import ai.autox.android.xtaxi.passenger.map.domian.controller.MapZIndexManager
import ai.autox.android.xtaxi.passenger.map.utils.toLatLang

import androidx.fragment.app.FragmentActivity

import com.amap.api.maps.AMap
import com.amap.api.maps.model.LatLng
import com.autonavi.amap.mapcore.interfaces.IMapFragmentDelegate

import android.graphics.Point

class MapCurMarker(
    private val activity: FragmentActivity,
    val aMap: AMap,
    val mapFragmentDelegate: IMapFragmentDelegate,
    val customInfoWindow: CustomInfoWindow,
    val mapZIndexManager: MapZIndexManager
) : MapCurrentMarkerService {

    /**
     * Built on first access, so no marker exists until update or modifyCurMarker runs; the tag and
     * the pair are passed unchanged to IconMapWidget.
     */
    private val curMarker by lazy {
        IconMapWidget(
            activity,
            aMap,
            mapZIndexManager,
            customInfoWindow,
            "current_marker",
            Pair(0.5f, 0.8f)
        )
    }

    /**
     * 更新中心点Marker 位置和图标
     *
     * @param hasAutoSelectedPoint 是否已有可用点，否则显示灰色图标
     * @param isDragging 地图是否正在拖动
     * @param pointType 1 上车点，2 下车点
     */
    override fun update(hasAutoSelectedPoint: Boolean, isDragging: Boolean, pointType: Int) {
        if (isDragging) {
            // flag 为 1 表示已进入拖动状态
            if (curMarker.getMarkerObject()?.flag == 1) return
            curMarker.show(false)
            curMarker.updateVisible(true)
            // The camera target is turned into screen pixels, so the marker is placed at the
            // screen point of the map center rather than at a map coordinate.
            val targetLatLng: LatLng = aMap.cameraPosition.target
            val screenLatLng: Point = aMap.getProjection().toScreenLocation(targetLatLng)
            curMarker.setPositionByPixels(screenLatLng.x, screenLatLng.y)

            // A pointType other than START or END leaves the icon unchanged, but the flag below is
            // still set.
            when (pointType) {
                Constants.START ->
                    curMarker.update(R.mipmap.ic_pick)
                Constants.END ->
                    curMarker.update(R.mipmap.ic_dstn)
            }
            // Set last, so later drag callbacks skip all of the setup above until the resting
            // branch resets the flag to 0.
            curMarker.getMarkerObject()?.flag = 1
        } else {
            curMarker.getMarkerObject()?.flag = 0
            // The resting branch neither moves nor shows the marker; only the icon changes, and it
            // is grey when hasAutoSelectedPoint is false.
            when (pointType) {
                Constants.START ->
                    if (hasAutoSelectedPoint) curMarker.update(R.mipmap.ic_pick_start)
                    else curMarker.update(R.mipmap.ic_pick_start_grey)
                Constants.END ->
                    if (hasAutoSelectedPoint) curMarker.update(R.mipmap.ic_dstn_end)
                    else curMarker.update(R.mipmap.ic_dstn_end_grey)
            }
        }
    }

    override fun modifyCurMarker(stationInfo: StationInfo) {
        curMarker.apply {
            update(R.mipmap.ic_dstn_end)
            updatePosition(stationInfo.toLatLang())
            updateVisible(true)
            show(false)
        }
    }
}
