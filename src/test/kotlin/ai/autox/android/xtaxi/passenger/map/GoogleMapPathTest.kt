/*
 * Runs location and the home map control with the map switch set to Google Maps. Before each test,
 * the switch is written to SpUtils and a DebugService that reads it is registered if none exists.
 * All map-related services are then unregistered, so ServiceManager builds them again and picks
 * the backend from the switch. Location permissions are granted and the GPS provider is enabled.
 * Positions are pushed with simulateLocation; because they arrive on another thread, idleUntil
 * polls the main looper. After each test the services are dropped again, and the DebugService only
 * if this class registered it.
 */
package ai.autox.android.xtaxi.passenger.map

import ai.autox.android.xtaxi.core.servicemanager.ServiceManager
import ai.autox.android.xtaxi.passenger.api.debug.DebugService
import ai.autox.android.xtaxi.passenger.fragmentation.debug.IDebugStackDelegate
import ai.autox.android.xtaxi.passenger.api.map.LocationService
import ai.autox.android.xtaxi.passenger.api.map.MapService
import ai.autox.android.xtaxi.passenger.api.shell.ShellService
import ai.autox.android.xtaxi.passenger.bean.base.Lane
import ai.autox.android.xtaxi.passenger.bean.map.data.MarkerObject
import ai.autox.android.xtaxi.passenger.bean.map.response.OperationLaneCollection
import ai.autox.android.xtaxi.passenger.map.domian.controller.api.AMapLocationService
import ai.autox.android.xtaxi.passenger.map.domian.controller.api.AMapService
import ai.autox.android.xtaxi.passenger.map.domian.controller.api.GMapService
import ai.autox.android.xtaxi.passenger.map.domian.controller.api.GooleMapLocationService
import ai.autox.android.xtaxi.passenger.utils.SpUtils
import android.Manifest
import android.app.Activity
import android.app.Application
import android.content.Context
import android.location.Location
import android.location.LocationManager
import android.os.Looper
import androidx.fragment.app.FragmentActivity
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.MapView
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.Polyline
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** J22 after the debug panel's map switch: location and the home map control on Google Maps. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class GoogleMapPathTest {
    /**
     * A getter rather than a stored value, so each read returns the current test's application.
     */
    private val app get() = RuntimeEnvironment.getApplication()
    private val services get() = ServiceManager.getInstance()
    /**
     * Every service whose implementation depends on the map switch. Unregistering them all forces
     * fresh instances on the next getService.
     */
    private val mapServices = listOf(ShellService::class.java, MapService::class.java, LocationService::class.java,
        AMapService::class.java, GMapService::class.java, AMapLocationService::class.java, GooleMapLocationService::class.java)
    /**
     * True only when setUp registered SwitchReader, so teardown removes just what it added.
     */
    private var handedIn = false

    /**
     * Until the debug panel's DebugServiceImpl joins the build, the test hands in a DebugService
     * that reads the switch from the same setting.
     */
    private object SwitchReader : DebugService {
        override fun initDebugService(application: Application) {}
        override fun getEnvValue() = DebugService.ENV_DEBUG
        override fun isFlutter() = true
        override fun getDebugStackDelegate(fragmentActivity: FragmentActivity): IDebugStackDelegate? = null
        override fun debugActivity(): Class<out Activity> = Activity::class.java
        override fun openDebugPanel(ctx: Context) {}
        /**
         * Reads the key setUp writes. It falls back to "Amap" when the key is unset; after setUp
         * it returns "GoogleMap".
         */
        override fun currentMapTypeOnSwitch() = SpUtils.getString("keyMapSwitch", "Amap")
        override fun lastEndPointAttachDistance() = DebugService.LAST_ENDPOINT_DEFAULT_ATTACH_DISTANCE
        override fun isOpenMapPool() = false
        override fun lastEndPointAppearDistance() = DebugService.LAST_ENDPOINT_APPEAR_DISTANCE
    }

    @Before
    fun switchToGoogleMaps() {
        // as DebugToolActivity stores the switch; the backends are picked when the services are made
        SpUtils.putString("keyMapSwitch", "GoogleMap")
        // An already registered DebugService is left in place. In that case handedIn stays false,
        // and the existing service is the one that reads the switch.
        if (services.getService(DebugService::class.java) == null) {
            handedIn = services.registerService(DebugService::class.java, SwitchReader)
        }
        // This comes after the switch and DebugService are in place, so the services built
        // afterwards see Google Maps.
        mapServices.forEach { services.unregisterService(it) }
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        // Simulated GPS positions are only useful with the GPS provider enabled.
        shadowOf(locationManager()).setProviderEnabled(LocationManager.GPS_PROVIDER, true)
    }

    @After
    fun backToDefault() {
        mapServices.forEach { services.unregisterService(it) }
        if (handedIn) services.unregisterService(DebugService::class.java)
    }

    private fun locationManager() = app.getSystemService(LocationManager::class.java)

    /**
     * Pushes one GPS position to listeners registered through the shadowed LocationManager.
     */
    private fun deviceAt(lat: Double, lon: Double) = shadowOf(locationManager())
        .simulateLocation(Location(LocationManager.GPS_PROVIDER).apply { latitude = lat; longitude = lon })

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** Fixes reach the app through the location thread, then the main looper. */
    private fun idleUntil(what: String, done: () -> Boolean) {
        // Polls every 10 ms for up to 5000 ms, idling the main looper on each pass. On timeout,
        // check throws IllegalStateException naming what was awaited. The condition is tested
        // before the first sleep, so a condition that already holds returns at once.
        val end = System.currentTimeMillis() + 5000
        while (!done()) {
            check(System.currentTimeMillis() < end) { "timed out waiting for $what" }
            Thread.sleep(10)
            idle()
        }
    }

    @Test
    fun onceLocationAsksTheDeviceForOneFix() {
        // preload must run before LocationService is fetched, so that the service is built for the
        // chosen backend.
        services.getService(MapService::class.java).preload(app)
        val location = services.getService(LocationService::class.java)
        location.startOnceLocation()
        deviceAt(37.3861, -122.0839)
        idleUntil("the fix") { location.getCurrentPosLiveData().value != null }
        assertEquals(37.3861, location.getCurrentPosLiveData().value!!.lat, 1e-9)
        // The first position also clears the never-located flag.
        assertTrue(!location.isNeverLocationSuccess())

        // one fix only: a later move is not heard
        deviceAt(37.40, -122.10)
        // Gives the second position time to cross the location thread before idling. The value
        // still being the first latitude shows that once-location stopped listening.
        Thread.sleep(200)
        idle()
        assertEquals(37.3861, location.getCurrentPosLiveData().value!!.lat, 1e-9)
    }

    @Test
    fun homeControlDrawsTheCurrentPositionAndTheOperatingLanes() {
        val mapService = services.getService(MapService::class.java)
        mapService.preload(app)
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val mapViewService = mapService.getMapViewService(activity)
        activity.setContentView(mapViewService.view)
        mapViewService.mapLifeCycle.onCreate(null)
        val control = mapViewService.initHomeSheetFragmentControl()
        control.setLocationEnable(true, true)
        mapViewService.mapLifeCycle.onResume()
        idle()
        // The getMapAsync callback runs on the main looper, so map stays null until the idle
        // below.
        var map: GoogleMap? = null
        (mapViewService.view as MapView).getMapAsync { map = it }
        idle()
        // Reads overlays afresh on each call. The !! throws if the getMapAsync callback never ran.
        val overlays = { map!!.overlays }

        services.getService(LocationService::class.java).startContinuousLocation()
        deviceAt(37.3861, -122.0839)
        // singleOrNull gives null both when no marker is named "location_marker" and when several
        // are, so the wait below also keeps failing on duplicates.
        val me = { overlays().filterIsInstance<Marker>().singleOrNull { (it.tag as? MarkerObject)?.name == "location_marker" } }
        idleUntil("the location marker") { me() != null }
        assertTrue(me()!!.isVisible)
        assertEquals(37.3861, me()!!.position.latitude, 1e-6)
        assertEquals(-122.0839, me()!!.position.longitude, 1e-6)

        val lane = listOf(Lane(37.3860, -122.0840), Lane(37.3865, -122.0835))
        // One lane collection with two points is drawn through the home control's lane service.
        control.operateLinesService.addPolylines(listOf(OperationLaneCollection("", lane, "lane-1", emptyList(), emptyList()))) { true }
        val line = overlays().filterIsInstance<Polyline>().single()
        // LatLng equality compares coordinates, and list equality is order-sensitive, so the
        // polyline must hold the lane's points in the same order.
        assertEquals(lane.map { LatLng(it.lat, it.lon) }, line.points)
        assertTrue(line.isVisible)
    }
}
