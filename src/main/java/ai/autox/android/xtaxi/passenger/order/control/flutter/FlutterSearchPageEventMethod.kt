/*
 * Serves the Flutter search page's "searchEvent" calls: going back, offering the previous trip's
 * end point, and opening a native point page for a picked search result. The last end point is
 * sent only after checkDistance accepts it; otherwise Flutter receives null. For a picked item,
 * the action type selects a modify, map-pick or confirm sheet. An existing instance of the
 * country-specific class is reused with reset arguments, or a new one is created. The page is then
 * both passed to flutterBussinessService and started on the activity in SINGLETASK mode.
 */
package ai.autox.android.xtaxi.passenger.order.control.flutter

import ai.autox.android.xtaxi.core.servicemanager.ServiceManager
import ai.autox.android.xtaxi.core.utils.ResContext
import ai.autox.android.xtaxi.passenger.api.debug.DebugService
import ai.autox.android.xtaxi.passenger.api.map.LocationService
import ai.autox.android.xtaxi.passenger.api.map.MapService
import ai.autox.android.xtaxi.passenger.api.map.MapUtilService
import ai.autox.android.xtaxi.passenger.api.order.CurrrentOrderService
import ai.autox.android.xtaxi.passenger.api.order.OrderService
import ai.autox.android.xtaxi.passenger.bean.order.PreviousTripWrapper
import ai.autox.android.xtaxi.passenger.bean.taxi.SearchBean
import ai.autox.android.xtaxi.passenger.flutter.FlutterBussinessService
import ai.autox.android.xtaxi.passenger.flutter.ability.FlutterNativeMethod
import ai.autox.android.xtaxi.passenger.fragmentation.ISupportFragment
import ai.autox.android.xtaxi.passenger.fragmentation.SupportActivity
import ai.autox.android.xtaxi.passenger.order.ui.fragment.pointconfirm.ConfirmSheetSheetFragment
import ai.autox.android.xtaxi.passenger.order.ui.fragment.pointconfirm.ConfirmSheetSheetFragmentCN
import ai.autox.android.xtaxi.passenger.order.ui.fragment.pointconfirm.MapPickConfirmSheetFragment
import ai.autox.android.xtaxi.passenger.order.ui.fragment.pointconfirm.MapPickConfirmSheetFragmentCN
import ai.autox.android.xtaxi.passenger.order.ui.fragment.pointconfirm.ModifyConfirmStepOneFragment
import ai.autox.android.xtaxi.passenger.order.ui.fragment.pointconfirm.ModifyConfirmStepOneFragmentCN
import ai.autox.android.xtaxi.passenger.utils.ALog
import ai.autox.android.xtaxi.passenger.utils.CountryUtils
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel

class FlutterSearchPageEventMethod(
    private val activity: SupportActivity,
    private val flutterBussinessService: FlutterBussinessService
) :
    FlutterNativeMethod {
    override fun getMethodName(): String = "searchEvent"

    /**
     * Looked up on first use rather than at construction. NONE mode means the initializer has no
     * guard against concurrent first access.
     */
    private val currentOrderControl: CurrrentOrderService by lazy(LazyThreadSafetyMode.NONE) {
        ServiceManager.getInstance().getService(OrderService::class.java).getCurretOrderControl(activity)
    }
    private val locationService: LocationService =
        ServiceManager.getInstance().getService(LocationService::class.java)

    private val mapUtils: MapUtilService =
        ServiceManager.getInstance().getService(MapService::class.java).mapUtils

    /**
     * Returns true only when all of these hold: the wrapper and its trip exist, isInCurb is true,
     * a current position is known, and the distance to the trip location is within the limit. Each
     * return inside the let blocks exits checkDistance directly.
     */
    private fun checkDistance(lastOrderWrapper: PreviousTripWrapper?): Boolean {
        if (lastOrderWrapper == null) {
            return false
        }
        return lastOrderWrapper.trip?.let { lastOrder ->
            if (!lastOrderWrapper.isInCurb()) {
                ALog.i(TAG, "search fragment last order not in curb")
                return false
            }
            // The debug service may supply the limit; if the service is absent or returns null,
            // 1000 is used.
            val distanceLimit =
                ServiceManager.getInstance().getService(DebugService::class.java)?.lastEndPointAppearDistance()
                    ?: 1000
            // With no current position, the inner let yields null, so the outer let is null and
            // the elvis gives false.
            locationService.getCurrentPosLiveData().value?.let { current ->
                val realDistance = mapUtils.calculateDistance(current, lastOrder.location.toStationInfo())
                ALog.i(
                    TAG,
                    "searchfragment lastorder realDistance=${realDistance}m,distanceLimit=${distanceLimit}m"
                )
                // Example: with a limit of 1000, a realDistance of 850 returns true and 1200
                // returns false; exactly 1000 still passes.
                return realDistance <= distanceLimit
            }
        } ?: false
    }

    override fun onMethodCall(
        call: MethodCall,
        result: MethodChannel.Result
    ) {
        try {
            val map = call.arguments<Map<String, Any?>>()
            // If the arguments are null, the event matches no branch and the call ends without a
            // reply.
            when (map?.get("event")) {
                "back" -> flutterBussinessService.backFromFlutterPage()
                "getLastOrderEndPoint" -> {
                    var lastOrder: PreviousTripWrapper? = currentOrderControl.lastTripLiveData().value
                    // A trip that fails the distance check is treated like no trip, so both cases
                    // send null to Flutter.
                    if (!checkDistance(lastOrder)) {
                        lastOrder = null
                    }
                    val trip = lastOrder?.trip
                    if (trip == null) {
                        result.success(null)
                        return
                    }
                    trip.let {
                        // The suggestion goes back as a JSON string of SearchBean, with source and
                        // type both set to "last_endpoint".
                        result.success(ResContext.gson.toJson(SearchBean(
                            name = it.name,
                            address = it.address,
                            lat = it.location.lat,
                            lon = it.location.lon,
                            source = "last_endpoint",
                            type = "last_endpoint"
                        )))
                    }
                }
                "onItemClick" -> {
                    // 这几种类型执行 modify
                    val searchBean = ResContext.gson.fromJson(map!!["bean"] as String, SearchBean::class.java)
                    // These casts, and map!! above, throw when a key is missing or has another
                    // type. The catch below absorbs the exception, and no page opens.
                    val actionType = map["action_type"] as Int
                    val pointType = map["point_type_key"] as Int
                    val originType = map["action_origin"] as Int
                    when (actionType) {
                        // modify start/end point
                        8, 9 -> {
                            // The country check only picks which class to search for. When none is
                            // found, the instance comes from ModifyConfirmStepOneFragment's
                            // companion newInstance with the same arguments.
                            val fragment = (
                                if (CountryUtils.isUs()) {
                                    activity.findFragment(ModifyConfirmStepOneFragment::class.java)
                                } else {
                                    activity.findFragment(ModifyConfirmStepOneFragmentCN::class.java)
                                }
                            )?.apply {
                                // A found fragment has its arguments overwritten in place, so its
                                // earlier point and types are replaced by this selection.
                                ModifyConfirmStepOneFragment.Companion.resetArgument(
                                    this,
                                    actionType = 2,
                                    originType = originType,
                                    pointType = pointType,
                                    pointPoi = searchBean
                                )
                            }
                                ?: ModifyConfirmStepOneFragment.Companion.newInstance(
                                    actionType = 2,
                                    originType = originType,
                                    pointType = pointType,
                                    pointPoi = searchBean
                                )
                            // The same fragment and SINGLETASK mode go to both calls, and
                            // flutterBussinessService is notified before the start.
                            flutterBussinessService.showNativePageFromFlutterPage(fragment, ISupportFragment.SINGLETASK)
                            activity.start(fragment, ISupportFragment.SINGLETASK)
                        }
                        // 地图选点
                        11 -> {
                            // Same find-or-create pattern as the modify branch, but the map-pick
                            // sheet takes neither originType nor pointType.
                            val fragment = (
                                if (CountryUtils.isUs()) {
                                    activity.findFragment(MapPickConfirmSheetFragment::class.java)
                                } else {
                                    activity.findFragment(MapPickConfirmSheetFragmentCN::class.java)
                                }
                            )?.apply {
                                MapPickConfirmSheetFragment.resetArgument(this, actionType = 2, pointPoi = searchBean)
                            }
                                ?: MapPickConfirmSheetFragment.Companion.newInstance(actionType = 2, pointPoi = searchBean)
                            flutterBussinessService.showNativePageFromFlutterPage(fragment, ISupportFragment.SINGLETASK)
                            activity.start(fragment, ISupportFragment.SINGLETASK)
                        }

                        // 其他的执行 confirm
                        else -> {
                            // Any other action type, including unknown values, falls back to the
                            // confirm sheet, which takes pointType but not originType.
                            val fragment = (
                                if (CountryUtils.isUs()) {
                                    activity.findFragment(ConfirmSheetSheetFragment::class.java)
                                } else {
                                    activity.findFragment(ConfirmSheetSheetFragmentCN::class.java)
                                }
                            )?.apply {
                                ConfirmSheetSheetFragment.Companion.resetArgument(
                                    this,
                                    actionType = 2,
                                    pointType = pointType,
                                    pointPoi = searchBean
                                )
                            }
                                ?: ConfirmSheetSheetFragment.Companion.newInstance(
                                    actionType = 2,
                                    pointType = pointType,
                                    pointPoi = searchBean
                                )
                            // Here start runs before showNativePageFromFlutterPage, the reverse of
                            // the two branches above.
                            activity.start(fragment, ISupportFragment.SINGLETASK)
                            flutterBussinessService.showNativePageFromFlutterPage(fragment, ISupportFragment.SINGLETASK)
                        }
                    }
                }

            }
        } catch (e: Exception) {
            // Exceptions from parsing, casts or starting a fragment end here. The trace prints
            // only when ALog.canPrintLog is set.
            if (ALog.canPrintLog) {
                e.printStackTrace()
            }
        }

    }

    companion object {
        private const val TAG = "SearchPage"
    }
}
