/*
 * Gets device positions from the platform LocationManager, turns each fix into a StationInfo with
 * address fields, and publishes it. The start methods check the fine and coarse location
 * permissions, or ask for them through a fragment. They then pick the first enabled provider among
 * GPS, network and fused, and register the single locationListener, whose callbacks run on a
 * private HandlerThread. That listener reverse-geocodes off the main thread, then posts to the
 * main handler to store the raw Location, set the success flag, update posLiveData and call every
 * registered listener. Failure paths set the success flag to false and call onFail with -1 for
 * denied permission or -2 for no provider or a rejected request, and the provider failures may
 * also publish a default position.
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
import ai.autox.android.xtaxi.passenger.map.domian.controller.api.GooleMapLocationService
import ai.autox.android.xtaxi.passenger.utils.ALog

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.location.Address
import android.location.Geocoder
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.os.Bundle
import android.os.Handler
import android.os.HandlerThread

import androidx.fragment.app.FragmentManager

import java.util.ArrayList
import java.util.Locale

class GMapLocationManager : GooleMapLocationService {

    companion object {

        private const val TAG = "GMapLocationManager"

        // san jose
        val DEFAULT_COORD_SANJOSE = StationInfo(
            37.38304333134801,
            -121.93528197293783,
            "San Jose"
        ).apply {
            // The district is empty here. getDefaultPos returns this shared object itself, while
            // setDefaultPos publishes a copy built from its fields.
            extraInfo = StationInfo.ExtraInfo("American", "California", "San Jose", "")
        }
    }

    /**
     * Looked up once from the application context; every request and removeUpdates call in this
     * class goes through this instance.
     */
    private val locationManager = ResContext.appContext.getSystemService(Context.LOCATION_SERVICE) as LocationManager

    /**
     * Guards startContinuousLocation against registering twice. stopLocation, startOnceLocation
     * and both failure paths clear it. It is Volatile so a write from one thread is seen by the
     * others.
     */
    @Volatile
    private var hasCallContinuousLocation = false

    /**
     * Looper on which platform location callbacks and last-known replays run, so the blocking
     * Geocoder call in the listener stays off the main thread.
     */
    private val gLocThread: HandlerThread
    private val geoEncoder: Geocoder
    private val gLocHandler: Handler

    private val posLiveData = NotifyOnceAndSyncLiveData<StationInfo>()

    /**
     * Set to true after each published fix, and to false on denied or missing permission, no
     * enabled provider, or a rejected update request.
     */
    private var isSuccessLastLocation = NotifyOnceAndSyncLiveData<Boolean>()

    init {

        // The thread must be started before its looper is read, so the Handler is built only after
        // start(). The Geocoder keeps the default locale in effect at construction.
        gLocThread = HandlerThread("locThread")
        geoEncoder = Geocoder(ResContext.appContext, Locale.getDefault())

        gLocThread.start()
        gLocHandler = Handler(gLocThread.looper)
    }

    /**
     * Raw Location of the latest published fix, written on the main thread. It stays null until
     * the first fix, which is what isNeverLocationSuccess reports.
     */
    var lastGMapLocation: Location? = null
    private val listeners = mutableListOf<LocationResultListener>()

    /**
     * Adds at once on the main thread and otherwise posts the add there, so the list is changed on
     * the thread where fix callbacks iterate it.
     */
    override fun registerListener(listener: LocationResultListener) {

        if (isMainThread()) {
            listeners.add(listener)
        } else {
            ResContext.globalHandler.post {
                listeners.add(listener)
            }
        }
    }

    /**
     * Off the main thread the removal waits for the posted task, so a success notification queued
     * before it can still reach the listener.
     */
    override fun removeListener(listener: LocationResultListener) {
        if (isMainThread()) {
            listeners.remove(listener)
        } else {
            ResContext.globalHandler.post {
                listeners.remove(listener)
            }
        }
    }

    /**
     * Every request registers the same listener object, so this one call cancels both continuous
     * updates and a pending single update. It also clears the guard so startContinuousLocation can
     * register again.
     */
    override fun stopLocation() {
        locationManager.removeUpdates(locationListener)
        hasCallContinuousLocation = false
    }

    @SuppressLint("MissingPermission")
    override fun startOnceLocation() {
        // Without permission this returns silently: no onFail call and no change to the success
        // flag.
        if (!checkPermission()) {
            return
        }

        // Clearing the guard means a later startContinuousLocation call is not skipped. If no
        // listed provider is enabled, no request is made and no listener is told.
        hasCallContinuousLocation = false
        // One fix from the provider startContinuousLocation would pick, heard on gLocThread.
        listOf(LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER, LocationManager.FUSED_PROVIDER)
            .firstOrNull { it in locationManager.getProviders(true) }
            ?.let { locationManager.requestSingleUpdate(it, locationListener, gLocThread.looper) }
    }

    /**
     * Prompts for both location permissions. Full grant runs startOnceLocation; any denial marks
     * failure and calls onFail(-1) on each listener.
     */
    override fun startOnceLocationWithPermissionCheck(fragmentManager: FragmentManager) {
        PermissionHelper().requestPermission(fragmentManager, object :
                PermissionListener {
            override fun onAllGranted(permissions: List<String>) {
                startOnceLocation()
            }

            override fun onPartDenied(permissions: List<String>) {
                isSuccessLastLocation.value = false
                listeners.forEach {
                    it.onFail(-1)
                }
            }
        }, *permisionArray)
    }

    /**
     * Same permission flow as the single-fix variant, but a grant starts continuous updates with
     * the given interval in milliseconds.
     */
    override fun startContinuousLocationWithPermissionCheck(
        fragmentManager: FragmentManager,
        interval: Long
    ) {
        PermissionHelper().requestPermission(fragmentManager, object :
                PermissionListener {
            override fun onAllGranted(permissions: List<String>) {
                startContinuousLocation(interval)
            }

            override fun onPartDenied(permissions: List<String>) {
                isSuccessLastLocation.value = false
                listeners.forEach {
                    it.onFail(-1)
                }
            }
        }, *permisionArray)
    }

    /**
     * Checks the permissions without prompting, for the start methods that do not ask the user.
     */
    private fun checkPermission(): Boolean {
        return PermissionUtils.hasPermissions(ResContext.appContext, *permisionArray)
    }

    /**
     * Replays the provider's cached fix through locationListener on gLocThread, so it is geocoded
     * and published like a live fix. No cached fix publishes nothing, and exceptions are swallowed
     * and printed only when ALog.canPrintLog is set.
     */
    @SuppressLint("MissingPermission")
    private fun useLastPos(locationProvider: String) {
        try {
            val pos = locationManager.getLastKnownLocation(locationProvider)
            if (pos != null) {
                gLocHandler.post {
                    locationListener.onLocationChanged(pos)
                }
            }
        } catch (e: Exception) {
           if (ALog.canPrintLog){
               e.printStackTrace()
           }
        }
    }

    /**
     * Steps run in order: guard, permission, set guard, choose provider, replay the last known
     * fix, request updates. For example, with only network and fused enabled, network is chosen
     * and its cached fix is replayed before live updates begin.
     */
    @SuppressLint("MissingPermission")
    override fun startContinuousLocation(interval: Long) {
        // A second call is ignored even with a different interval, until stopLocation or
        // startOnceLocation clears the guard.
        if (hasCallContinuousLocation) {
            return
        }

        // Unlike the provider failures below, this path calls no onFail and publishes no default
        // position.
        if (!checkPermission()) {
            isSuccessLastLocation.value = false
            return
        }

        hasCallContinuousLocation = true

        // A failing provider query is treated as no providers and falls into the else branch
        // below.
        val providers = try {
            locationManager.getProviders(true)
        } catch (e: Exception) {
            ArrayList<String>()
        }

        // Preference is GPS, then network, then fused, the same order startOnceLocation uses.
        val locationProvider = when {
            providers.contains(LocationManager.GPS_PROVIDER) -> LocationManager.GPS_PROVIDER
            providers.contains(LocationManager.NETWORK_PROVIDER) -> LocationManager.NETWORK_PROVIDER
            providers.contains(LocationManager.FUSED_PROVIDER) -> LocationManager.FUSED_PROVIDER
            else -> {

                // Resetting the guard lets a later call retry once a provider is enabled.
                hasCallContinuousLocation = false

                ALog.e(TAG, "location err no enabled position provider")
                setDefaultPos()
                isSuccessLastLocation.value = false
                listeners.forEach {
                    it.onFail(-2)
                }
                return
            }
        }
        //先返回最后一次已知位置
        useLastPos(locationProvider)

        // Updates arrive no more often than interval milliseconds and only after at least 10
        // metres of movement, delivered on gLocThread.
        try {
            locationManager.requestLocationUpdates(
                locationProvider,
                interval,
                10f,
                locationListener,
                gLocThread.looper
            )
        } catch (ex: Exception) {
            // Same handling as the no-provider case: the guard is reset, a default position is
            // published if none exists, failure is flagged, and onFail(-2) is called.
            ALog.e(TAG, "location err ex $ex")
            hasCallContinuousLocation = false

            setDefaultPos()

            isSuccessLastLocation.value = false
            listeners.forEach {
                it.onFail(-2)
            }
        }
    }

    private fun setDefaultPos() {
        // A real fix is never overwritten by the default. A fresh copy is posted so that
        // DEFAULT_COORD_SANJOSE itself is never the published value.
        if (posLiveData.value == null) {
            val tmp = DEFAULT_COORD_SANJOSE
            // postValue queues the value for the main thread, so the null check above does not see
            // it until that post runs.
            posLiveData.postValue(
                StationInfo(
                    tmp.lat, tmp.lon, tmp.name,
                ).apply {
                    extraInfo = StationInfo.ExtraInfo(
                        tmp.extraInfo?.country ?: "",
                        tmp.extraInfo?.province ?: "",
                        tmp.extraInfo?.city ?: "",
                        tmp.extraInfo?.district ?: ""
                    )
                }
            )
        }
    }

    /**
     * Returns false once any fix has been published, including a replayed last-known one.
     */
    override fun isNeverLocationSuccess(): Boolean {
        return lastGMapLocation == null
    }

    override fun isSuccessOfLastLocation(): LiveDataEnhancerAbility<Boolean> {
        return isSuccessLastLocation
    }

    override fun getCurrentPosLiveData(): LiveDataEnhancerAbility<StationInfo> {
        return posLiveData
    }

    /**
     * citycode is not used. The shared companion object is returned, not a copy.
     */
    override fun getDefaultPos(citycode: String): StationInfo {
        return DEFAULT_COORD_SANJOSE
    }

    /**
     * Fine and coarse location, requested and checked together.
     */
    private val permisionArray = arrayOf(
        Manifest.permission.ACCESS_FINE_LOCATION,
        Manifest.permission.ACCESS_COARSE_LOCATION
    )

    /**
     * A single object shared by the single, continuous and last-known paths, which is what lets
     * stopLocation cancel all requests with one call.
     */
    private val locationListener = object : LocationListener {
        // Runs on gLocThread. getFromLocation asks for at most one address and can block, which is
        // why it runs here and not on the main thread.
        override fun onLocationChanged(location: Location) {

            var addr: Address? = null
            // Any geocoding error, or an empty result, leaves addr null. The fix is still
            // published as a success, with empty address fields.
            try {
                val addrList =
                    geoEncoder.getFromLocation(location.latitude, location.longitude, 1)
                if (addrList.size > 0) {
                    addr = addrList[0]
                }
            } catch (e: Exception) {
            }

            // A new position object is built each time, so the published value is never changed
            // off the main thread. The result is published only on the main thread below.
            val tmpPos = StationInfo(
                lat = location.latitude,
                lon = location.longitude,
                name = ""
            ).apply {
                // countryName, adminArea, locality and subLocality fill country, province, city
                // and district, with an empty string for each one missing.
                extraInfo = StationInfo.ExtraInfo(
                    addr?.countryName ?: "",
                    addr?.adminArea ?: "",
                    addr?.locality ?: "",
                    addr?.subLocality ?: ""
                )
            }

            ResContext.globalHandler.post {
                // The Location and success flag are set before posLiveData and the listeners, so
                // observers reacting to the new position already see isNeverLocationSuccess as
                // false.
                lastGMapLocation = location
                isSuccessLastLocation.value = true
                posLiveData.value = tmpPos

                listeners.forEach {
                    it.onSuccess(tmpPos,false)
                }
            }
        }

        // Batched fixes are handled one by one, each geocoded and published in order, so the last
        // one in the list ends up as the current position.
        override fun onLocationChanged(locations: MutableList<Location>) {
            locations.forEach { onLocationChanged(it) }
        }

        override fun onFlushComplete(requestCode: Int) {

        }

        override fun onStatusChanged(provider: String?, status: Int, extras: Bundle?) {

        }

        override fun onProviderEnabled(provider: String) {

        }

        // A provider being disabled triggers no failure callback or fallback here; updates from it
        // simply stop arriving.
        override fun onProviderDisabled(provider: String) {

        }
    }
}
