/*
 * Declares the map control contract used by map fragments. It covers camera moves and zoom
 * fitting, marker lookup and movement, and z-index services. It also covers screen and map
 * coordinate conversion, camera-change listeners and gesture state. Sub-interfaces add the widgets
 * each screen needs.
 */
package ai.autox.android.xtaxi.passenger.api.map

import ai.autox.android.xtaxi.core.livedata.LiveDataEnhancerAbility
import ai.autox.android.xtaxi.core.servicemanager.ServiceManager
import ai.autox.android.xtaxi.core.utils.ResUtils
import ai.autox.android.xtaxi.passenger.api.shell.ShellService
import ai.autox.android.xtaxi.passenger.bean.map.data.RectangularArea
import ai.autox.android.xtaxi.passenger.bean.order.StationInfo
import ai.autox.android.xtaxi.passenger.bean.voice.PositionBody

import android.graphics.Point

interface MapAbility {
    /**
     * VISIBLE_ZOOM_VALUE is computed once, when the companion is first initialised: 17 if
     * ShellService reports Google Maps active, otherwise 18. It depends on ShellService being
     * available from ServiceManager at that moment, and a later map switch does not change it.
     */
    companion object {
        //显示的默认缩放级别
        val VISIBLE_ZOOM_VALUE = if (ServiceManager.getInstance().getService(ShellService::class.java).isActiveGoogleMap()) 17F else 18F

        //缩放的最大级别
        const val MAX_ZOOM = 19F
    }

    fun isEqualsCameraUpdate(): Boolean

    /**
     * Add and remove come as a pair, so a service added here should be removed with the same
     * instance.
     */
    fun addZIndexService(zIndexService: ZIndexService)

    fun removeZIndexService(zIndexService: ZIndexService)

    fun removeMarker(tag: String)

    fun calculateDistance(point1: StationInfo, point2: StationInfo): Float

    fun isMarkerVisible(tag: String): Boolean

    fun isSupportVisibleZoomIndex(): Boolean

    /**
     * zoom defaults to VISIBLE_ZOOM_VALUE, so under Google Maps an omitted zoom moves to 17; the
     * callback is optional.
     */
    fun moveSelectPoint(stationInfo: StationInfo, zoom: Float = VISIBLE_ZOOM_VALUE, isAnimation: Boolean = false, animationCallback: MapAnimationCallback? = null)

    fun getPositionBody(): PositionBody?

    fun manageOnCameraChangeListener(listener: MapCamerachangeListener, isRemove: Boolean = false)

    fun setLocationEnable(showIcon: Boolean, showCircle: Boolean)

    fun getVisibleRectangularArea(): RectangularArea?

    fun refreshZIndex(status: String)

    fun getAdsorbRadius(position: StationInfo, defaultRadius: Int = 200, maxRadius: Int = 500): Int

    fun finallyZoomIndex(): Float

    fun updateMarkerPos(tag: String, stationInfo: StationInfo)

    fun onDestroyView()

    /**
     * toScreenLocation and fromScreenLocation convert in opposite directions between map positions
     * and screen points.
     */
    fun toScreenLocation(info: StationInfo): Point

    fun fromScreenLocation(point: Point): StationInfo

    fun stopAnimation()

    fun setPointToCenter(cx: Int, cy: Int, callback: (() -> Unit)? = null)

    /**
     * Padding defaults are converted from dp on each call that omits them, at 100 dp for start and
     * end and 140 dp for top and bottom. The callback receives a list of points and a success
     * flag.
     */
    fun adjustZoom(
        latLngs: Array<out StationInfo?>,
        paddingStart: Int = ResUtils.dp2px(100F),
        paddingEnd: Int = ResUtils.dp2px(100F),
        paddingTop: Int = ResUtils.dp2px(140F),
        paddingBottom: Int = ResUtils.dp2px(140F),
        isAnimate: Boolean = true,
        needSave: Boolean = false,
        callback: ((adjustTag: List<StationInfo?>, isSuccess: Boolean) -> Unit)? = null
    )

    fun isContainsPoint(screenPoint: Point): Boolean

    fun cancelZoomJob()

    fun gestureType(): LiveDataEnhancerAbility<Int>

    fun restoreLastZoom(isAnimation: Boolean = false): Boolean

    fun clearLastCameraUpdate()
}
