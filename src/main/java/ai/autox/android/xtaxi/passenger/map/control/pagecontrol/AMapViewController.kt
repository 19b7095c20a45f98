/*
 * Wraps one AMap instance and serves the app's MapAbility requests through it: camera moves and
 * fits, screen-to-map projection, listener registration, location display and map clicks. The
 * constructor runs initAMap, which makes this object the map's location source, camera-change
 * listener and click listener, and hides the SDK's own location dot. Camera fits can set needSave;
 * onCameraChangeFinish then records the settled camera as curCameraUpdate and, if needSave is set,
 * also as lastCameraUpdate, which restoreLastZoom and isEqualsCameraUpdate read. Location updates
 * reach an observer added in activate, which redraws the custom icon and accuracy circle;
 * deactivate and onDestroyView remove that observer. Layering and marker work is delegated to a
 * lazily built MapZIndexManager, which the map context shares.
 */
package ai.autox.android.xtaxi.passenger.map.control.pagecontrol

import ai.autox.android.xtaxi.core.livedata.LiveDataEnhancerAbility
import ai.autox.android.xtaxi.core.livedata.NotifyOnceAndSyncLiveData
import ai.autox.android.xtaxi.core.servicemanager.ServiceManager
import ai.autox.android.xtaxi.core.utils.ResContext
import ai.autox.android.xtaxi.core.utils.ResUtils
import ai.autox.android.xtaxi.core.utils.isMainThread
import ai.autox.android.xtaxi.passenger.api.login.LoginService
import ai.autox.android.xtaxi.passenger.api.map.LocationService
import ai.autox.android.xtaxi.passenger.api.map.MapAbility
import ai.autox.android.xtaxi.passenger.api.map.MapAnimationCallback
import ai.autox.android.xtaxi.passenger.api.map.MapCamerachangeListener
import ai.autox.android.xtaxi.passenger.api.map.ZIndexService
import ai.autox.android.xtaxi.passenger.bean.map.data.MapCameraPostion
import ai.autox.android.xtaxi.passenger.bean.map.data.RectangularArea
import ai.autox.android.xtaxi.passenger.bean.order.StationInfo
import ai.autox.android.xtaxi.passenger.bean.voice.PositionBody
import ai.autox.android.xtaxi.passenger.map.control.AMapContext
import ai.autox.android.xtaxi.passenger.map.control.AMapGesture
import ai.autox.android.xtaxi.passenger.map.control.AMapLocationManager
import ai.autox.android.xtaxi.passenger.map.domian.controller.MapZIndexManager
import ai.autox.android.xtaxi.passenger.map.domian.controller.api.AMapLocationService
import ai.autox.android.xtaxi.passenger.map.interfaceapi.AmapPolygonWidgetService
import ai.autox.android.xtaxi.passenger.map.ui.mapwidget.AMapLocationIcon
import ai.autox.android.xtaxi.passenger.map.ui.mapwidget.CustomInfoWindow
import ai.autox.android.xtaxi.passenger.map.ui.mapwidget.MapLocationCircle
import ai.autox.android.xtaxi.passenger.map.utils.GCJ2WGSLat
import ai.autox.android.xtaxi.passenger.map.utils.GCJ2WGSLon
import ai.autox.android.xtaxi.passenger.map.utils.MapHelper
import ai.autox.android.xtaxi.passenger.map.utils.toLatLang
import ai.autox.android.xtaxi.passenger.map.utils.toStationInfo
import ai.autox.android.xtaxi.passenger.utils.ALog
import ai.autox.android.xtaxi.passenger.utils.StationInfoObserver

import android.graphics.Point
import android.graphics.Rect

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope

import com.amap.api.location.AMapLocation
import com.amap.api.maps.AMap
import com.amap.api.maps.AMapUtils
import com.amap.api.maps.CameraUpdate
import com.amap.api.maps.CameraUpdateFactory
import com.amap.api.maps.LocationSource
import com.amap.api.maps.model.CameraPosition
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.LatLngBounds
import com.amap.api.maps.model.MyLocationStyle
import com.autonavi.amap.mapcore.interfaces.IMapFragmentDelegate

import java.lang.ref.WeakReference

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

open class AMapViewController(
    protected val activity: FragmentActivity,
    protected val aMap: AMap,
    protected val mapFragmentDelegate: IMapFragmentDelegate
) : AMap.OnCameraChangeListener, LocationSource, AMap.OnMapClickListener, MapAbility {

    //动画回调
    private var mapAnimationCallback: MapAnimationCallback? = null
    /**
     * Kept apart from mapAnimationCallback, so a select-point move and a zoom fit each hold their
     * own strong reference while their wrapped animations run.
     */
    private var mapAnimationCallbackAdjustZoom: MapAnimationCallback? = null

    //上一次地图相机设置的Update对象用于存储或者、恢复
    private var lastCameraUpdate: CameraUpdate? = null
    /**
     * Rebuilt from target and zoom at the end of every camera change, whether or not needSave is
     * set, so it always describes the latest settled camera.
     */
    private var curCameraUpdate: CameraUpdate? = null

    //调整地图相机回调时 是否需要保存 完成时的地图相机对象为 上次的 地图相机对象
    private var needSave = false

    //延迟调整地图相机的任务
    private var zoomJob: Job? = null

    //是否显示定位精度圈
    private var isShowLocationCircle = false

    //地图最终相机的缩放等级
    private var finallyZoomIndex = MapAbility.VISIBLE_ZOOM_VALUE

    //地图控件区域
    private var mapViewRect = Rect(0, 0, ResUtils.getScreenWidth(activity), ResUtils.getScreenHeight(activity))

    //zIndex管理器,管理水平之间的层级关系
    val mapZIndexManager: MapZIndexManager by lazy { MapZIndexManager() }

    //地图手势事件函数
    internal val gestureTypeData = NotifyOnceAndSyncLiveData<Int>()

    //定位点变化观察者
    private var stationInfoObserver: StationInfoObserver? = null

    //地图信息，窗口
    protected val customInfoWindow = CustomInfoWindow(activity)
    /**
     * 定位点图标
     */
    private val locationIcon: AMapLocationIcon by lazy {
        // Built on first use, which happens in activate, getPositionBody or deactivate, not at
        // construction.
        AMapLocationIcon(activity, aMap, customInfoWindow, mapZIndexManager)
    }
    /**
     * Registers itself with the z-index manager as soon as it is built; deactivate removes it
     * again.
     */
    private val locationCircle: MapLocationCircle by lazy {
        MapLocationCircle(aMap).apply {
            addZIndexService(this)
        }
    }

    //地图相机状态监听器
    private val mapCameraListeners = HashMap<String, MapCamerachangeListener>()

    /**
     * 地图上下文，持有地图实例供widget使用
     */
    protected val mapContext = AMapContext(activity, aMap, customInfoWindow, mapZIndexManager)

    /**
     * Kotlin runs property initializers and init blocks in declaration order, so customInfoWindow
     * and the other fields above already exist when initAMap hands them to the map.
     */
    init {
        initAMap()
    }

    /**
     * 地图初始化
     */
    private fun initAMap() {
        //从未定位成功时移动到默认地址
        val locationService = ServiceManager.getInstance().getService(LocationService::class.java)
        // Applies only when LocationService reports that no fix has ever succeeded; the camera
        // jumps without animation to the default position at zoom 16.
        if (locationService.isNeverLocationSuccess()) {
            aMap.moveCamera(
                CameraUpdateFactory.newLatLngZoom(
                    locationService.getDefaultPos("0755")
                        .toLatLang(), 16f
                )
            )
        }
        aMap.run {
            // AMap calls activate and deactivate on this source as my-location is switched on and
            // off, which setLocationEnable does.
            setLocationSource(this@AMapViewController)
            setOnCameraChangeListener(this@AMapViewController)
            setAMapGestureListener(
                AMapGesture(
                    this@AMapViewController
                )
            )
            // Zoom and pan gestures stay on, while rotation, tilt and the built-in zoom and locate
            // buttons are turned off.
            uiSettings.run {
                isZoomControlsEnabled = false
                isMyLocationButtonEnabled = false
                isRotateGesturesEnabled = false
                isZoomGesturesEnabled = true
                //禁止2.5D
                isTiltGesturesEnabled = false
                isScrollGesturesEnabled = true
            }.let {
                val myLocationStyle = MyLocationStyle()
                //不显示定位点由我们自己实现
                myLocationStyle.showMyLocation(false)
                setMyLocationStyle(myLocationStyle)
            }
            // Map taps are routed to onMapClick, which hit-tests polygon widgets itself.
            setOnMapClickListener(this@AMapViewController)
            setInfoWindowAdapter(customInfoWindow)
            //设置地图限制并配置地图主题
            MapHelper.setAMapLimit(mapFragmentDelegate)
            MapHelper.setMapStyle(activity, this)
        }
    }

    /**
     * 设置地图中心点
     */
    override fun setPointToCenter(
        cx: Int,
        cy: Int,
        callback: (() -> Unit)?
    ) {
        // A cx or cy of zero or below falls back to half the screen width and 0.75 × height / 2,
        // e.g. (540, 900) on a 1080×2400 screen.
        var centerX = cx
        var centerY = cy
        if (centerX <= 0 || centerY <= 0) {
            centerX = ResUtils.getScreenWidth(activity) / 2
            centerY = ((ResUtils.getScreenHeight(activity) * 0.75) / 2).toInt()
            ALog.e("MapViewController", "cx=$cx cy=$cy")
        }
        aMap.setPointToCenter(centerX, centerY)
        // The assumed map area is twice centerY tall, so the chosen center sits halfway down it;
        // with centerY 900 the rect ends at 1800. adjustMapZoom, isContainsPoint and
        // getVisibleRectangularArea all read this rect.
        mapViewRect =
            Rect(0, 0, ResUtils.getScreenWidth(activity), centerY * 2)
        // Runs synchronously right after the center is set, not after any redraw.
        callback?.invoke()
    }

    /**
     * 移动地图中心并设置缩放等级
     */
    override fun moveSelectPoint(
        stationInfo: StationInfo,
        zoom: Float,
        isAnimation: Boolean,
        animationCallback: MapAnimationCallback?
    ) {
        // The callback is also stored in a field because AMapCancelableCallback holds it only
        // weakly. The non-animated branch never invokes animationCallback.
        if (isAnimation) {
            mapAnimationCallback = animationCallback
            aMap.animateCamera(
                CameraUpdateFactory.newLatLngZoom(stationInfo.toLatLang(), zoom),
                AMapCancelableCallback(animationCallback)
            )
        } else {
            aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(stationInfo.toLatLang(), zoom))
        }
    }

    override fun stopAnimation() {
        aMap.stopAnimation()
    }

    /**
     * Always passes enhanceAnimate as true, so every animated fit from outside schedules one
     * delayed second pass.
     */
    override fun adjustZoom(
        latLngs: Array<out StationInfo?>,
        paddingStart: Int,
        paddingEnd: Int,
        paddingTop: Int,
        paddingBottom: Int,
        isAnimate: Boolean,
        needSave: Boolean,
        callback: ((List<StationInfo?>, Boolean) -> Unit)?
    ) {
        adjustMapZoom(
            latLngs,
            paddingStart,
            paddingEnd,
            paddingTop,
            paddingBottom,
            isAnimate, true, needSave, callback
        )
    }

    /**
     * Cancels and forgets any pending second pass; does nothing when none is pending.
     */
    override fun cancelZoomJob() {
        zoomJob?.cancel()
        zoomJob = null
    }

    private fun adjustMapZoom(
        latLngs: Array<out StationInfo?>,
        paddingStart: Int,
        paddingEnd: Int,
        paddingTop: Int,
        paddingBottom: Int,
        isAnimate: Boolean, enhanceAnimate: Boolean, needSave: Boolean,
        callback: ((List<StationInfo?>, Boolean) -> Unit)?
    ) {
        // Null entries are skipped, so the bounds cover only the non-null points.
        val builder = LatLngBounds.Builder()
        for (latLng in latLngs) {
            latLng?.let { builder.include(it.toLatLang()) }
        }
        // Adds the screen strip below mapViewRect to the caller's padding: with a 2400 px screen,
        // a rect bottom of 1800 and paddingBottom 40, this gives 640.
        var paddingBottom1: Int =
            ResUtils.getScreenHeight(activity) - mapViewRect.bottom + paddingBottom
        // The sum equals paddingBottom only when the rect reaches the screen bottom, for example
        // the initial full-screen rect; then 150 dp is used in place of the caller's value.
        if (paddingBottom1 == paddingBottom) {
            paddingBottom1 = ResUtils.dp2px(150f)
        }
        // The padding arguments are, in order, left, right, top and bottom.
        val update = CameraUpdateFactory.newLatLngBoundsRect(
            builder.build(),
            paddingStart,
            paddingEnd,
            paddingTop,
            paddingBottom1
        )
        // Read by the next onCameraChangeFinish, for both animated and immediate moves.
        this.needSave = needSave
        // Any earlier pending second pass is dropped, so only the newest fit can repeat.
        cancelZoomJob()
        if (isAnimate) {
            // The repeat passes enhanceAnimate false, so it schedules no further repeat. Because
            // the first pass's onFinish and onCancel cancel this job, the repeat runs only if that
            // animation is still unfinished after 500 ms.
            if (enhanceAnimate) {
                //延迟500ms后在主线程再次调整地图相机
                zoomJob =
                    activity.lifecycleScope.launch {
                        delay(500)
                        // Makes sure the repeat touches the map on the main thread; the job runs
                        // in the activity's lifecycleScope and ends with it.
                        withContext(Dispatchers.Main) {
                            ALog.i("MapViewController", "zoom job execute")
                            adjustMapZoom(
                                latLngs,
                                paddingStart,
                                paddingEnd,
                                paddingTop,
                                paddingBottom,
                                true,
                                false,
                                needSave,
                                callback
                            )
                        }
                    }
            }
            // This is kept in a field because AMapCancelableCallback holds it only weakly. The
            // caller gets the input points with true on finish and false on cancel. A callback
            // replaced by a later adjustment stays silent.
            mapAnimationCallbackAdjustZoom = object : MapAnimationCallback {
                override fun onFinish() {
                    if (mapAnimationCallbackAdjustZoom !== this) return
                    cancelZoomJob()
                    // The points go out as a new list copied from the input array, nulls included,
                    // in the original order.
                    callback?.invoke(latLngs.toMutableList(), true)
                }

                override fun onCancel() {
                    if (mapAnimationCallbackAdjustZoom !== this) return
                    cancelZoomJob()
                    callback?.invoke(latLngs.toMutableList(), false)
                }
            }
            // Starting this animation on top of a running one cancels the older animation, and the
            // older callback then stays silent through its identity check.
            aMap.animateCamera(
                update,
                AMapCancelableCallback(mapAnimationCallbackAdjustZoom)
            )
        } else {
            // No callback is called on this path, even though needSave still applies.
            aMap.moveCamera(update)
        }
    }

    /**
     * A straight-line distance in meters between the two coordinates.
     */
    override fun calculateDistance(point1: StationInfo, point2: StationInfo): Float {
        return AMapUtils.calculateLineDistance(point1.toLatLang(), point2.toLatLang())
    }

    /**
     * 恢复上一次的状态
     */
    override fun restoreLastZoom(isAnimation: Boolean): Boolean {
        // Returns false only when nothing has been saved since the last clear; an animated restore
        // runs without any callback.
        if (lastCameraUpdate == null) return false
        if (isAnimation) {
            aMap.animateCamera(lastCameraUpdate!!)
        } else {
            aMap.moveCamera(lastCameraUpdate!!)
        }
        return true
    }

    /**
     * 清除上一次状态
     */
    override fun clearLastCameraUpdate() {
        // After this, restoreLastZoom returns false until a fit made with needSave finishes again.
        lastCameraUpdate = null
    }

    /**
     * 是否相机状态相等
     */
    override fun isEqualsCameraUpdate(): Boolean {
        // Both updates are built from target and zoom, so the text forms of their camera positions
        // match when the latest settled camera is the saved one. The explicit null checks matter
        // because two missing updates would both print as "null".
        val curCameraUpdateStr =
            curCameraUpdate?.cameraUpdateFactoryDelegate?.cameraPosition.toString()
        val lastCameraUpdateStr =
            lastCameraUpdate?.cameraUpdateFactoryDelegate?.cameraPosition
                .toString()
        return curCameraUpdate != null && lastCameraUpdate != null
                && (curCameraUpdateStr == lastCameraUpdateStr)
    }

    override fun setLocationEnable(showIcon: Boolean, showCircle: Boolean) {
        // The property is written only when it changes, which avoids repeated activate or
        // deactivate calls for the same state.
        if (aMap.isMyLocationEnabled != showIcon) {
            aMap.isMyLocationEnabled = showIcon
        }
        // The circle flag is read on the next location update, so a change appears only when a new
        // position arrives.
        isShowLocationCircle = showCircle
    }

    override fun activate(onLocationChangedListener: LocationSource.OnLocationChangedListener) {
        // A new observer is created on each activate. It ignores the stationInfo argument and
        // reads the manager's last raw location, which works only if the service is an
        // AMapLocationManager.
        stationInfoObserver = object : StationInfoObserver() {
            override fun onStationInfoChange(stationInfo: StationInfo) {
                val curPos: AMapLocation? =
                    ServiceManager.getInstance().getService(AMapLocationService::class.java).run {
                        (this as AMapLocationManager).lastAMapLocation
                    }
                curPos?.let {
                    val lastLocationLatLang = MapHelper.checkPrecision(
                        LatLng(
                            it.latitude,
                            it.longitude
                        )
                    )
                    locationIcon.updateLocationIcon(lastLocationLatLang)
                    locationCircle.drawLocationCircle(
                        lastLocationLatLang,
                        isShowLocationCircle
                    )
                }
            }
        }
        // observeForever is not tied to a lifecycle, so deactivate and onDestroyView have to
        // remove this observer themselves.
        ServiceManager.getInstance().getService(AMapLocationService::class.java).getCurrentPosLiveData()
            .observeForever(stationInfoObserver!!)
    }

    /**
     * Takes the circle out of z-index handling, destroys the icon and the circle, and detaches the
     * location observer.
     */
    override fun deactivate() {
        removeZIndexService(locationCircle)
        locationIcon.onDestroy()
        locationCircle.onDestroy()
        stationInfoObserver?.let {
            ServiceManager.getInstance().getService(AMapLocationService::class.java).getCurrentPosLiveData()
                .removeObserver(it)
        }
    }

    override fun gestureType(): LiveDataEnhancerAbility<Int> = gestureTypeData

    /**
     * Both projections depend on the current camera, so results change as the map moves.
     */
    override fun fromScreenLocation(point: Point) =
        aMap.projection.fromScreenLocation(point).toStationInfo()

    override fun toScreenLocation(info: StationInfo) =
        aMap.projection.toScreenLocation(info.toLatLang())

    /**
     * 监听地图相机变化
     */
    override fun onCameraChange(cameraPosition: CameraPosition) {
        // Called repeatedly during movement; listeners are notified without the camera position.
        mapCameraListeners.forEach {
            it.value.onCameraChange()
        }
    }

    override fun onCameraChangeFinish(cameraPosition: CameraPosition) {
        // Only settled cameras update this zoom, so isSupportVisibleZoomIndex reflects the last
        // finished move.
        finallyZoomIndex = cameraPosition.zoom
        curCameraUpdate = CameraUpdateFactory.newLatLngZoom(
            cameraPosition.target,
            cameraPosition.zoom
        )
        // needSave is used up once, so only the first finish after a saving fit becomes
        // lastCameraUpdate.
        if (needSave) {
            needSave = false
            lastCameraUpdate = CameraUpdateFactory.newLatLngZoom(
                cameraPosition.target,
                cameraPosition.zoom
            )
        }
        ALog.i("MapViewController", "map current zoom = $finallyZoomIndex")
        mapCameraListeners.forEach {
            it.value.onCameraChangeFinish(
                MapCameraPostion(
                    cameraPosition.target.latitude,
                    cameraPosition.target.longitude,
                    cameraPosition.zoom
                )
            )
        }
    }

    /**
     * Returns null when the marker has no station info or no rotation angle. The heading sent is
     * 360 minus the angle, e.g. an angle of 90 gives 270, and the coordinates pass through
     * GCJ2WGSLat and GCJ2WGSLon.
     */
    override fun getPositionBody(): PositionBody? {
        return locationIcon.getLocationMaker().let { myLocationMarker ->
            myLocationMarker.getStationInfo()?.let { stationInfo ->
                myLocationMarker.getRotateAngle()?.let { rotateAngel ->
                    ServiceManager.getInstance().getService(LoginService::class.java).getUserOpenId()
                        .let { riderId ->
                            PositionBody(
                                (360 - rotateAngel), riderId,
                                GCJ2WGSLat(stationInfo.lat, stationInfo.lon),
                                GCJ2WGSLon(stationInfo.lat, stationInfo.lon)
                            )
                        }
                }
            }
        }
    }

    /**
     * Tests against the rect derived in setPointToCenter, not against the real view bounds.
     */
    override fun isContainsPoint(screenPoint: Point): Boolean =
        mapViewRect.contains(screenPoint.x, screenPoint.y)

    /**
     * One Point is mutated between calls, and each corner is projected before the next change. The
     * corners are returned clockwise from the top left. Any exception is logged and yields null.
     */
    override fun getVisibleRectangularArea(): RectangularArea? {
        try {
            val point = Point(0, 0)
            val pointLeftTop = fromScreenLocation(point)
            val pointRightTop = point.run {
                x = mapViewRect.right
                y = 0
                fromScreenLocation(this)
            }
            val pointRightBottom = point.run {
                x = mapViewRect.right
                y = mapViewRect.bottom
                fromScreenLocation(this)
            }
            val pointLeftBottom = point.run {
                x = 0
                y = mapViewRect.bottom
                fromScreenLocation(this)
            }
            return RectangularArea(
                pointLeftTop,
                pointRightTop,
                pointRightBottom,
                pointLeftBottom
            )
        } catch (e: Exception) {
            ALog.e("MapViewController", "getVisibleStationInfo$e")
        }
        return null
    }

    /**
     * Listeners are keyed by getListenerName, so a listener with a name already in use replaces
     * the earlier one, and removal goes by name alone.
     */
    override fun manageOnCameraChangeListener(
        listener: MapCamerachangeListener,
        isRemove: Boolean
    ) {
        val add = {
            if (isRemove) {
                mapCameraListeners.remove(listener.getListenerName())
            } else {
                mapCameraListeners[listener.getListenerName()] = listener
            }
        }
        // Calls made off the main thread are posted to ResContext.globalHandler, so their add or
        // remove takes effect later rather than at once.
        if (isMainThread()) {
            add()
        } else {
            ResContext.globalHandler.post {
                add()
            }
        }
    }

    override fun finallyZoomIndex() = finallyZoomIndex

    /**
     * The comparison uses MapAbility.VISIBLE_ZOOM_VALUE, which is also the initial zoom value, so
     * this is true before any camera change has finished.
     */
    override fun isSupportVisibleZoomIndex(): Boolean {
        return finallyZoomIndex() >= MapAbility.VISIBLE_ZOOM_VALUE
    }

    override fun addZIndexService(zIndexService: ZIndexService) {
        mapZIndexManager.addZIndexService(zIndexService)
    }

    override fun removeZIndexService(zIndexService: ZIndexService) {
        mapZIndexManager.removeZIndexService(zIndexService)
    }

    override fun onMapClick(latLng: LatLng) {
        // Only AmapPolygonWidgetService entries are tested. The first visible one containing the
        // tap receives the click and the loop stops, so at most one widget reacts.
        for (entry in mapContext.mapZIndexManager.clickPolygonWidgetEntries()) {
            if (entry.value !is AmapPolygonWidgetService) continue
            val widget = entry.value as AmapPolygonWidgetService
            if (widget.isVisible() && widget.contains(latLng)) {
                //强制触发点击事件，不用判断polygon是否可点击
                widget.performClick(widget)
                break
            }
        }
    }

    /**
     * Measures from position to the map point under the screen's top-left corner, and uses that
     * distance only when it is below maxRadius. For example, with default 500, max 2000 and a
     * distance of 1234.5, the result is 1234. Below the visible zoom, or on an exception,
     * defaultRadius is returned.
     */
    override fun getAdsorbRadius(position: StationInfo, defaultRadius: Int, maxRadius: Int): Int {
        var radius = defaultRadius
        if (!isSupportVisibleZoomIndex()) return radius
        try {
            val centerPoint =
                StationInfo(position.lat, position.lon, "")
            //选择屏幕左上角
            val leftLeftPosition = Point(0, 0).run { fromScreenLocation(this) }
            //计算两个点之间的距离
            calculateDistance(
                leftLeftPosition,
                centerPoint
            ).let {
                if (it < maxRadius) {
                    radius = it.toInt()
                }
            }
            ALog.i("MapViewController", "getRadius:$radius")
        } catch (e: Exception) {
            ALog.e("MapViewController", "getRadius:$e")
        }
        return radius
    }

    override fun refreshZIndex(status: String) {
        mapZIndexManager.refreshZIndex(status)
    }

    /**
     * Marker lookup, visibility and moves are all keyed by tag inside MapZIndexManager.
     */
    override fun removeMarker(tag: String) {
        mapZIndexManager.removeMarker(tag)
    }

    override fun isMarkerVisible(tag: String) = mapZIndexManager.isMarkerVisible(tag)

    override fun updateMarkerPos(tag: String, stationInfo: StationInfo) {
        mapZIndexManager.updateMarkerPos(tag, stationInfo)
    }

    /**
     * The pending second pass is cancelled and both animation callbacks are dropped, so the weak
     * wrappers can no longer reach them. The z-index manager and the circle are destroyed, and the
     * location observer is detached.
     */
    override fun onDestroyView() {
        cancelZoomJob()
        mapAnimationCallback = null
        mapAnimationCallbackAdjustZoom = null
        mapZIndexManager.onDestroy()
        locationCircle.onDestroy()
        stationInfoObserver?.let {
            ServiceManager.getInstance().getService(AMapLocationService::class.java).getCurrentPosLiveData()
                .removeObserver(it)
        }
    }

    /**
     * Forwards finish and cancel only while the wrapped callback is still reachable; once it has
     * been collected or was null, both events are ignored.
     */
    open class AMapCancelableCallback(callback: MapAnimationCallback?) : AMap.CancelableCallback {
        private val weakCallback = WeakReference(callback)
        override fun onFinish() {
            weakCallback.get()?.onFinish()
        }

        override fun onCancel() {
            weakCallback.get()?.onCancel()
        }
    }

}
