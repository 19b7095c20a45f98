/*
 * Declares location control: continuous or one-shot requests, each with a variant that takes a
 * FragmentManager for a permission check, plus stop. Results go to registered
 * LocationResultListener objects. The current position and a success flag are also exposed as
 * LiveDataEnhancerAbility values.
 */
package ai.autox.android.xtaxi.passenger.api.map

import ai.autox.android.xtaxi.core.livedata.LiveDataEnhancerAbility
import ai.autox.android.xtaxi.passenger.bean.order.StationInfo

import androidx.fragment.app.FragmentManager

interface LocationService {
    //是否开几次定位成功(不包含只定位一次)成功过至少一次
    fun isSuccessOfLastLocation(): LiveDataEnhancerAbility<Boolean>
    /**
     * interval defaults to 2000L here and in the permission-checking variant, so both run at the
     * same period unless one is passed.
     */
    fun startContinuousLocation(interval: Long = 2000L)
    fun startOnceLocation()
    fun startContinuousLocationWithPermissionCheck(
        fragmentManager: FragmentManager,
        interval: Long = 2000L,
    )
    fun startOnceLocationWithPermissionCheck(fragmentManager: FragmentManager)
    fun stopLocation()
    fun registerListener(listener: LocationResultListener)
    fun removeListener(listener: LocationResultListener)
    fun getCurrentPosLiveData(): LiveDataEnhancerAbility<StationInfo>
    fun getDefaultPos(citycode: String): StationInfo
    //从未定位成功过
    fun isNeverLocationSuccess(): Boolean
}
