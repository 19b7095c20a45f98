/*
 * Coordinates choosing a point on the map by driving two sub-controllers, one for parking spaces
 * and one for curb points, from a single request. requestOptionalData resets the shared selection
 * state, then either replays data already fetched for a wider preloaded area or asks both
 * sub-controllers to draw fresh data for the adsorb radius. Afterwards it refreshes that preloaded
 * area when the center has drifted far enough. Both sub-controllers receive this instance, so they
 * can reach finallyStationInfo, lastAdsorbDistance, the status LiveData and animationEnable. Map
 * gesture events, observed for the fragment's view lifecycle, let both react to a press and pause
 * map animation until release.
 */
package ai.autox.android.xtaxi.passenger.order.control.manager

import ai.autox.android.xtaxi.core.livedata.NotifyOnceAndSyncLiveData
import ai.autox.android.xtaxi.core.servicemanager.ServiceManager
import ai.autox.android.xtaxi.passenger.BaseFragment
import ai.autox.android.xtaxi.passenger.api.map.MapAbility
import ai.autox.android.xtaxi.passenger.api.map.MapAbilityForParking
import ai.autox.android.xtaxi.passenger.api.map.MapService
import ai.autox.android.xtaxi.passenger.api.map.MapUtilService
import ai.autox.android.xtaxi.passenger.api.map.OperateLinesService
import ai.autox.android.xtaxi.passenger.api.order.CurrrentOrderService
import ai.autox.android.xtaxi.passenger.bean.map.data.RectangularArea
import ai.autox.android.xtaxi.passenger.bean.map.data.RectangularRange
import ai.autox.android.xtaxi.passenger.bean.order.StationInfo
import ai.autox.android.xtaxi.passenger.order.internalapi.MapAdsorbInterceptService
import ai.autox.android.xtaxi.passenger.utils.ALog

import android.graphics.Point

private const val TAG = "SelectPointOperateControl"

/**
 * 选点逻辑
 */
class SelectPointControl(
    private val fragment: BaseFragment,
    private val mapControl: MapAbilityForParking,
    private val pointType: Int,
    private val currentOrderControl: CurrrentOrderService,
    private var onChangeCallback: ((StationInfo?) -> Unit)? = null,
    private val mapAdsorbInterceptService: MapAdsorbInterceptService? = null,
) {


    //最终选定的站点
    @Volatile
    var finallyStationInfo: StationInfo? = null
    /**
     * Center of the most recent request, which processPreloadedData uses as the center of the next
     * preload.
     */
    private var lastCenterPoint: StationInfo? = null
    /**
     * Center and radius of the area last preloaded, with the radius in the same units as
     * calculateDistance. While either is null, cached data never counts as valid and the next
     * check always preloads.
     */
    private var preloadedCenterPoint: StationInfo? = null
    private var preloadedRadius: Int? = null
    private val operateLinesService: OperateLinesService = mapControl.operateLinesService

    //当前停车点选点分类
    enum class Status {
        NONE,
        CURB,
        SPACE,
        BOTH,
    }

    /**
     * These LiveData objects live here so that both sub-controllers can observe or set the same
     * values, because they receive this instance.
     */
    var curStatus = NotifyOnceAndSyncLiveData<Status>()
    var topTipVisible = NotifyOnceAndSyncLiveData<Boolean>()
    var headingSwitchVisible = NotifyOnceAndSyncLiveData<Boolean>()
    /**
     * Reset to Float.MAX_VALUE on each request so that no distance from an earlier center carries
     * over.
     */
    @Volatile
    var lastAdsorbDistance: Float = Float.MAX_VALUE

    //手势按下时关闭动画效果
    var animationEnable = true

    /**
     * Starts a new selection around centerPoint. It clears the chosen station, the status and the
     * adsorb distance first so nothing from the previous center survives. When the zoom does not
     * support the visible index, it falls back to curb-only mode by hiding lines, the top tip and
     * the floor switcher before any data is requested.
     */
    fun requestOptionalData(centerPoint: StationInfo, isNeedMove: Boolean = true) {
        ALog.i(TAG, "requestOptionalData:$centerPoint,$isNeedMove")
        lastCenterPoint = centerPoint
        curStatus.value = Status.NONE
        lastAdsorbDistance = Float.MAX_VALUE
        finallyStationInfo = null
        val radius = mapControl.getAdsorbRadius(centerPoint)
        if (mapControl.isSupportVisibleZoomIndex().not()) {
            operateLinesService.setPolyLineStatus(false, false)
            topTipVisible.value = false
            curStatus.value = Status.CURB
            parkingOperateControl.floorSwitchManager.hide()
        }
        processSelectPointRequest(centerPoint, radius, isNeedMove)
    }


    /**
     * Runs only when zoomed in to at least VISIBLE_ZOOM_VALUE. The new center and radius are
     * stored before both requests go out, so the next call compares against them.
     */
    private fun processPreloadedData() {
        if (lastCenterPoint != null && mapControl.finallyZoomIndex() >= MapAbility.VISIBLE_ZOOM_VALUE) {
            if (isNeedPreloadedData(lastCenterPoint, preloadedCenterPoint, preloadedRadius)) {
                ALog.i(TAG, "processPreloadedData")
                preloadedCenterPoint = lastCenterPoint
                preloadedRadius = getPreloadedRadius(preloadedCenterPoint)//以屏幕左上角到中心点距离的4倍作为预载半径
                parkingOperateControl.requestPreloadedData(
                    preloadedCenterPoint!!,
                    preloadedRadius!!
                )
                curbOperateControl.requestPreloadedData(preloadedCenterPoint!!, preloadedRadius!!)
            }
        }
    }


    /**
     * Cached data is used only when the preloaded circle fully contains the adsorb circle;
     * otherwise both sub-controllers draw from scratch with the adsorb radius. Preloading is
     * checked after either path, so the current point is handled first.
     */
    private fun processSelectPointRequest(
        currentPoint: StationInfo,
        radius: Int,
        isNeedMove: Boolean = true
    ) {
        val isValid =
            isPreloadedDataValid(currentPoint, radius, preloadedCenterPoint, preloadedRadius)
        if (isValid) {
            parkingOperateControl.processPreloadedData(currentPoint, isNeedMove)
            curbOperateControl.processPreloadedData(currentPoint, isNeedMove)
        } else {
            parkingOperateControl.drawOperateSpace(currentPoint, isNeedMove, radius)
            curbOperateControl.drawOperateCurb(currentPoint, radius, isNeedMove)
        }
        processPreloadedData()
        ALog.i(TAG, "processSelectPointRequest:$isValid")
    }


    private val mapUtils: MapUtilService = ServiceManager.getInstance().getService(MapService::class.java).mapUtils

    //如果当前点超过预载半径一半距离重新预载
    private fun isNeedPreloadedData(
        currentPoint: StationInfo?,
        preloadedCenterPoint: StationInfo?,
        preloadedRadius: Int?
    ): Boolean {
        // A null current point never triggers a preload. With nothing preloaded yet, any point
        // does.
        if (currentPoint == null)
            return false
        if (preloadedCenterPoint == null || preloadedRadius == null)
            return true

        val distance = mapUtils.calculateDistance(currentPoint, preloadedCenterPoint)
        // preloadedRadius / 2 is integer division. With 1200, a move of 600.5 reloads and one of
        // 600 does not; with 1201 the threshold is also 600.
        return distance > preloadedRadius / 2 || distance == 0f // == 0表示为手势暂未移动过，初次加载数据
    }

    //预载范围未覆盖CheckingRadius则返回false
    private fun isPreloadedDataValid(
        currentPoint: StationInfo,
        currentRadius: Int,
        preloadedCenterPoint: StationInfo?,
        preloadedRadius: Int?
    ): Boolean {
        if (preloadedCenterPoint == null || preloadedRadius == null)
            return false
        // The adsorb circle must fit inside the preloaded one. With preloadedRadius 1200 and
        // currentRadius 300, a center up to 900 away still qualifies, and one 901 away does not.
        val distance = mapUtils.calculateDistance(currentPoint, preloadedCenterPoint)
        if (distance == 0f)// == 0表示为手势暂未移动过，初次加载数据
            return false
        return currentRadius + distance <= preloadedRadius
    }


    //屏幕左上角到中心点的距离乘以4作为预载半径，最小为默认半径
    private fun getPreloadedRadius(
        preloadedCenterPoint: StationInfo?
    ): Int {
        // Lower bound for the result, also returned when there is no center or when the distance
        // lookup throws.
        val defaultRadius = 1200
        val curRadius = preloadedCenterPoint?.let {
            try {
                val metersPerPixel =
                    mapUtils.calculateDistance(mapControl.fromScreenLocation(Point(0, 0)), it)
                // toInt truncates before multiplying, so a distance of 312.7 gives 312 * 4 = 1248.
                metersPerPixel.toInt() * 4
            } catch (e: Exception) {
                ALog.e(TAG, "getPreloadedRadius:$e")
                null
            }
        }
        // A small computed value is raised to the default, for example 250 * 4 = 1000 becomes
        // 1200.
        val resRadius = curRadius?.let {
            maxOf(defaultRadius, it)
        } ?: defaultRadius
        ALog.i(TAG, "getPreloadedRadius:$resRadius,$curRadius")
        return resRadius
    }


    /**
     * Returns null rather than false when there is no range. All four bounds are inclusive, so a
     * point exactly on an edge counts as inside.
     */
    fun isPointInsideRectangularArea(
        stationInfo: StationInfo,
        range: RectangularRange?
    ): Boolean? {
        return if (range == null) {
            null
        } else {
            range.minLatitude <= stationInfo.lat && stationInfo.lat <= range.maxLatitude
                    && stationInfo.lon >= range.minLongitude && stationInfo.lon <= range.maxLongitude
        }
    }

    //topleft、topRight、bottomRight、bottomLeft
    fun getRectangularRange(area: RectangularArea?): RectangularRange? {
        if (area == null) {
            ALog.e(TAG, "getRectangularRange null")
            return null
        }
        // Taking the min and max over all four corners makes the result independent of which
        // corner holds which coordinate. The box is the axis-aligned bounding box, so it can be
        // larger than a rotated area.
        val minLatitude = minOf(
            area.topLeft.lat,
            area.topRight.lat,
            area.bottomRight.lat,
            area.bottomLeft.lat
        )
        val maxLatitude = maxOf(
            area.topLeft.lat,
            area.topRight.lat,
            area.bottomRight.lat,
            area.bottomLeft.lat
        )
        val minLongitude = minOf(
            area.topLeft.lon,
            area.topRight.lon,
            area.bottomRight.lon,
            area.bottomLeft.lon
        )
        val maxLongitude = maxOf(
            area.topLeft.lon,
            area.topRight.lon,
            area.bottomRight.lon,
            area.bottomLeft.lon
        )
        return RectangularRange(minLatitude, maxLatitude, minLongitude, maxLongitude)
    }

    /**
     * Releases only the two sub-controllers; the gesture observer is bound to the fragment's view
     * lifecycle instead.
     */
    fun onDestroy() {
        parkingOperateControl.onDestroy()
        curbOperateControl.onDestroy()
    }

    //停车位选点管理
    val parkingOperateControl: ParkingOperateControl by lazy {
        // Created on first access with the same arguments as the curb controller;
        // requestOptionalData, the gesture observer and onDestroy all reach it.
        ParkingOperateControl(
            this,
            fragment,
            mapControl,
            pointType,
            currentOrderControl,
            onChangeCallback,
            mapAdsorbInterceptService,
        )
    }

    //路边点选点管理
    val curbOperateControl: CurbOperateControl
    init {
        // Built here, after every property declared above has been initialized, because it
        // receives this instance while construction is still running.
        curbOperateControl = CurbOperateControl(
            this,
            fragment,
            mapControl,
            pointType,
            currentOrderControl,
            onChangeCallback,
            mapAdsorbInterceptService,
        )

        // 1：手势按下，2：手势抬起
        mapControl.gestureType().observe(fragment.viewLifecycleOwner) { gesture ->
            when (gesture) {
                2 -> {
                    ALog.i(TAG, "GESTURE_UP")
                    // Release only re-enables animation and starts no new request.
                    animationEnable = true
                }

                1 -> {
                    ALog.i(TAG, "GESTURE_DOWN")
                    // Both sub-controllers handle the press before animation is disabled and any
                    // running map animation is stopped.
                    parkingOperateControl.processGestureDown()
                    curbOperateControl.processGestureDown()
                    animationEnable = false
                    mapControl.stopAnimation()
                }

                else -> {

                }
            }
        }
    }
}
