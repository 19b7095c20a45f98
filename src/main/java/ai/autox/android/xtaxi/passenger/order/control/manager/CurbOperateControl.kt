/*
 * Loads the operating curb lanes around a point, caches the response with its point and move flag,
 * and turns it into a selected curb point according to SelectPointControl.curStatus. Data arrives
 * by two paths: requestPreloadedData fetches ahead and processPreloadedData consumes that data or
 * waits for it, while drawOperateCurb fetches directly. Both paths end in processOnNext, which
 * caches the response and calls processCurbListsByStatus, and the same cache is replayed whenever
 * curStatus changes. The nearest visible point is computed in a Default coroutine; then, on the
 * main thread, the marker, camera, top tip flag and onChangeCallback are updated. Errors report
 * null.
 */
package ai.autox.android.xtaxi.passenger.order.control.manager

import ai.autox.android.xtaxi.core.livedata.ValueChangeNotifyObserver
import ai.autox.android.xtaxi.core.servicemanager.ServiceManager
import ai.autox.android.xtaxi.passenger.BaseFragment
import ai.autox.android.xtaxi.passenger.api.map.MapAbility
import ai.autox.android.xtaxi.passenger.api.map.MapAbilityForParking
import ai.autox.android.xtaxi.passenger.api.map.MapAnimationCallback
import ai.autox.android.xtaxi.passenger.api.map.MapService
import ai.autox.android.xtaxi.passenger.api.map.MapUtilService
import ai.autox.android.xtaxi.passenger.api.map.OperateLinesService
import ai.autox.android.xtaxi.passenger.api.order.CurrrentOrderService
import ai.autox.android.xtaxi.passenger.bean.base.BaseResponse
import ai.autox.android.xtaxi.passenger.bean.map.response.OperationLane
import ai.autox.android.xtaxi.passenger.bean.map.response.OperationLaneCollection
import ai.autox.android.xtaxi.passenger.bean.order.StationInfo
import ai.autox.android.xtaxi.passenger.order.internalapi.MapAdsorbInterceptService
import ai.autox.android.xtaxi.passenger.retrofitapi.map.MapApi
import ai.autox.android.xtaxi.passenger.utils.ALog

import androidx.lifecycle.lifecycleScope

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class CurbOperateControl(
    private val selectPointControl: SelectPointControl,
    private val fragment: BaseFragment,
    private val mapControl: MapAbilityForParking,
    private val pointType: Int,
    private val currentOrderControl: CurrrentOrderService,
    private var onChangeCallback: ((autoSelectPoint: StationInfo?) -> Unit)? = null,
    private val mapAdsorbInterceptService: MapAdsorbInterceptService? = null
) {
    /**
     * Lane polylines are drawn through the service provided by mapControl.
     */
    private val operateLinesService: OperateLinesService = mapControl.operateLinesService
    /**
     * Handle of the direct request started by drawOperateCurb; processGestureDown and onDestroy
     * dispose it.
     */
    var operatingLaneDispose: Disposable? = null
    private var curbListsJob: Job? = null

    @Volatile
    private var lastCurrentPoint: StationInfo? = null

    @Volatile
    private var lastCurbLists: MutableList<OperationLaneCollection>? = null

    @Volatile
    private var lastIsNeedMove: Boolean = true

    /**
     * Preload state: the pending request, a flag set while processPreloadedData waits for it, and
     * the stored response.
     */
    private var preloadedDisposable: Disposable? = null
    private var enablePreloadedOnNext: Boolean = false
    private var preloadedData: BaseResponse<OperationLane>? = null
    private val mapUtils: MapUtilService = ServiceManager.getInstance().getService(MapService::class.java).mapUtils

    private var bothStatusJob: Job? = null

    init {
        // Each change of curStatus replays the cached lanes under the new status.
        selectPointControl.curStatus.observeWithNotifyOnce(
            fragment.viewLifecycleOwner,
            object : ValueChangeNotifyObserver<SelectPointControl.Status?>() {
                override fun onValueChange(value: SelectPointControl.Status?) {
                    ALog.i("CurbOperateControl", "curStatus:$value")
                    processCurbListsByStatus()
                }
            },
            "getAdsorbService>curStatus"
        )
    }

    private fun processCurbListsByStatus() {
        val lastCurbListsTmp = lastCurbLists
        // Nothing is cached yet, or the cache was cleared while a request runs, so status changes
        // are ignored.
        if (lastCurbListsTmp == null) {
            ALog.i("CurbOperateControl", "processCurbListsByStatus>lastCurbLists>null")
            return
        }
        val curStatus = selectPointControl.curStatus.value
        when (curStatus) {
            // NONE leaves everything as it is.
            SelectPointControl.Status.NONE -> {

            }

            SelectPointControl.Status.CURB -> {
                processCurbLists(lastCurrentPoint, lastCurbLists, lastIsNeedMove)
            }

            // SPACE hides the lanes and selects no curb point.
            SelectPointControl.Status.SPACE -> {
                operateLinesService.setPolyLineStatus(false, false)
            }

            // BOTH lets a curb point win only if it is nearer than the last adsorbed one.
            SelectPointControl.Status.BOTH -> {
                processBothStatus()
            }

            else -> {
                ALog.i("CurbOperateControl", "processCurbListsByStatus>curStatus：$curStatus")
            }
        }
        ALog.i("CurbOperateControl", "processCurbListsByStatus:$curStatus")
    }

    private fun clearCurbStatusFlag() {
        // Called before every direct request so that a status change during the request cannot
        // replay lanes from an earlier point.
        lastCurrentPoint = null
        lastCurbLists = null
        lastIsNeedMove = true
    }

    private fun processBothStatus() {
        // Only the latest BOTH computation may finish; an earlier one is cancelled.
        bothStatusJob?.cancel()
        bothStatusJob = fragment.lifecycleScope.launch(Dispatchers.Default) {
            val autoPair = calculateRecentlyCurb(lastCurrentPoint, lastCurbLists)
            withContext(Dispatchers.Main) {
                if (autoPair == null) {
                    return@withContext
                }
                // Example: with lastAdsorbDistance 12.0 and a curb point at 8.5, 8.5 is stored and
                // the curb is processed; a curb point at 15.0 stops here. Float.MAX_VALUE means no
                // distance is stored yet, so any curb point is accepted.
                if (selectPointControl.lastAdsorbDistance == Float.MAX_VALUE || autoPair.second < selectPointControl.lastAdsorbDistance) {
                    selectPointControl.lastAdsorbDistance = autoPair.second
                } else {
                    ALog.i(
                        "CurbOperateControl",
                        "adsorb distance:${autoPair.second},${selectPointControl.lastAdsorbDistance}"
                    )
                    return@withContext
                }
                // The precomputed pair is passed in so processCurbLists does not search again.
                processCurbLists(
                    lastCurrentPoint,
                    lastCurbLists,
                    lastIsNeedMove,
                    autoPair
                )
                ALog.i("CurbOperateControl", "processBothStatus")
            }
        }
    }

    private fun processErrorByStatus() {
        when (selectPointControl.curStatus.value) {
            SelectPointControl.Status.CURB -> {
                processCurbStatusError()
            }

            SelectPointControl.Status.SPACE -> {
                processSpaceStatusError()
            }

            SelectPointControl.Status.BOTH -> {
                // In BOTH, a stored distance routes to the curb error and no stored distance to
                // the space error; both report null.
                if (selectPointControl.lastAdsorbDistance != Float.MAX_VALUE) {
                    processCurbStatusError()
                } else {
                    processSpaceStatusError()
                }
            }

            else -> {
                // NONE and null only log, with no callback.
                ALog.i(
                    "CurbOperateControl",
                    "processErrorByStatus:${selectPointControl.curStatus.value}"
                )
            }
        }
    }

    /**
     * 预加载运营沿线数据
     * @param radius 查询半径
     */
    fun requestPreloadedData(currentPoint: StationInfo, radius: Int) {
        // Any earlier preload is cancelled and its data dropped, so a waiting consumer only ever
        // gets this response.
        preloadedDisposable?.dispose()
        preloadedData = null
        val time = System.currentTimeMillis()
        preloadedDisposable =
            MapApi.service.getOperatingLane(currentPoint.lat, currentPoint.lon, radius)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    ALog.i(
                        "CurbOperateControl",
                        "requestPreloadedData time:${System.currentTimeMillis() - time},${enablePreloadedOnNext}"
                    )
                    preloadedData = it
                    // processPreloadedData came first and is waiting: the flag is cleared and the
                    // response is handled with the point and move flag that call recorded.
                    if (enablePreloadedOnNext) {
                        enablePreloadedOnNext = false
                        processOnNext(it, lastCurrentPoint, lastIsNeedMove)
                    }
                }, {
                    ALog.e("CurbOperateControl", "getOperatingLane error:$it")
                    // On error preloadedData stays null, and a waiting consumer gets the
                    // status-specific error callback.
                    if (enablePreloadedOnNext) {
                        enablePreloadedOnNext = false
                        processErrorByStatus()
                    }
                })
    }

    fun processPreloadedData(currentPoint: StationInfo?, isNeedMove: Boolean = true) {
        // Recorded first so that a preload response handled later uses this point.
        this.lastCurrentPoint = currentPoint
        this.lastIsNeedMove = isNeedMove
        // The response is re-wrapped in a new BaseResponse with the same fields; preloadedData
        // itself is kept, so later calls reuse it until requestPreloadedData runs again.
        val preloadedDataTmp = preloadedData?.let {
            BaseResponse(it.code, it.message, it.content, it.info)
        }
        if (preloadedDataTmp == null) {
            // No preload is pending (none made, it failed, or drawOperateCurb disposed it), so
            // nothing would answer the flag: fetch for this point instead.
            if (preloadedDisposable?.isDisposed != false) {
                if (currentPoint != null) {
                    drawOperateCurb(currentPoint, mapControl.getAdsorbRadius(currentPoint), isNeedMove)
                } else {
                    processErrorByStatus()
                }
                return
            }
            // Cached lanes are cleared so that status changes in the meantime do nothing, and the
            // flag makes the pending preload's subscriber process this call.
            this.lastCurbLists = null
            enablePreloadedOnNext = true
        } else {
            processOnNext(preloadedDataTmp, currentPoint, isNeedMove)
        }
    }

    fun drawOperateCurb(
        currentPoint: StationInfo?,
        radius: Int,
        isNeedMove: Boolean = true
    ) {
        // A null point is logged and returns without any callback.
        if (currentPoint == null) {
            ALog.e("CurbOperateControl", "drawOperateCurb>currentPoint>null")
            return
        }
        // Turning off the flag and disposing the preload stops a preload response from also being
        // processed after this direct fetch.
        enablePreloadedOnNext = false
        preloadedDisposable?.dispose()
        operatingLaneDispose?.dispose()
        clearCurbStatusFlag()
        val time = System.currentTimeMillis()
        operatingLaneDispose =
            MapApi.service.getOperatingLane(currentPoint.lat, currentPoint.lon, radius)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    ALog.i("CurbOperateControl", "drawOperateCurb:${System.currentTimeMillis() - time}")
                    // Uses the point and flag captured in this call, not the cached ones.
                    processOnNext(it, currentPoint, isNeedMove)
                }, {
                    processErrorByStatus()
                    ALog.e("CurbOperateControl", "getOperatingLane error:$it")
                })
    }

    private fun processOnNext(
        response: BaseResponse<OperationLane>,
        currentPoint: StationInfo?,
        isNeedMove: Boolean = true
    ) {
        // Only code 10000 with content is cached; otherwise the response is logged with no
        // callback. A null lane collection caches null, which processCurbListsByStatus then
        // ignores.
        if (response.code == 10000 && response.content != null) {
            val data = response.content?.operation_lane_collection
            this.lastCurbLists = data?.toMutableList()
            this.lastIsNeedMove = isNeedMove
            this.lastCurrentPoint = currentPoint
            processCurbListsByStatus()
        } else {
            ALog.e("CurbOperateControl", "getOperatingLane${response.code},${response.content}")
        }
    }

    internal fun processCurbLists(
        currentPoint: StationInfo?,
        data: MutableList<OperationLaneCollection>?,
        isNeedMove: Boolean = true,
        autoPair: Pair<StationInfo, Float>? = null
    ) {
        // Keeps only curbs with a point inside the visible rectangle; the result is null only when
        // data is null.
        val lists = getVisibleCurb(data)
        // The intercept service, when present, sees the visible lanes first and takes over
        // completely by returning true; this check runs even for a null point.
        if (mapAdsorbInterceptService?.processCurbLists(
                currentPoint,
                lists,
                isNeedMove
            ) == true
        ) {
            ALog.i("CurbOperateControl", "mapAdsorbService?.processCurbLists is true")
            return
        }
        if (currentPoint == null) {
            ALog.e("CurbOperateControl", "dealCurbList>null")
            return
        }
        // An empty list still enters here. The search returns null, so dealCurbAdsorbed only
        // resets the marker, or dealNotAdsorbedLogic reports null.
        if (lists != null) {
            // Cancelling keeps only the newest search, so an older one cannot overwrite the
            // marker.
            curbListsJob?.cancel()
            curbListsJob = fragment.lifecycleScope.launch(Dispatchers.Default) {
                val autoPairInner =
                    autoPair ?: calculateRecentlyCurb(currentPoint, lists)
                withContext(Dispatchers.Main) {
                    if (isNeedMove) {
                        dealCurbAdsorbed(autoPairInner?.first)
                    } else {
                        dealNotAdsorbedLogic(autoPairInner)
                    }
                    // The tip flag is raised and the visible lanes are redrawn after the point is
                    // handled.
                    selectPointControl.topTipVisible.value = true
                    drawPolyline(lists)
                }
            }
        } else {
            // Reached only when data was null: the tip flag is lowered and null is reported.
            selectPointControl.topTipVisible.value = false
            processCurbStatusError()
            ALog.e("CurbOperateControl", "dealCurbList>data is null")
        }
    }

    private fun getVisibleCurb(data: MutableList<OperationLaneCollection>?): MutableList<OperationLaneCollection>? {
        val time = System.currentTimeMillis()
        val resList = mutableListOf<OperationLaneCollection>()
        if (data == null) {
            ALog.i("CurbOperateControl", "getVisibleParkingSpaces>null")
            return null
        }
        val rectangularArea = mapControl.getVisibleRectangularArea()
        val rectangularRange = selectPointControl.getRectangularRange(rectangularArea)
        // One StationInfo is reused for every containment test.
        val stationInfo = StationInfo(0.0, 0.0, "")
        data.forEach { curb ->
            run {
                for (lane in curb.lane) {
                    stationInfo.lat = lane.lat
                    stationInfo.lon = lane.lon
                    val isContains = selectPointControl.isPointInsideRectangularArea(
                        stationInfo,
                        rectangularRange
                    )
                    // A null result from isPointInsideRectangularArea counts as inside; the break
                    // adds each curb at most once.
                    if (isContains != false) {
                        resList.add(curb)
                        break
                    }
                }
            }
        }
        ALog.i(
            "CurbOperateControl",
            "getVisibleCurb>${resList.size}，time:${System.currentTimeMillis() - time}"
        )
        return resList
    }

    fun dealNotAdsorbedLogic(autoPair: Pair<StationInfo, Float>?) {
        var hasAutoSelectPoint = true
        // Places the marker on the point without moving the camera and commits it as the final
        // station; with no point the marker is reset instead. The point, or null, is reported at
        // once.
        autoPair?.first?.let {
            mapControl.currentMarker.modifyCurMarker(it)
            selectPointControl.headingSwitchVisible.value = false
            selectPointControl.finallyStationInfo = it
        } ?: run {
            hasAutoSelectPoint = false
            mapControl.currentMarker.update(false, true, pointType)
        }
        mapControl.currentMarker.update(hasAutoSelectPoint, false, pointType)
        onChangeCallback?.invoke(autoPair?.first)
    }

    fun dealCurbAdsorbed(
        autoSelectPoint: StationInfo?
    ) {
        // For a null point the marker is reset and no callback is made.
        if (autoSelectPoint == null) {
            mapControl.currentMarker.update(false, false, pointType)
            return
        }
        // When animationEnable is false nothing happens and no callback is made.
        if (selectPointControl.animationEnable) {
            mapControl.moveSelectPoint(
                autoSelectPoint, mapControl.finallyZoomIndex()
                , true,
                object :
                    MapAnimationCallback {
                    // finallyStationInfo and the selected marker are committed only after the
                    // animation finishes; a cancelled animation reports the point without storing
                    // it.
                    override fun onFinish() {
                        ALog.i("CurbOperateControl", "dealCurbAdsorbed>onFinish")
                        selectPointControl.headingSwitchVisible.value = false
                        selectPointControl.finallyStationInfo = autoSelectPoint
                        mapControl.currentMarker.update(true, false, pointType)
                        onChangeCallback?.invoke(autoSelectPoint)
                    }

                    override fun onCancel() {
                        ALog.i("CurbOperateControl", "dealCurbAdsorbed>onCancel")
                        onChangeCallback?.invoke(autoSelectPoint)
                    }
                }
            )
        }
    }

    fun drawPolyline(lists: MutableList<OperationLaneCollection>?) {
        if (lists == null) {
            ALog.e("CurbOperateControl", "drawPolyline>lists is null")
            return
        }
        val start = System.currentTimeMillis()
        // savePolyline runs before the redraw; the lambda gives the service the current zoom test
        // for visibility.
        operateLinesService.savePolyline()
        operateLinesService.addPolylines(lists) {
            isVisibleZoomIndex()
        }
        val time = System.currentTimeMillis() - start
        ALog.i("CurbOperateControl", "drawPolyline time:$time")
    }

    // 计算手机所选点最近的沿线路段
    fun calculateRecentlyCurb(
        curStationInfo: StationInfo?,
        lists: MutableList<OperationLaneCollection>?
    ): Pair<StationInfo, Float>? {
        // Returns the nearest point across all lanes whose screen position
        // mapControl.isContainsPoint accepts, paired with its distance; the result is null when an
        // input is null or no point qualifies.
        if (curStationInfo == null || lists == null) {
            ALog.e("CurbOperateControl", "calculateRecentlyCurb>$curStationInfo,$lists")
            return null
        }
        val time = System.currentTimeMillis()
        // selectPointName carries over between points, so a curb without segment names gives its
        // points the name of the previous point, which may come from an earlier curb.
        var selectPointName = ""
        val tempInfo = StationInfo(0.0, 0.0, "")
        val hashMap = HashMap<StationInfo, Float>()
        lists.forEach {
            run {
                it.lane.forEachIndexed { i, lane ->
                    run {
                        try {
                            tempInfo.lat = lane.lat
                            tempInfo.lon = lane.lon
                            val distance = mapUtils.calculateDistance(curStationInfo, tempInfo)
                            // Name for index i: the i-th segment name if present, else the first
                            // name, else the carried-over name.
                            selectPointName = when {
                                i < it.segment_names.size -> {
                                    it.segment_names[i]
                                }

                                it.segment_names.isNotEmpty() -> {
                                    it.segment_names.first()
                                }

                                else -> {
                                    selectPointName
                                }
                            }
                            hashMap[StationInfo(lane.lat, lane.lon, selectPointName)] =
                                distance
                        } catch (error: Exception) {
                            // A point whose distance calculation throws is logged and skipped.
                            ALog.e("CurbOperateControl", "calculateRecentlyLane:${lane.lat}, ${lane.lon}")
                        }
                    }
                }
            }
        }
        // associate keeps the sorted order, so the loop tests points from nearest to farthest.
        // Example: with distances 5, 9 and 14 and the point at 5 outside the accepted area, the
        // point at 9 is returned.
        val resHashMap = hashMap.entries.sortedBy { it.value }.associate { it.key to it.value }
        resHashMap.forEach {
            if (mapControl.isContainsPoint(mapControl.toScreenLocation(it.key))) {
                ALog.i(
                    "CurbOperateControl",
                    "selectPoint:${it.key}，time:${System.currentTimeMillis() - time}"
                )
                return Pair(it.key, it.value)
            }
        }
        ALog.i(
            "CurbOperateControl",
            "selectPoint is null,time:${System.currentTimeMillis() - time}"
        )
        return null
    }

    /**
     * Same zoom test as drawPolyline's visibility lambda uses.
     */
    private fun isVisibleZoomIndex(): Boolean {
        return mapControl.finallyZoomIndex() >= MapAbility.VISIBLE_ZOOM_VALUE
    }


    /**
     * Public error hook; both error paths report null to the owner.
     */
    fun processCurbStatusError() {
        onChangeCallback?.invoke(null)
    }

    private fun processSpaceStatusError() {
        onChangeCallback?.invoke(null)
    }

    fun processGestureDown() {
        // Called when a gesture starts: a preload that arrives afterwards is only stored, not
        // applied, and the direct request is dropped; the preload request itself keeps running.
        enablePreloadedOnNext = false
        operatingLaneDispose?.dispose()
    }

    fun onDestroy() {
        // Cancels both coroutines and both network requests.
        curbListsJob?.cancel()
        bothStatusJob?.cancel()
        operatingLaneDispose?.dispose()
        preloadedDisposable?.dispose()
    }
}

private const val TAG = "CurbOperateControl"
