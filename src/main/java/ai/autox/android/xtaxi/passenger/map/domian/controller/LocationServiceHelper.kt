/*
 * Forwards every LocationService call to one backing implementation chosen once, when the helper
 * is constructed. If ShellService.isActiveGoogleMap() is true it uses GooleMapLocationService,
 * otherwise AMapLocationService, both fetched from ServiceManager. The choice is fixed for the
 * object's life, so a later change to the shell's map setting does not switch providers; only a
 * newly built helper would. Listeners, location requests and the returned LiveData all belong to
 * that backing service, so a listener must be removed through the same helper it was registered
 * with.
 */
package ai.autox.android.xtaxi.passenger.map.domian.controller

import ai.autox.android.xtaxi.core.livedata.LiveDataEnhancerAbility
import ai.autox.android.xtaxi.core.servicemanager.ServiceManager
import ai.autox.android.xtaxi.passenger.api.map.LocationResultListener
import ai.autox.android.xtaxi.passenger.api.map.LocationService
import ai.autox.android.xtaxi.passenger.api.shell.ShellService
import ai.autox.android.xtaxi.passenger.bean.order.StationInfo
import ai.autox.android.xtaxi.passenger.map.domian.controller.api.AMapLocationService
import ai.autox.android.xtaxi.passenger.map.domian.controller.api.GooleMapLocationService

import androidx.fragment.app.FragmentManager

class LocationServiceHelper : LocationService {

    /**
     * This runs in the constructor, so both ServiceManager lookups happen when the helper is
     * created, not on the first call.
     */
    private val instance: LocationService = if (ServiceManager.getInstance().getService(ShellService::class.java).isActiveGoogleMap()) {
        ServiceManager.getInstance().getService(GooleMapLocationService::class.java)
    } else {
        ServiceManager.getInstance().getService(AMapLocationService::class.java)
    }

    override fun registerListener(listener: LocationResultListener) {
        instance.registerListener(listener)
    }

    override fun removeListener(listener: LocationResultListener) {
        instance.removeListener(listener)
    }

    override fun stopLocation() {
        instance.stopLocation()
    }

    override fun startOnceLocation() {
        instance.startOnceLocation()
    }

    override fun startOnceLocationWithPermissionCheck(fragmentManager: FragmentManager) {
        instance.startOnceLocationWithPermissionCheck(fragmentManager)
    }

    override fun startContinuousLocationWithPermissionCheck(fragmentManager: FragmentManager, interval: Long) {
        instance.startContinuousLocationWithPermissionCheck(fragmentManager, interval)
    }

    override fun startContinuousLocation(interval: Long) {
        instance.startContinuousLocation(interval)
    }

    override fun isNeverLocationSuccess(): Boolean {
        return instance.isNeverLocationSuccess()
    }

    override fun isSuccessOfLastLocation(): LiveDataEnhancerAbility<Boolean> {
        return instance.isSuccessOfLastLocation()
    }

    override fun getCurrentPosLiveData(): LiveDataEnhancerAbility<StationInfo> {
        return instance.getCurrentPosLiveData()
    }

    /**
     * citycode is passed on unchanged; the returned default depends entirely on the backing
     * service.
     */
    override fun getDefaultPos(citycode: String): StationInfo {
        return instance.getDefaultPos(citycode)
    }
}
