/*
 * Fetches parking lots and parking spaces around a center point, keeps only those on screen,
 * drives a floor switcher, and moves the selection marker to the nearest visible space. The
 * selected StationInfo is reported through onChangeCallback. Data can arrive in two ways: an early
 * request started by requestPreloadedData and later used by processPreloadedData, or a direct
 * request from drawOperateSpace. Both go through processOnNext, then processParkingLot, then
 * processParkingSpaceByFloor, which either auto-selects a space or waits for a floor choice.
 * Selection state is shared with SelectPointControl through curStatus, finallyStationInfo,
 * lastAdsorbDistance and headingSwitchVisible, so the class must be built after the fragment's
 * view exists.
 */
package ai.autox.android.xtaxi.passenger.order.control.manager

import ai.autox.android.xtaxi.passenger.BaseFragment
import ai.autox.android.xtaxi.passenger.api.map.MapAbilityForParking
import ai.autox.android.xtaxi.passenger.api.map.MapAnimationCallback
import ai.autox.android.xtaxi.passenger.api.map.PolygonWidgetService
import ai.autox.android.xtaxi.passenger.api.order.CurrrentOrderService
import ai.autox.android.xtaxi.passenger.bean.base.BaseResponse
import ai.autox.android.xtaxi.passenger.bean.base.Lane
import ai.autox.android.xtaxi.passenger.bean.map.response.OperationParking
import ai.autox.android.xtaxi.passenger.bean.map.response.ParkingLot
import ai.autox.android.xtaxi.passenger.bean.map.response.ParkingSpace
import ai.autox.android.xtaxi.passenger.bean.order.StationInfo
import ai.autox.android.xtaxi.passenger.order.R
import ai.autox.android.xtaxi.passenger.order.control.uicontrol.HeadingSwitchControl
import ai.autox.android.xtaxi.passenger.order.internalapi.MapAdsorbInterceptService
import ai.autox.android.xtaxi.passenger.retrofitapi.map.MapApi
import ai.autox.android.xtaxi.passenger.utils.ALog
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.lifecycleScope
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Keeps the selection state that must survive between network responses, floor switches and
 * polygon clicks. The marker and callback results depend on curStatus in selectPointControl, which
 * this class both reads and writes.
 */
class ParkingOperateControl(
    val selectPointControl: SelectPointControl,
    private val fragment: BaseFragment,
    val mapControl: MapAbilityForParking,
    private val pointType: Int,
    private val currentOrderControl: CurrrentOrderService,
    private var onChangeCallback: ((StationInfo?) -> Unit)? = null,
    private val mapAdsorbInterceptService: MapAdsorbInterceptService? = null
) {
    /**
     * Space last highlighted by processAdsorbParkingSpace. unselectPreviousParkingSpace looks up
     * its widget again to clear the highlight.
     */
    private var lastParkingSpace: ParkingSpace? = null
    /**
     * Widget last highlighted by a user click. It is tracked apart from lastParkingSpace because a
     * click highlights the widget directly, without a lookup.
     */
    private var lastSelectParkingSpace: PolygonWidgetService? = null
    /**
     * Subscription of the in-flight drawOperateSpace request. It is disposed before a new request,
     * on gesture down and in onDestroy, so an outdated response is not processed.
     */
    var operatingSpaceDispose: Disposable? = null

    //缓存的车位数据，用于切换楼层
    var lastOperationParking: OperationParking? = null

    //不为空，代表最新的车位信息
    var autoSelectPointTriple: Triple<ParkingSpace, StationInfo, Float>? = null
    /**
     * Cancelled before each relaunch so that only the latest floor computation reaches the map.
     */
    private var spaceByFloorJob: Job? = null

    //最后请求车位时的中心点，用于切换楼层
    var lastCenterPoint: StationInfo? = null
    private var lastIsNeedMove = true

    /**
     * Maps the floor label shown in the switcher to a level_id. processParkingLot rebuilds it, and
     * "G" is always mapped to 0 whenever any lot is visible.
     */
    var floorHashMap = HashMap<String, Int>()

    /**
     * The callback turns the chosen label back into a level id. A label missing from floorHashMap
     * gives a null level, which processParkingSpaceByFloor logs and ignores.
     */
    val floorSwitchManager by lazy {
        FloorSwitchManager(selectPointControl, fragment) { floorName ->
            processParkingSpaceByFloor(lastOperationParking, floorHashMap[floorName])
        }
    }
    /**
     * A direction change is written into the extraInfo of the current finallyStationInfo. If there
     * is no selection or no extraInfo yet, the change is dropped.
     */
    private val headingSwitchControl by lazy {
        HeadingSwitchControl(fragment.basicContext) {
            selectPointControl.finallyStationInfo?.extraInfo?.let { extraInfo ->
                extraInfo.parkingDirection = it
                ALog.i(TAG, "change direction:$it")
            }
        }
    }
    //预加载完成后是否需要调用onNext处理
    private var enablePreloadedOnNext = false
    /**
     * Kept as a field so onDestroy can drop the reference.
     */
    var onPolygonClickListener: PolygonWidgetService.OnPolygonClickListener? = null
    /**
     * processPreloadedData treats a null or disposed subscription as meaning that no preload is
     * pending.
     */
    private var preloadedSpaceDispose: Disposable? = null
    /**
     * Last successful preload response. It is reset to null whenever a new preload starts, and
     * processPreloadedData reads it without clearing it.
     */
    private var preloadedData: BaseResponse<OperationParking>? = null

    /**
     * Reads fragment.viewLifecycleOwner and fragment.rootView, so this constructor can only run
     * once the fragment view has been created.
     */
    init {
        selectPointControl.headingSwitchVisible.observeWithNotifyOnce(
            fragment.viewLifecycleOwner,
            { visible ->
                if (visible == true) {
                    headingSwitchControl.setVisibility(View.VISIBLE)
                    //切换状态时更新方向
                    headingSwitchControl.updateDirection(true)
                } else {
                    headingSwitchControl.setVisibility(View.GONE)
                }
            },
            "headingSwitchVisible"
        )

        onPolygonClickListener = object : PolygonWidgetService.OnPolygonClickListener {
            override fun onPolygonClick(widget: PolygonWidgetService) {
                ALog.i(TAG, "onPolygonClick")
                // Clears the previously clicked widget first, so that clicking highlights only one
                // widget at a time.
                lastSelectParkingSpace?.unSelect()
                widget.select()
                lastSelectParkingSpace = widget
                // If the tag is not a ParkingSpace, the widget stays highlighted but no selection
                // or callback follows.
                val clickParkingSpace = widget.tag as? ParkingSpace
                if (clickParkingSpace != null) {
                    // The clicked space is passed with distance 0f. processAdsorbedLogic ignores
                    // the distance, and lastAdsorbDistance is not updated by a click.
                    val spaceCenter = getSpaceCenter(clickParkingSpace.lane)
                    processAdsorbedLogic(Triple(clickParkingSpace, spaceCenter, 0f))
                }
            }
        }
        // The `!!` holds because the listener was assigned just above.
        mapControl.parkingLotAndSpaceWidgetService()
            .setOnParkingSpaceClickListener(onPolygonClickListener!!)

        // If the layout has no heading_switch group, the cast yields null and that null is passed
        // to attachView.
        val headingSwitchGroup = fragment.rootView.findViewById<View>(R.id.heading_switch) as? ViewGroup
        selectPointControl.headingSwitchVisible.value = false
        headingSwitchControl.attachView(headingSwitchGroup)
    }

    /**
     * 车位和路侧同时展示的情况
     */
    private fun processSurfaceParkingLot(autoSelectPointTriple: Triple<ParkingSpace, StationInfo, Float>?) {
        // No candidate space: the fallback depends on the status, clearing the selection in SPACE
        // or BOTH.
        if (autoSelectPointTriple == null) {
            processErrorByStatus()
            ALog.i(TAG, "processSurfaceParkingLot>autoSelectPointTriple>null")
            return
        } else {
            //比上一个车位更近，或者是第一次
            if ((selectPointControl.lastAdsorbDistance == Float.MAX_VALUE
                        || autoSelectPointTriple.third < selectPointControl.lastAdsorbDistance)
            ) {
                selectPointControl.topTipVisible.value = false
                selectPointControl.lastAdsorbDistance = autoSelectPointTriple.third
                // The point and callback are updated first, then the polygon highlight follows.
                processAdsorbedLogic(autoSelectPointTriple)
                processAdsorbParkingSpace(autoSelectPointTriple.first)
                ALog.i(TAG, "processSurfaceParkingLot")
            } else {
                selectPointControl.headingSwitchVisible.value = false
                ALog.i(
                    TAG,
                    "adsorb distance:${autoSelectPointTriple.third},${selectPointControl.lastAdsorbDistance}"
                )
            }
        }
    }

    /**
     *跟其他地方不通，这里只要显示这个楼层的，都会展示
     */
    fun processParkingSpaceByFloor(
        operationParking: OperationParking?,
        levelId: Int?
    ) {
        // Both the cached data and the level are needed. A missing floor label or an empty cache
        // ends here.
        if (operationParking == null || levelId == null) {
            ALog.e(TAG, "processParkingSpaceByFloor:${operationParking == null},$levelId")
            return
        }
        spaceByFloorJob?.cancel()
        // Filtering and distance work run on Dispatchers.Default. Map and LiveData changes are
        // switched back to Main.
        spaceByFloorJob = fragment.lifecycleScope.launch(Dispatchers.Default) {
            // A null parking_space list gives null through getVisibleParkingSpaces and
            // calculateRecentlySpace, which leads to the error path in
            // processAutoSelectPointByStatus.
            val spaceList = operationParking.parking_space?.filter { it.level_id == levelId }
            val lotList = operationParking.parking_lot?.filter { it.level_id == levelId }

            val visibleParkingSpace = getVisibleParkingSpaces(spaceList)
            val autoSelectPoint = calculateRecentlySpace(lastCenterPoint, visibleParkingSpace)
            // The map receives every lot and space on this level, even those off screen. Only the
            // visible spaces compete for auto-selection.
            val visibleParking = OperationParking(lotList, spaceList)
            withContext(Dispatchers.Main) {
                // The highlight is cleared while the old widgets still exist, before updateData
                // replaces them.
                unselectPreviousParkingSpace()
                mapControl.parkingLotAndSpaceWidgetService().updateData(visibleParking)
                processAutoSelectPointByStatus(autoSelectPoint)
            }
        }
    }

    /**
     * Clears both the auto-selected highlight and the clicked highlight.
     */
    fun unselectPreviousParkingSpace() {
        lastParkingSpace?.let { parkingSpace ->
            mapControl.parkingLotAndSpaceWidgetService().findParkingSpaceWidget(parkingSpace)
                ?.unSelect()
        }
        lastSelectParkingSpace?.unSelect()
    }

    /**
     * 车位的点，车位自身要做个选中效果
     */
    private fun processAdsorbParkingSpace(parkingSpace: ParkingSpace?) {
        // With no space, only the clicked widget is unselected. The auto-selected widget keeps its
        // highlight.
        if (parkingSpace == null) {
            lastSelectParkingSpace?.unSelect()
            ALog.i(TAG, "processSelectParkingSpace>parkingSpace>null")
            return
        }
        unselectPreviousParkingSpace()

        // Recorded even if no widget is found for it on the current data, so a later unselect can
        // still try the lookup.
        lastParkingSpace = parkingSpace
        mapControl.parkingLotAndSpaceWidgetService().findParkingSpaceWidget(parkingSpace)?.select()
    }

    fun processAutoSelectPointByStatus(autoSelectPointTriple: Triple<ParkingSpace, StationInfo, Float>?) {
        // In SPACE the nearest candidate is always applied. In BOTH, processSurfaceParkingLot
        // applies it only if it is closer than before. Any other status only logs.
        when (val status = selectPointControl.curStatus.value) {
            SelectPointControl.Status.SPACE -> {
                selectPointControl.topTipVisible.value = false
                // Uses the default isNeedMove = true, so this always goes through
                // processAdsorbedLogic.
                processParkingSpace(autoSelectPointTriple)
                processAdsorbParkingSpace(autoSelectPointTriple?.first)
            }
            SelectPointControl.Status.BOTH -> {
                processSurfaceParkingLot(autoSelectPointTriple)
            }
            else -> {
                ALog.e(TAG, "error status:$status")
            }
        }
    }

    /**
     * 处理可视区域内的停车场并更新楼层切换
     * 返回是否存在可见的停车场
     */
    private fun processParkingLot(data: OperationParking?): Boolean {
        // Floors and the surface flag are reset before the null check, so a null response also
        // leaves an empty floor map.
        floorHashMap.clear()
        floorSwitchManager.isExistSurfaceParkingLot = false
        if (data == null) {
            ALog.e(TAG, "dealParkingLot>data is null")
            return false
        }
        //todo 这里会不会有性能问题
        val visibleParkingLots =
            getVisibleParkingLots(data.parking_lot)
        when {
            // With no visible lots the status becomes CURB here. processOnNext then also calls
            // toCurbStatus.
            visibleParkingLots.isNullOrEmpty() -> {
                selectPointControl.curStatus.value = SelectPointControl.Status.CURB
                floorSwitchManager.hide()
            }
            else -> {
                // Labels are collected from the highest level_id down and deduplicated. "G" is
                // then moved to the front and mapped to 0, even if no level-0 lot is visible.
                val sortedBydesc = visibleParkingLots.sortedByDescending { it.level_id }
                val floorList = ArrayList<String>()
                sortedBydesc.forEach { item ->
                    if (item.level_id == 0) {
                        floorSwitchManager.isExistSurfaceParkingLot = true
                    }
                    val buildingFloor = FloorSwitchManager.formatParkingLotName(item.level_id)
                    floorHashMap[buildingFloor] = item.level_id
                    if (buildingFloor !in floorList) floorList.add(buildingFloor)
                }
                floorList.remove("G")
                floorList.add(0, "G")
                floorHashMap["G"] = 0
                //只有地面停车场
                if (sortedBydesc.size == 1
                    && floorSwitchManager.isExistSurfaceParkingLot
                ) {
                    selectPointControl.curStatus.value = SelectPointControl.Status.BOTH
                    // Relies on processOnNext having stored lastOperationParking before calling
                    // processParkingLot.
                    processParkingSpaceByFloor(lastOperationParking, 0)
                    floorSwitchManager.hide()
                } else {
                    floorSwitchManager.show(floorList)
                }
            }
        }
        ALog.i(TAG, "getVisibleParkingLots>${visibleParkingLots?.size}")

        return !visibleParkingLots.isNullOrEmpty()
    }

    /**
     * 直接计算出可视矩形区域内的数据
     */
    private fun getVisibleParkingLots(parkingLotList: List<ParkingLot>?): List<ParkingLot>? {
        val resList = ArrayList<ParkingLot>()
        if (parkingLotList == null) {
            ALog.i(TAG, "getCurrentScreenParkingLot>null")
            return null
        }
        //当前可见的矩形区域
        val rectangularArea = mapControl.getVisibleRectangularArea()
        // The visible range is recomputed on every call, so the result follows the current camera.
        val rectangularRange = selectPointControl.getRectangularRange(rectangularArea)

        // One StationInfo is reused for every lane point instead of creating a new one per point.
        val tempStationInfo = StationInfo(0.0, 0.0, "")
        parkingLotList.forEach { parkingLot ->
            for (lane in parkingLot.lane) {
                tempStationInfo.lat = lane.lat
                tempStationInfo.lon = lane.lon
                // The check `!= false` counts a null answer as inside. A lot qualifies when any
                // one of its lane points is inside.
                if (selectPointControl.isPointInsideRectangularArea(
                        tempStationInfo,
                        rectangularRange
                    ) != false
                ) {
                    resList.add(parkingLot)
                    // Stops after the first inside point, so each lot is added at most once.
                    break
                }
            }
        }
        ALog.i(TAG, "getVisibleParkingLots>${resList.size}")
        return resList
    }

    /**
     * 拿可视区域内的车位
     */
    fun getVisibleParkingSpaces(
        parkingSpaceList: List<ParkingSpace>?
    ): List<ParkingSpace>? {
        val resList = ArrayList<ParkingSpace>()

        // A null list returns null rather than an empty list. Callers pass that null on to
        // calculateRecentlySpace.
        if (parkingSpaceList == null) {
            ALog.i(TAG, "getVisibleParkingSpaces>null")
            return null
        }

        //当前可见的矩形区域
        val rectangularArea = mapControl.getVisibleRectangularArea()
        val rectangularRange = selectPointControl.getRectangularRange(rectangularArea)

        val tempStationInfo = StationInfo(0.0, 0.0, "")
        parkingSpaceList.forEach { parkingSpace ->
            for (lane in parkingSpace.lane) {
                tempStationInfo.lat = lane.lat
                tempStationInfo.lon = lane.lon
                // Same rule as for lots: any lane point inside, or a null answer, makes the space
                // visible, and each space is added at most once.
                if (selectPointControl.isPointInsideRectangularArea(
                        tempStationInfo,
                        rectangularRange
                    ) != false
                ) {
                    resList.add(parkingSpace)
                    break
                }
            }
        }

        ALog.i(TAG, "getVisibleParkingSpaces>${resList.size}")
        return resList
    }

    /**
     * 按是否需要吸附处理车位点
     */
    private fun processParkingSpace(
        autoSelectPointTriple: Triple<ParkingSpace, StationInfo, Float>?,
        isNeedMove: Boolean = true
    ) {
        if (autoSelectPointTriple == null) {
            processErrorByStatus()
            ALog.e(TAG, "List<ParkingSpace> is null")
            return
        } else {
            // true moves the camera through processAdsorbedLogic. false places the marker in place
            // through processNotAdsorbedLogic.
            if (isNeedMove) {
                processAdsorbedLogic(autoSelectPointTriple)
            } else {
                processNotAdsorbedLogic(autoSelectPointTriple)
            }
        }
    }

    /**
     * 不可以吸附
     */
    private fun processNotAdsorbedLogic(autoPair: Triple<ParkingSpace, StationInfo, Float>?) {
        // Places the marker on the space center without a camera animation, then publishes the
        // result immediately.
        val autoSelectPoint = autoPair?.second

        val hasAutoSelectPoint = if (autoPair != null && autoSelectPoint != null) {
            mapControl.currentMarker.modifyCurMarker(autoSelectPoint)
            selectPointControl.headingSwitchVisible.value = true
            // The extra info carries the space id, the current heading direction and the level.
            // processAdsorbedLogic later compares these to detect a repeat of the same space.
            autoSelectPoint.extraInfo = StationInfo.ExtraInfo(
                "", "", "", "",
                autoPair.first?.id,
                headingSwitchControl.getDirectionValue(),
                autoPair.first?.level_id
            )
            val text = TextManager.getStationInfoTextName(
                fragment.basicContext,
                autoSelectPoint
            )
            autoSelectPoint.name = text!!
            selectPointControl.finallyStationInfo = autoSelectPoint

            true
        } else {
            selectPointControl.headingSwitchVisible.value = false
            // On this branch the marker is updated twice. The last update below always runs, with
            // hasAutoSelectPoint false.
            mapControl.currentMarker.update(false, true, pointType)
            false
        }
        mapControl.currentMarker.update(hasAutoSelectPoint, false, pointType)

        // Reports the space center, or null when there was no candidate.
        onChangeCallback?.invoke(autoPair?.second)
    }

    private fun processAdsorbedLogic(autoTriple: Triple<ParkingSpace, StationInfo, Float>?) {
        //相同点位，不做处理,车位id和楼层都相同则认为相同
        val sameParkingSpace: Boolean =
            autoTriple?.first?.id == selectPointControl.finallyStationInfo?.extraInfo?.parkingSpaceId
        if (sameParkingSpace && autoTriple?.first?.level_id == selectPointControl.finallyStationInfo?.extraInfo?.parkingLevelId) {
            return
        }
        // Stored before the null check, so a null triple clears the cached candidate.
        autoSelectPointTriple = autoTriple
        val autoSelectPoint: StationInfo? = autoTriple?.second

        if (autoSelectPoint == null) {
            ALog.i(TAG, "autoSelectPoint is null")
            processSpaceError()
            return
        }

        // With animation disabled nothing else happens: finallyStationInfo, the marker and the
        // callback all stay as they were.
        if (selectPointControl.animationEnable) {
            mapControl.moveSelectPoint(
                autoSelectPoint,
                mapControl.finallyZoomIndex(),
                true,
                object : MapAnimationCallback {
                    // The selection is committed only after the camera has arrived. It sets the
                    // extra info, the name, finallyStationInfo and the marker, then invokes the
                    // callback.
                    override fun onFinish() {
                        ALog.i(TAG, "moveSelectPoint>onFinish")
                        selectPointControl.headingSwitchVisible.value = true
                        autoSelectPoint.extraInfo = StationInfo.ExtraInfo(
                            "", "", "", "",
                            autoTriple?.first?.id,
                            headingSwitchControl.getDirectionValue(),
                            autoTriple?.first?.level_id
                        )
                        val text = TextManager.getStationInfoTextName(
                            fragment.basicContext,
                            autoSelectPoint
                        )
                        autoSelectPoint.name = text!!
                        selectPointControl.finallyStationInfo = autoSelectPoint
                        mapControl.currentMarker.update(true, false, pointType)
                        onChangeCallback?.invoke(autoSelectPoint)
                    }

                    // After a cancelled move the callback still receives the point, but
                    // finallyStationInfo and its extra info are not updated.
                    override fun onCancel() {
                        ALog.i(TAG, "moveSelectPoint>onCancel")
                        onChangeCallback?.invoke(autoSelectPoint)
                    }
                }
            )
        }
    }

    /**
     * 计算最近的点
     */
    fun calculateRecentlySpace(
        centerPoint: StationInfo?,
        lists: List<ParkingSpace>?
    ): Triple<ParkingSpace, StationInfo, Float>? {
        val hashMap = HashMap<Pair<ParkingSpace, StationInfo>, Float>()
        // Any exception while measuring distances makes the whole lookup return null.
        try {
            if (centerPoint == null) {
                ALog.e(TAG, "centerPoint is null")
                return null
            }
            if (lists == null) {
                ALog.i(TAG, "lists is null")
                return null
            }
            lists.forEach {
                val spaceCenter = getSpaceCenter(it.lane)
                val distance = mapControl.calculateDistance(centerPoint, spaceCenter)
                hashMap[Pair(it, spaceCenter)] = distance
            }
        } catch (e: Exception) {
            ALog.e(TAG, "calculateRecentlySpace:$e")
            return null
        }
        // Sorted by ascending distance. toMap keeps that order, because Kotlin builds a
        // LinkedHashMap.
        val resHashMap = hashMap
            .toList().sortedBy { (_, value) -> value }.toMap()
        // The nearest center whose screen position lies inside the map container wins. For
        // example, with distances 3, 7 and 12 where the 3 is off screen, the 7 is returned. If
        // none is inside, the result is null.
        for (entry in resHashMap.entries.iterator()) {
            val point = entry.key.second
            if (mapControl.isContainsPoint(mapControl.toScreenLocation(point))) {
                ALog.i(TAG, "selectPoint:${entry.key}")
                return Triple(entry.key.first, entry.key.second, entry.value)
            }
        }
        return null
    }

    /**
     * Plain average of the polygon vertices. For example, (0,0), (0,2), (2,2) and (2,0) give
     * (1,1). An empty lane list divides 0.0 by 0 and gives NaN coordinates.
     */
    private fun getSpaceCenter(polygonPoints: List<Lane>): StationInfo {
        var totalLat = 0.0
        var totalLng = 0.0
        polygonPoints.forEach { point ->
            totalLat += point.lat
            totalLng += point.lon
        }
        val averageLat = totalLat / polygonPoints.size
        val averageLng = totalLng / polygonPoints.size
        return StationInfo(averageLat, averageLng)
    }

    private fun processErrorByStatus() {
        // SPACE and BOTH clear the selection, and NONE falls back to curb mode. CURB or a null
        // status changes nothing.
        when (val status = selectPointControl.curStatus.value) {
            SelectPointControl.Status.SPACE -> {
                processSpaceError()
            }
            SelectPointControl.Status.BOTH -> {
                processSpaceError()
            }
            SelectPointControl.Status.NONE -> {
                toCurbStatus()
            }
            else -> {

            }
        }
        ALog.i(TAG, "processErrorByStatus:${selectPointControl.curStatus.value}")
    }

    /**
     * Hides the marker state and heading switch, drops the selection and reports null to the
     * listener.
     */
    private fun processSpaceError() {
        mapControl.currentMarker.update(false, false, pointType)
        selectPointControl.headingSwitchVisible.value = false
        selectPointControl.finallyStationInfo = null
        onChangeCallback?.invoke(null)
    }

    private fun toCurbStatus() {
        // Removes every lot and space widget from the map before switching to CURB.
        mapControl.parkingLotAndSpaceWidgetService().remove()
        selectPointControl.headingSwitchVisible.value = false
        selectPointControl.curStatus.value = SelectPointControl.Status.CURB
    }


    fun requestPreloadedData(centerPoint: StationInfo, radius: Int) {
        // Cancels any earlier preload and forgets its data, so processPreloadedData cannot use an
        // older result.
        preloadedSpaceDispose?.dispose()
        preloadedData = null
        val t = System.currentTimeMillis()
        preloadedSpaceDispose =
            MapApi.service.getOperationParking(
                centerPoint.lat,
                centerPoint.lon,
                radius
            ).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    ALog.i(
                        TAG, "requestPreloadedData time:${System.currentTimeMillis() - t}"
                                + ",${enablePreloadedOnNext}"
                    )
                    preloadedData = it
                    // Applied at once only if processPreloadedData is already waiting. Otherwise
                    // it is kept for a later call.
                    if (enablePreloadedOnNext) {
                        enablePreloadedOnNext = false
                        processOnNext(it)
                    }
                }, { e ->
                    ALog.e(TAG, "requestPreloadedData:$e")
                    // An error is shown only to a waiting caller. An unused failed preload is just
                    // logged.
                    if (enablePreloadedOnNext) {
                        enablePreloadedOnNext = false
                        processErrorByStatus()
                    }
                })
    }

    /**
     * 处理预加载数据，预加载未完成时等待其回调处理
     */
    fun processPreloadedData(currentPoint: StationInfo, isNeedMove: Boolean = true) {
        // Stored up front so floor switches use this point whichever path delivers the data.
        lastCenterPoint = currentPoint
        lastIsNeedMove = isNeedMove
        // Wraps the preloaded fields in a new BaseResponse, and preloadedData itself stays in
        // place for later calls.
        val response = preloadedData?.let { BaseResponse(it.code, it.message, it.content, it.info) }
        if (response == null) {
            // If the preload finished without data, or never started, a fresh request is made. If
            // it is still running, the cache is cleared and the preload success handler finishes
            // the work.
            if (preloadedSpaceDispose?.isDisposed != false) {
                drawOperateSpace(currentPoint, isNeedMove)
                return
            }
            lastOperationParking = null
            enablePreloadedOnNext = true
        } else {
            processOnNext(response)
        }
    }

    /**
     * 绘制车位/库数据
     *
     * @param centerPoint 中心点数据
     * @param isNeedMove 是否需要吸附，默认是true
     */
    fun drawOperateSpace(
        centerPoint: StationInfo,
        isNeedMove: Boolean = true,
        radiusValue: Int? = null
    ) {
        // Stops a waiting preload from being applied and cancels both requests, so only this
        // response drives the UI.
        enablePreloadedOnNext = false
        preloadedSpaceDispose?.dispose()
        operatingSpaceDispose?.dispose()
        // Resets the cache and floors. The center and move flag are set again right after.
        clearSpaceStatusFlag()

        lastCenterPoint = centerPoint
        lastIsNeedMove = isNeedMove

        // An explicit radius takes priority over the radius the map derives for this center.
        val radius = radiusValue ?: mapControl.getAdsorbRadius(centerPoint)
        val t = System.currentTimeMillis()
        operatingSpaceDispose = MapApi.service.getOperationParking(
            centerPoint.lat,
            centerPoint.lon,
            radius
        ).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                ALog.i(TAG, "drawOperateSpace time:${System.currentTimeMillis() - t}")
                processOnNext(it)
            }, { e ->
                ALog.e(TAG, "drawOperateSpace:$e")
                processErrorByStatus()
            })
    }

    private fun processOnNext(response: BaseResponse<OperationParking>) {
        // Only code 10000 with non-null content is handled as success. Anything else goes to
        // processErrorByStatus.
        if (response.code == 10000 && response.content != null) {
            lastOperationParking = response.content
            val isExistVisibleParkingLot = processParkingLot(response.content)
            // No visible lot: curb mode, with every parking widget removed from the map.
            if (!isExistVisibleParkingLot) {
                toCurbStatus()
            }
            ALog.i(TAG, "${isExistVisibleParkingLot}")
        } else {
            ALog.e(TAG, "errorCode:${response.code}")
            processErrorByStatus()
        }
    }

    /**
     * Leaves preloadedData and the current selection as they are.
     */
    private fun clearSpaceStatusFlag() {
        lastOperationParking = null
        lastCenterPoint = null
        lastIsNeedMove = true
        floorHashMap.clear()
    }

    /**
     * Cancels the direct request and stops a pending preload from being applied. The preload
     * request keeps running and still fills preloadedData.
     */
    fun processGestureDown() {
        enablePreloadedOnNext = false
        operatingSpaceDispose?.dispose()
    }

    /**
     * Cancels the floor job and both requests, then drops the listener and callback so late
     * results cannot reach the fragment.
     */
    fun onDestroy() {
        spaceByFloorJob?.cancel()
        headingSwitchControl.onDestroy()
        onPolygonClickListener = null
        operatingSpaceDispose?.dispose()
        preloadedSpaceDispose?.dispose()
        floorSwitchManager.onDestroy()
        onChangeCallback = null
    }

    companion object {
        /**
         * Log tag used by every ALog call in this class.
         */
        private const val TAG = "ParkingOperateControl"
    }
}
