/*
 * Wraps an AMap location client as an AMapLocationService: callers start one-shot or continuous
 * high-accuracy location, optionally after a runtime fine-location permission request, and each
 * fix arrives in onLocationChanged. That callback folds the fix into one StationInfo kept in
 * posLiveData, records success or failure in isSuccessLastLocation, and calls every registered
 * LocationResultListener with onSuccess or onFail. Each start call changes the one shared option
 * object and pushes it to the client before startLocation, so the latest start decides whether
 * updates are once or periodic. hasCallContinuousLocation stops a second continuous start from
 * reconfiguring a running one until stopLocation or startOnceLocation clears it.
 */
package ai.autox.android.xtaxi.passenger.map.control

import ai.autox.android.xtaxi.core.livedata.LiveDataEnhancerAbility
import ai.autox.android.xtaxi.core.livedata.NotifyOnceAndSyncLiveData
import ai.autox.android.xtaxi.core.permission.PermissionHelper
import ai.autox.android.xtaxi.core.permission.PermissionListener
import ai.autox.android.xtaxi.core.permission.PermissionUtils
import ai.autox.android.xtaxi.core.utils.ResContext
import ai.autox.android.xtaxi.core.utils.isMainThread
import ai.autox.android.xtaxi.passenger.api.map.LocationResultListener
import ai.autox.android.xtaxi.passenger.bean.order.StationInfo
import ai.autox.android.xtaxi.passenger.map.domian.controller.api.AMapLocationService
import ai.autox.android.xtaxi.passenger.utils.ALog
import android.Manifest
import android.content.Context
import androidx.fragment.app.FragmentManager
import com.amap.api.location.AMapLocation
import com.amap.api.location.AMapLocationClient
import com.amap.api.location.AMapLocationClientOption
import com.amap.api.location.AMapLocationListener

class AMapLocationManager : AMapLocationListener,
    AMapLocationService {


    /**
     * Listeners are added and removed only on the main thread; calls from other threads are posted
     * to the global handler, so a registration made off the main thread takes effect later, not on
     * return.
     */
    private val listeners = mutableListOf<LocationResultListener>()


    /**
     * Set only when a continuous session actually starts; startContinuousLocation checks it first
     * and ignores repeat calls, so a new interval has no effect until stopLocation or
     * startOnceLocation resets it.
     */
    @Volatile
    private var hasCallContinuousLocation = false


    /**
     * Holds only the last fix with errorCode 0 and stays null until the first success, which
     * isNeverLocationSuccess relies on; failed fixes never overwrite it.
     */
    var lastAMapLocation: AMapLocation? = null
    /**
     * Becomes true after a good fix, and false after a failed fix or when continuous location is
     * refused for lack of permission.
     */
    private var isSuccessLastLocation = NotifyOnceAndSyncLiveData<Boolean>()
    /**
     * After the first fix, later good fixes update the stored StationInfo in place, so observers
     * may receive the same object with new field values.
     */
    private val posLiveData = NotifyOnceAndSyncLiveData<StationInfo>()

    private val mapLocationClient: AMapLocationClient =
        AMapLocationClient(ResContext.appContext)

    init {
        // The listener is attached in this first init block. Kotlin runs initializers in text
        // order, which is why the second init block comes only after option is declared.
        mapLocationClient.setLocationListener(this@AMapLocationManager)
    }


    private val option = AMapLocationClientOption().apply {
        locationMode = AMapLocationClientOption.AMapLocationMode.Hight_Accuracy
    }

    init {
        // Applies the option once at construction; every start call applies it again after
        // changing isOnceLocation or interval.
        mapLocationClient.setLocationOption(option)
    }

    override fun registerListener(listener: LocationResultListener) {
        if (isMainThread()) {
            listeners.add(listener)
        } else {
            ResContext.globalHandler.post {
                listeners.add(listener)
            }
        }
    }

    override fun removeListener(listener: LocationResultListener) {
        if (isMainThread()) {
            listeners.remove(listener)
        } else {
            ResContext.globalHandler.post {
                listeners.remove(listener)
            }
        }
    }

    override fun stopLocation() {
        // Clearing the flag lets the next startContinuousLocation configure and start again.
        hasCallContinuousLocation = false
        mapLocationClient.stopLocation()
    }


    override fun startOnceLocation() {
        // Without permission it returns silently: no listener is called and isSuccessLastLocation
        // is left unchanged, unlike startContinuousLocation.
        if (!PermissionUtils.hasPermissions(ResContext.appContext, Manifest.permission.ACCESS_FINE_LOCATION)) {
            return
        }
        // Clears the continuous flag because setting the shared option to once mode ends any
        // periodic session; a later continuous start is then allowed.
        hasCallContinuousLocation = false
        //设置客户端参数
        option.isOnceLocation = true
        //设置定位参数
        mapLocationClient.setLocationOption(option)
        //启动定位
        mapLocationClient.startLocation()
    }


    /**
     * Requests fine location through PermissionHelper on the given FragmentManager. A grant runs
     * startOnceLocation, and a denial gives every listener onFail(-1) without any location
     * attempt.
     */
    override fun startOnceLocationWithPermissionCheck(fragmentManager: FragmentManager) {
        val permissionHelper = PermissionHelper()
        permissionHelper.requestPermission(fragmentManager, object : PermissionListener {
            override fun onShouldShowRational(permissions: String) {
                super.onShouldShowRational(permissions)
            }

            override fun onAllGranted(permissions: List<String>) {

                startOnceLocation()
            }

            override fun onPartDenied(permissions: List<String>) {
                listeners.forEach {
                    it.onFail(-1)
                }
            }
        }, Manifest.permission.ACCESS_FINE_LOCATION)
    }

    /**
     * Uses the same permission flow as the one-shot variant, but a grant starts continuous
     * updates, and interval is passed unchanged to the option.
     */
    override fun startContinuousLocationWithPermissionCheck(
        fragmentManager: FragmentManager,
        interval: Long
    ) {


        val permissionHelper = PermissionHelper()
        permissionHelper.requestPermission(fragmentManager, object : PermissionListener {
            override fun onShouldShowRational(permissions: String) {
                super.onShouldShowRational(permissions)
            }

            override fun onAllGranted(permissions: List<String>) {
                startContinuousLocation(interval)
            }

            override fun onPartDenied(permissions: List<String>) {
                listeners.forEach {
                    it.onFail(-1)
                }
            }
        }, Manifest.permission.ACCESS_FINE_LOCATION)
    }

    override fun startContinuousLocation(interval: Long) {
        // The running-session check comes before the permission check, so a call during continuous
        // location returns without touching isSuccessLastLocation.
        if (hasCallContinuousLocation) return

        if (!PermissionUtils.hasPermissions(ResContext.appContext, Manifest.permission.ACCESS_FINE_LOCATION)) {
            // Failure is reported only through the LiveData; listeners are not called on this
            // path.
            isSuccessLastLocation.value = false
            return
        }

        hasCallContinuousLocation = true
        option.isOnceLocation = false
        option.interval = interval

        mapLocationClient.setLocationOption(option)
        mapLocationClient.startLocation()
    }


    override fun isNeverLocationSuccess(): Boolean {
        // The answer depends only on lastAMapLocation, so a session whose fixes all failed still
        // counts as never successful.
        return lastAMapLocation == null
    }

    override fun isSuccessOfLastLocation(): LiveDataEnhancerAbility<Boolean> {
        return isSuccessLastLocation
    }

    override fun getCurrentPosLiveData(): LiveDataEnhancerAbility<StationInfo> {
        return posLiveData
    }

    override fun getDefaultPos(citycode: String): StationInfo {
        // Matches on the trimmed code: " 021 " becomes "021" and returns DEFAULT_COORD_SHANGHAI,
        // while an empty or unknown code falls back to DEFAULT_COORD_SHENZHEN. The shared
        // companion instance is returned directly, not a copy.
        return when (citycode.trim()) {
            "020" -> {
                DEFAULT_COORD_GUANGZHOU
            }
            "021" -> {
                DEFAULT_COORD_SHANGHAI
            }
            "0571" -> {//杭州
                DEFAULT_COORD_HANGZHOU
            }
            else -> {
                DEFAULT_COORD_SHENZHEN
            }
        }
    }

    override fun onLocationChanged(aMapLocation: AMapLocation?) {
        // A null callback is ignored, with no listener or LiveData update.
        if (aMapLocation == null) {
            return
        }


        // errorCode 0 takes the success path; any other code goes to the failure branch.
        if (aMapLocation.errorCode == 0) {

            //解析定位结果
            val currentPos = posLiveData.value?.let {
                // If a position is already stored, its fields are overwritten in place and any
                // existing extraInfo object is reused. A new StationInfo is built below only when
                // nothing is stored yet.
                it.lat = aMapLocation.latitude
                it.lon = aMapLocation.longitude
                it.name = aMapLocation.address
                val oldExtraInfo = it.extraInfo
                if (oldExtraInfo != null) {
                    oldExtraInfo.country = aMapLocation.country
                    oldExtraInfo.province = aMapLocation.province
                    oldExtraInfo.city = aMapLocation.city
                    oldExtraInfo.district = aMapLocation.district
                } else {
                    it.extraInfo = StationInfo.ExtraInfo(
                        aMapLocation.country,
                        aMapLocation.province,
                        aMapLocation.city,
                        aMapLocation.district
                    )
                }
                return@let it
            } ?: let {
                // With nothing stored yet, builds a fresh StationInfo from the coordinates,
                // address and region fields.
                val stationInfo = StationInfo(
                    aMapLocation.latitude,
                    aMapLocation.longitude,
                    aMapLocation.address
                )
                stationInfo.extraInfo = StationInfo.ExtraInfo(
                    aMapLocation.country,
                    aMapLocation.province,
                    aMapLocation.city,
                    aMapLocation.district
                )
                return@let stationInfo
            }

            // State is updated before listeners run, so a listener that reads lastAMapLocation or
            // the LiveData already sees this fix.
            lastAMapLocation = aMapLocation
            isSuccessLastLocation.value = true
            posLiveData.value = currentPos

            //通知外部回调
            listeners.forEach {
                // The second argument is whether the shared option is in once mode, as set by the
                // latest start call, not a property of this particular fix.
                it.onSuccess(currentPos, option.isOnceLocation)
            }
        } else {
            ALog.i(TAG, "location err aMapLocation.errorCode=${aMapLocation.errorCode}")
            // A failure sets the flag to false but keeps lastAMapLocation and any stored position.
            isSuccessLastLocation.value = false

            // 如果快显示不出位置符号,则填充默认坐标点
            if (posLiveData.value == null) {
                // The default is filled in only when nothing has been stored yet, for example when
                // the very first fix fails; later failures leave the last known position in place.
                ALog.i(TAG, "location err fill default value")
                // Copies the Shenzhen constant into a new object because later good fixes modify
                // whatever posLiveData holds; storing the constant itself would let them overwrite
                // it.
                val defaultInfo =
                    StationInfo(
                        DEFAULT_COORD_SHENZHEN.lat,
                        DEFAULT_COORD_SHENZHEN.lon,
                        DEFAULT_COORD_SHENZHEN.name
                    )
                defaultInfo.extraInfo = StationInfo.ExtraInfo(
                    DEFAULT_COORD_SHENZHEN.extraInfo?.country ?: "",
                    DEFAULT_COORD_SHENZHEN.extraInfo?.province ?: "",
                    DEFAULT_COORD_SHENZHEN.extraInfo?.city ?: "",
                    DEFAULT_COORD_SHENZHEN.extraInfo?.district ?: ""
                )
                posLiveData.value =
                    defaultInfo
            }
            //通知外部回调
            listeners.forEach {
                // -2 marks a failed fix, separate from the -1 sent when permission is denied.
                it.onFail(-2)
            }
        }
    }

    companion object {
        /**
         * Fallback used by getDefaultPos for unmatched codes and by onLocationChanged when nothing
         * is stored; it is the only default that carries extraInfo.
         */
        val DEFAULT_COORD_SHENZHEN = StationInfo(
            22.753413592755532,
            114.40917024117383,
            "深圳"
        ).apply {
            extraInfo = StationInfo.ExtraInfo("中国", "广东省", "深圳市", "坪山区")
        }
        /**
         * These defaults have no extraInfo and are returned only by getDefaultPos.
         */
        val DEFAULT_COORD_SHANGHAI =
            StationInfo(31.282616436810994, 121.22282577775958, "上海")
        val DEFAULT_COORD_GUANGZHOU =
            StationInfo(23.099564, 113.348626, "广州")
        val DEFAULT_COORD_HANGZHOU =
            StationInfo(30.208332, 120.211981, "杭州")

        private const val TAG = "AMapLocationManager"
    }
}
