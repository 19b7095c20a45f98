/*
 * Adapts a Google Map held in a GMapContext to the MapAbility interface: it moves and fits the
 * camera, converts between screen points and StationInfo, draws the user's location icon and
 * circle, and passes camera and touch events on to registered listeners. A call that needs the map
 * before it has loaded is stored in one of four single-slot Runnables (center point, camera,
 * location, stop animation), and the ensureGoogleMap callback set up in init runs and clears them.
 * Each slot keeps only the latest request, so an earlier pending call is replaced. Camera jobs
 * also wait until the map view is laid out, and a global layout listener retries them. When
 * adjustZoom asks to save, the next camera idle records the resulting position so that
 * restoreLastZoom can return to it.
 */
package ai.autox.android.xtaxi.passenger.map.control.pagecontrol

import ai.autox.android.xtaxi.core.livedata.LiveDataEnhancerAbility
import ai.autox.android.xtaxi.core.livedata.NotifyOnceAndSyncLiveData
import ai.autox.android.xtaxi.core.servicemanager.ServiceManager
import ai.autox.android.xtaxi.core.utils.ResContext
import ai.autox.android.xtaxi.core.utils.ResUtils
import ai.autox.android.xtaxi.core.utils.isMainThread
import ai.autox.android.xtaxi.passenger.api.map.LocationService
import ai.autox.android.xtaxi.passenger.api.map.MapAbility
import ai.autox.android.xtaxi.passenger.api.map.MapAnimationCallback
import ai.autox.android.xtaxi.passenger.api.map.MapCamerachangeListener
import ai.autox.android.xtaxi.passenger.api.map.ZIndexService
import ai.autox.android.xtaxi.passenger.bean.map.data.MapCameraPostion
import ai.autox.android.xtaxi.passenger.bean.map.data.RectangularArea
import ai.autox.android.xtaxi.passenger.bean.order.StationInfo
import ai.autox.android.xtaxi.passenger.bean.voice.PositionBody
import ai.autox.android.xtaxi.passenger.map.BuildConfig
import ai.autox.android.xtaxi.passenger.map.R
import ai.autox.android.xtaxi.passenger.map.control.GMapLocationManager
import ai.autox.android.xtaxi.passenger.map.domian.controller.api.GMapService
import ai.autox.android.xtaxi.passenger.map.domian.controller.api.GooleMapLocationService
import ai.autox.android.xtaxi.passenger.map.ui.mapwidget.GMapLocationCircle
import ai.autox.android.xtaxi.passenger.map.ui.mapwidget.GMapLocationIcon
import ai.autox.android.xtaxi.passenger.map.utils.toGoogleLatlng
import ai.autox.android.xtaxi.passenger.map.utils.toStationInfo
import ai.autox.android.xtaxi.passenger.utils.ALog
import ai.autox.android.xtaxi.passenger.utils.StationInfoObserver

import android.graphics.Point
import android.graphics.Rect
import android.view.MotionEvent
import android.view.View
import android.view.ViewTreeObserver

import com.google.android.gms.maps.CameraUpdate
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds

import kotlin.math.max

open class GMapViewController constructor(protected val mapContext: GMapContext):
    MapAbility,
    GoogleMap.OnCameraIdleListener,
    GoogleMap.OnCameraMoveListener,
    GoogleMap.OnCameraMoveCanceledListener, GoogleMap.OnCameraMoveStartedListener, View.OnTouchListener {
    companion object {
        const val TAG = "GMapViewController"
    }

    /**
     * Pending camera job from moveSelectPoint or adjustZoom; whichever was called last before the
     * map was ready wins, and execCameraTask runs it.
     */
    private var cameraTask: Runnable? = null
    private var centerPointTask: Runnable? = null
    private var isMyLocationEnabled = false
    private var isShowLocationCircle = false
    /**
     * These two fields and lastCameraUpdate are written together in onCameraChangeFinish, and only
     * when needSave is set.
     */
    private var lastCameraPos: LatLng? = null
    private var lastCameraUpdate: CameraUpdate? = null
    private var locationTask: Runnable? = null
    /**
     * Set by adjustZoom and cleared by the next camera idle, so only the idle that follows a
     * saving adjustZoom records the position.
     */
    private var needSave = false
    private var stopAnimationTask: Runnable? = null
    /**
     * Keyed by listener name, so registering a second listener with the same name replaces the
     * first.
     */
    private val mapCameraListeners = HashMap<String, MapCamerachangeListener>()
    private val gestureTypeData = NotifyOnceAndSyncLiveData<Int>()


    /**
     * A cy of zero or below falls back to three eighths of the display height; on a 2000 px
     * display that gives y = 750, so the rectangle that isContainsPoint tests is 1500 px tall.
     */
    override fun setPointToCenter(cx: Int, cy: Int, callback: (() -> Unit)?) {
        val y = if (cy > 0) {
            cy
        } else {
            val y = (ResContext.displayMetrics.heightPixels * .75 / 2).toInt()
            ALog.e(TAG, "cy=$cy y=$y")
            y
        }
        this.mapViewRect = Rect(0, 0, ResContext.displayMetrics.widthPixels, y * 2)

        // The padding and the view tag need the loaded map, so before loading the same three steps
        // are stored in centerPointTask.
        if (mapContext.lifecycleManager.hasLoaded()) {
            setMapViewPadding(y)
            mapContext.mapView.setTag(R.id.refresh_map_pick,true)
            callback?.invoke()
        } else {
            this.centerPointTask = Runnable {
                setMapViewPadding(y)
                mapContext.mapView.setTag(R.id.refresh_map_pick,true)
                callback?.invoke()
            }
        }


    }

    /**
     * Bottom padding leaves a padded area 2 * cy high, so the padded centre sits at cy; on a 2000
     * px screen with cy = 750 the bottom padding is 500.
     */
    private fun setMapViewPadding(cy: Int) {
        mapContext.googleMap.setPadding(0, 0, 0, ResUtils.getScreenHeight(mapContext.ctx) - cy *2)
    }

    /**
     * Runs the stored job once and then drops it, so a later map-ready callback cannot repeat it;
     * the other exec helpers follow the same pattern.
     */
    private fun execCenterPointTask() {
        this.centerPointTask?.run()
        this.centerPointTask = null
    }

    private fun execStopAnimationTask() {
        this.stopAnimationTask?.run()
        this.stopAnimationTask = null
    }



    /**
     * Called on every layout pass until execCameraTask succeeds and removes it.
     */
    private var mapViewGlobalLayoutListener: ViewTreeObserver.OnGlobalLayoutListener =
        ViewTreeObserver.OnGlobalLayoutListener { execCameraTask() }


    /**
     * Both checks are required: the map must be loaded and the view must have a laid-out size. If
     * either fails, the job stays pending and the listener keeps it retrying on later layouts.
     */
    private fun execCameraTask() {
        if (this.mapContext.mapView.isLaidOut && mapContext.lifecycleManager.hasLoaded()) {
            this.cameraTask?.run()
            this.cameraTask = null
            this.mapContext.mapView.viewTreeObserver.removeOnGlobalLayoutListener(mapViewGlobalLayoutListener)
        }
    }

    private fun execLocationTask() {
        this.locationTask?.run()
        this.locationTask = null
    }


    override fun moveSelectPoint(
        stationInfo: StationInfo,
        zoom: Float,
        isAnimation: Boolean,
        animationCallback: MapAnimationCallback?
    ) {
        // Moves only when the target or the zoom differs from the current camera. When both
        // already match, an animated request reports onFinish at once. A non-animated move never
        // calls animationCallback.
        val needJob = Runnable {
            val currentStation = mapContext.googleMap.cameraPosition.target.toStationInfo()
            // Targets are compared after conversion to StationInfo, so the comparison uses
            // StationInfo equality and not raw LatLng values.
            if (stationInfo != currentStation || zoom != mapContext.googleMap.cameraPosition.zoom) {
                if (isAnimation) {
                    mapContext.googleMap.animateCamera(
                        CameraUpdateFactory.newLatLngZoom(stationInfo.toGoogleLatlng(), zoom),
                        250,
                        object : GoogleMap.CancelableCallback {
                            override fun onCancel() {
                                animationCallback?.onCancel()
                            }

                            override fun onFinish() {
                                animationCallback?.onFinish()
                            }

                        })
                } else {
                    mapContext.googleMap.moveCamera(
                        CameraUpdateFactory.newLatLngZoom(
                            stationInfo.toGoogleLatlng(),
                            zoom
                        )
                    )
                }
            } else {
                if (isAnimation && animationCallback != null) {
                    animationCallback.onFinish()
                }
            }
        }

        // This path checks only that the map has loaded; a deferred job waits in cameraTask for
        // execCameraTask.
        if (mapContext.lifecycleManager.hasLoaded()) {
            needJob.run()
        } else {
            this.cameraTask = needJob
        }
    }

    /**
     * Before loading, the stop request is kept in stopAnimationTask and runs from the map-ready
     * callback.
     */
    override fun stopAnimation() {
        val needJob = Runnable { mapContext.googleMap.stopAnimation() }

        if (mapContext.lifecycleManager.hasLoaded()) {
            needJob.run()
        } else {
            this.stopAnimationTask = needJob
        }
    }

    override fun adjustZoom(
        latLngs: Array<out StationInfo?>,
        paddingStart: Int,
        paddingEnd: Int,
        paddingTop: Int,
        paddingBottom: Int,
        isAnimate: Boolean,
        needSave: Boolean,
        callback: ((list: List<StationInfo?>, canceled: Boolean) -> Unit)?
    ) {
        // LatLngBounds.Builder.build() throws when no point was included, so an array with no
        // non-null point does nothing.
        if (latLngs.all { it == null }) {
            return
        }
        // Only non-null entries go into the bounds, and the one padding passed to newLatLngBounds,
        // the larger of paddingStart and paddingEnd, applies to all four sides.
        val needJob = Runnable {
            val boundsBuilder = LatLngBounds.Builder()
            latLngs.forEach {
                if (it != null) {
                    boundsBuilder.include(it.toGoogleLatlng())
                }
            }
            // Set inside the job, so a deferred adjustZoom changes needSave only when it actually
            // runs.
            this.needSave = needSave
            val newLatLngBounds = CameraUpdateFactory.newLatLngBounds(
                boundsBuilder.build(),
                max(paddingStart, paddingEnd)
            )
            if (isAnimate) {
                mapContext.googleMap.animateCamera(
                    newLatLngBounds,
                    250,
                    object : GoogleMap.CancelableCallback {
                        override fun onCancel() {
                            // The callback receives the whole input array, null entries included.
                            callback?.invoke(latLngs.toMutableList(), false)
                        }

                        override fun onFinish() {
                            callback?.invoke(latLngs.toMutableList(), true)
                        }
                    }
                )
            } else {
                // The non-animated path does not invoke the callback.
                mapContext.googleMap.moveCamera(newLatLngBounds)
            }
        }


        // newLatLngBounds with padding needs a map view that already has its size, so this path
        // also waits for layout.
        if (mapContext.lifecycleManager.hasLoaded() && this.mapContext.mapView.isLaidOut) {
            needJob.run()
        } else {
            this.cameraTask = needJob
            // Removing first keeps the listener registered only once when adjustZoom is called
            // repeatedly before layout.
            this.mapContext.mapView.viewTreeObserver.removeOnGlobalLayoutListener(
                mapViewGlobalLayoutListener
            )
            this.mapContext.mapView.viewTreeObserver.addOnGlobalLayoutListener(
                mapViewGlobalLayoutListener
            )
        }
    }

    override fun cancelZoomJob() {
    }

    override fun calculateDistance(point1: StationInfo, point2: StationInfo): Float {
        return ServiceManager.getInstance().getService(GMapService::class.java).mapUtils.calculateDistance(point1,point2)
    }


    /**
     * Returns true whenever the map is loaded and a saved update exists, even if the camera
     * already sits at the saved target and zoom and nothing moves; otherwise it returns false.
     */
    override fun restoreLastZoom(isAnimation: Boolean): Boolean {
        if (mapContext.lifecycleManager.hasLoaded()) {
            this.lastCameraUpdate?.apply {
                val currentStation = mapContext.googleMap.cameraPosition.target.toStationInfo()
                // lastCameraZoom starts at -1f, but lastCameraUpdate is only non-null after a
                // save, and that save also sets a real zoom.
                if (currentStation != lastCameraPos?.toStationInfo() || lastCameraZoom != mapContext.googleMap.cameraPosition.zoom) {
                    if (isAnimation) {
                        mapContext.googleMap.animateCamera(this, 250, null)
                    } else {
                        mapContext.googleMap.moveCamera(this)
                    }
                }
                return true
            }

        }
        return false
    }

    /**
     * After this call restoreLastZoom returns false until another saving adjustZoom finishes.
     */
    override fun clearLastCameraUpdate() {
       this.lastCameraUpdate =null
    }

    override fun isEqualsCameraUpdate(): Boolean {
        return false
    }



    /**
     * Before loading, only the latest enable request is kept in locationTask.
     */
    override fun setLocationEnable(showIcon: Boolean, showCircle: Boolean) {
        if (mapContext.lifecycleManager.hasLoaded()) {
            ensureChangeLocation(showIcon, showCircle)
        } else {
            this.locationTask = Runnable { ensureChangeLocation(showIcon, showCircle) }
        }
    }

    /**
     * The circle flag is stored on every call, but the observer is added or removed only when
     * showIcon changes, so repeating the same showIcon does not register it twice.
     */
    private fun ensureChangeLocation(showIcon: Boolean, showCircle: Boolean) {
        this.isShowLocationCircle = showCircle
        if (isMyLocationEnabled != showIcon) {
            this.isMyLocationEnabled = showIcon
            if (this.isMyLocationEnabled) {
                ServiceManager.getInstance().getService(GooleMapLocationService::class.java)
                    .getCurrentPosLiveData().observeForever(
                    this.stationInfoObserver
                )
            } else {
                deactivate()
            }
        }
    }

    /**
     * Reading the lazy locationCircle here creates it, and registers its z-index service, if it
     * was never used; the next line then removes that service again.
     */
    private fun deactivate() {
        removeZIndexService(this.locationCircle)
        this.locationIcon.onDestroy()
        this.locationCircle.onDestroy()
        ServiceManager.getInstance().getService(GooleMapLocationService::class.java)
            .getCurrentPosLiveData().removeObserver(
            this.stationInfoObserver
        )
        this.locationTask = null
    }


    /**
     * Clears pending camera, location and center jobs so they cannot run against a destroyed view;
     * stopAnimationTask is left as it is.
     */
    override fun onDestroyView() {
        deactivate()
        this.cameraTask = null
        this.locationTask = null
        this.centerPointTask = null
    }



    override fun gestureType(): LiveDataEnhancerAbility<Int> {
        return gestureTypeData
    }

    /**
     * Tests against mapViewRect, which covers the full display until setPointToCenter resizes it.
     */
    override fun isContainsPoint(screenPoint: Point): Boolean {
        return mapViewRect.contains(screenPoint.x,screenPoint.y)
    }

    /**
     * Only the height changes in setPointToCenter; the width always stays the display width.
     */
    protected var mapViewRect = Rect(0,0,ResContext.displayMetrics.widthPixels,ResContext.displayMetrics.heightPixels)
    override fun getVisibleRectangularArea(): RectangularArea? {
        return null
    }

    /**
     * Changes to the listener map run on the main thread, posted through the global handler when
     * called from another thread, so they do not overlap the camera callbacks that iterate it.
     */
    override fun manageOnCameraChangeListener(listener: MapCamerachangeListener, isRemove: Boolean) {
        val runnable = Runnable {
            if(isRemove){
                mapCameraListeners.remove(listener.getListenerName())
            }else{
                mapCameraListeners.put(listener.getListenerName(),listener)
            }
        }
        if (isMainThread()) {
            runnable.run()
        } else {
            ResContext.globalHandler.post(runnable)
        }
    }

    /**
     * finallyZoomIndex is refreshed on every camera idle, while lastCameraZoom changes only on a
     * saving idle.
     */
    private var lastCameraZoom = -1f
    private var finallyZoomIndex = MapAbility.VISIBLE_ZOOM_VALUE
    override fun finallyZoomIndex(): Float {
        return finallyZoomIndex
    }

    override fun isSupportVisibleZoomIndex(): Boolean {
        return false
    }

    /**
     * With isSupportVisibleZoomIndex as defined here returning false, defaultRadius is returned.
     * Otherwise the radius is the distance from the screen's top-left corner to the position, used
     * only when it is below maxRadius and truncated, so 123.9 becomes 123.
     */
    override fun getAdsorbRadius(
        position: StationInfo,
        defaultRadius: Int,
        maxRadius: Int
    ): Int {
        if (!isSupportVisibleZoomIndex()) {
            return defaultRadius
        }
        var realRadius = defaultRadius
        // fromScreenLocation throws in debug builds before the map loads; the catch then keeps
        // defaultRadius.
        try {
            val centerPoint = StationInfo(position.lat,position.lon,"")
            val leftPoi = fromScreenLocation(Point(0,0))
            val leftRadius = calculateDistance(leftPoi,centerPoint)
            if (leftRadius < maxRadius) {
                realRadius = leftRadius.toInt()
            }
            ALog.i(TAG, "getRadius:$realRadius")
        } catch (e: Exception) {
            ALog.e(TAG, "getRadius:$e")
        }
        return realRadius
    }


    /**
     * Before the map loads, debug builds throw, while release builds log and return a fixed
     * StationInfo that does not depend on the point.
     */
    override fun fromScreenLocation(point: Point): StationInfo {

        if (mapContext.lifecycleManager.hasLoaded()) {
            val from = mapContext.googleMap.projection.fromScreenLocation(point)
            return from.toStationInfo()
        }
        ALog.e(TAG,"googlemap is not loaded fromScreenLocation err origin point=$point" )
        if(BuildConfig.DEBUG){
            throw IllegalStateException("GMapViewController.fromScreenLocation must be after googlemap loaded")
        }
        return StationInfo(1.0,2.0,"")
    }

    /**
     * Before loading, release builds return a Point made from the truncated lat and lon, so lat
     * 22.5 and lon 114.1 give Point(22, 114).
     */
    override fun toScreenLocation(info: StationInfo): Point {

       if (mapContext.lifecycleManager.hasLoaded()) {
           return mapContext.googleMap.projection.toScreenLocation(info.toGoogleLatlng())
       }
        if(BuildConfig.DEBUG){
            throw IllegalStateException("GMapViewController.toScreenLocation must be after googlemap loaded")
        }
       return Point(info.lat.toInt(),info.lon.toInt())
    }

    /**
     * This and the next five methods forward unchanged to the context's mapZIndexManager.
     */
    override fun addZIndexService(zIndexService: ZIndexService) {
        mapContext.mapZIndexManager.addZIndexService(zIndexService)
    }

    override fun removeZIndexService(zIndexService: ZIndexService) {
        mapContext.mapZIndexManager.removeZIndexService(zIndexService)
    }

    override fun refreshZIndex(status : String) {
        mapContext.mapZIndexManager.refreshZIndex(status)
    }

    override fun removeMarker(tag: String) {
        mapContext.mapZIndexManager.removeMarker(tag)
    }

    override fun isMarkerVisible(tag: String): Boolean {
        return mapContext.mapZIndexManager.isMarkerVisible(tag)
    }

    override fun updateMarkerPos(tag: String, stationInfo: StationInfo) {
        mapContext.mapZIndexManager.updateMarkerPos(tag,stationInfo)
    }

    override fun getPositionBody(): PositionBody? {
        return null
    }
    //地图在用户完成移动或缩放时触发该事件
    override fun onCameraIdle() {
        onCameraChangeFinish()
    }

    /**
     * Listeners receive the final target and zoom as a MapCameraPostion; the save step runs before
     * they are notified, so a listener calling restoreLastZoom sees the new saved position.
     */
    private fun onCameraChangeFinish() {
        val pos = mapContext.googleMap.cameraPosition
        this.finallyZoomIndex = pos.zoom
        if (this.needSave) {
            this.needSave = false
            this.lastCameraPos = pos.target
            this.lastCameraZoom = pos.zoom
            this.lastCameraUpdate = CameraUpdateFactory.newLatLngZoom(pos.target,pos.zoom)
        }
        this.mapCameraListeners.forEach {
            it.value.onCameraChangeFinish(
                MapCameraPostion(
                    pos.target.latitude,
                    pos.target.longitude,
                    pos.zoom
                )
            )
        }
    }
    //地图在移动时触发该事件
    override fun onCameraMove() {
        // Only signals that the camera moved; listeners get the position later, in
        // onCameraChangeFinish.
        this.mapCameraListeners.forEach {
            it.value.onCameraChange()
        }
    }
    /**
     * 暂时无用
     */
    override fun onCameraMoveCanceled() {
    }
    /**
     * 暂时无用
     */
    override fun onCameraMoveStarted(reason: Int) {
    }

    /**
     * Publishes 1 on a finger down and 2 on a finger up and ignores other actions. Returning false
     * leaves the event to the map, so gestures keep working.
     */
    override fun onTouch(v: View, event: MotionEvent?): Boolean {
        when(event?.action){
            MotionEvent.ACTION_DOWN->{
                this.gestureTypeData.setValue(1)
            }
            MotionEvent.ACTION_UP->{
                this.gestureTypeData.setValue(2)
            }
        }
        return false
    }

    /**
     * Created on first use, which is either the first location update or deactivate.
     */
    private val locationIcon: GMapLocationIcon by lazy { GMapLocationIcon(mapContext) }
    private val locationCircle: GMapLocationCircle by lazy {
        val gMapLocationCircle = GMapLocationCircle(this.mapContext)
        addZIndexService(gMapLocationCircle)
        gMapLocationCircle
    }

    /**
     * Ignores the StationInfo it is passed and redraws from the location manager's last location.
     * The service is cast to GMapLocationManager, so any other implementation would throw here.
     */
    private var stationInfoObserver = object : StationInfoObserver() {
        override fun onStationInfoChange(stationInfo: StationInfo) {
            val locationManager =
                ServiceManager.getInstance().getService(GooleMapLocationService::class.java) as GMapLocationManager
            val amapLocation = locationManager.lastGMapLocation
            if (amapLocation != null) {
                locationIcon.updateLocationIcon(
                    LatLng(
                        amapLocation.latitude,
                        amapLocation.longitude
                    ), true
                )
                // The circle is still passed the position when isShowLocationCircle is false, and
                // the flag decides whether it is drawn.
                locationCircle.drawLocationCircle(
                    LatLng(
                        amapLocation.latitude,
                        amapLocation.longitude
                    ), isShowLocationCircle
                )
            }
        }
    }

    // Runs after all properties above are initialized
    init {
        // The map-ready callback flushes all four pending slots, so calls made while the map was
        // still loading take effect in this order.
        mapContext.ensureGoogleMap {
            execCenterPointTask()
            execCameraTask()
            execLocationTask()
            execStopAnimationTask()
        }
        // Keeps execCameraTask retrying on layout passes until a camera job has run after both
        // loading and layout.
        mapContext.mapView.viewTreeObserver.addOnGlobalLayoutListener(this.mapViewGlobalLayoutListener)
        val locationService =
            ServiceManager.getInstance().getService(LocationService::class.java)

        // Before any successful location, the camera starts at the service's default position;
        // because the map is usually not loaded yet, this normally lands in cameraTask.
        if (locationService.isNeverLocationSuccess()) {
            moveSelectPoint(locationService.getDefaultPos(""))
        }
    }
}
