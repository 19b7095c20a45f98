/*
 * Covers the default AMap path: preload and location, location without permission, a permission
 * request that ends with no answer, the Flutter "locationMethod" handler, drawing on the home map,
 * and fitting the camera to points. Before each test, every map and location service is
 * unregistered from ServiceManager and the AMap location client is set to report `fix`. That way
 * each test builds fresh services that locate to a known position. homeControl reproduces the home
 * page's setup order: view into the activity, onCreate, control creation, location enabled,
 * onResume, idle.
 */
package ai.autox.android.xtaxi.passenger.map

import ai.autox.android.xtaxi.core.permission.PermissionFragment
import ai.autox.android.xtaxi.core.permission.PermissionHelper
import ai.autox.android.xtaxi.core.permission.PermissionListener
import ai.autox.android.xtaxi.core.servicemanager.ServiceManager
import ai.autox.android.xtaxi.passenger.api.map.LocationService
import ai.autox.android.xtaxi.passenger.api.map.MapAbilityForHomeSheetFragment
import ai.autox.android.xtaxi.passenger.api.map.MapService
import ai.autox.android.xtaxi.passenger.api.map.MapViewService
import ai.autox.android.xtaxi.passenger.api.shell.ShellService
import ai.autox.android.xtaxi.passenger.bean.base.Lane
import ai.autox.android.xtaxi.passenger.bean.map.data.MarkerObject
import ai.autox.android.xtaxi.passenger.bean.map.response.OperationLaneCollection
import ai.autox.android.xtaxi.passenger.bean.order.StationInfo
import ai.autox.android.xtaxi.passenger.flutter.FlutterManager
import ai.autox.android.xtaxi.passenger.map.domian.controller.api.AMapLocationService
import ai.autox.android.xtaxi.passenger.map.domian.controller.api.AMapService
import ai.autox.android.xtaxi.passenger.map.domian.controller.api.GMapService
import ai.autox.android.xtaxi.passenger.map.domian.controller.api.GooleMapLocationService
import android.Manifest
import android.os.Looper
import androidx.fragment.app.FragmentActivity
import com.amap.api.location.AMapLocationClient
import com.amap.api.maps.TextureMapView
import com.amap.api.maps.model.Circle
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.Marker
import com.amap.api.maps.model.Polyline
import com.google.gson.JsonParser
import io.flutter.embedding.engine.FlutterEngineCache
import io.flutter.plugin.common.MethodChannel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** J22 on the default (AMap) backend: preload, location, the Flutter location handler, the home map control. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class MapServiceTest {
    /**
     * A getter, so each read returns the current test's application.
     */
    private val app get() = RuntimeEnvironment.getApplication()
    private val services get() = ServiceManager.getInstance()
    /**
     * The position the location client reports unless a test moves it; the position assertions
     * compare against this.
     */
    private val fix = StationInfo(31.2304, 121.4737)

    @Before
    fun freshServices() {
        // the app's services are process-wide and outlive a test; each test starts them anew
        listOf(ShellService::class.java, MapService::class.java, LocationService::class.java, AMapService::class.java,
            GMapService::class.java, AMapLocationService::class.java, GooleMapLocationService::class.java)
            .forEach { services.unregisterService(it) }
        // Resets the reported position, undoing any move an earlier test made with setFix.
        AMapLocationClient.setFix(fix.lat, fix.lon)
    }

    /**
     * Only fine location is granted. Tests that skip this call run with location permission
     * denied.
     */
    private fun grantLocation() = shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    @Test
    fun preloadThenLocationDeliversTheDevicePosition() {
        grantLocation()
        services.getService(MapService::class.java).preload(app)
        val location = services.getService(LocationService::class.java)
        // Before any location has started, the service reports never having located.
        assertTrue(location.isNeverLocationSuccess())

        location.startContinuousLocation()
        // The location result reaches the LiveData through the main looper, so it is only readable
        // after idling.
        idle()
        val pos = location.getCurrentPosLiveData().value!!
        assertEquals(fix.lat, pos.lat, 1e-9)
        assertEquals(fix.lon, pos.lon, 1e-9)
        // Compared with true rather than through assertTrue, so a null LiveData value also fails.
        assertEquals(true, location.isSuccessOfLastLocation().value)
        assertFalse(location.isNeverLocationSuccess())

        // a running continuous location follows the device
        AMapLocationClient.setFix(31.24, 121.48)
        // While continuous location runs, a new reported position reaches the LiveData on the next
        // idle.
        idle()
        assertEquals(31.24, location.getCurrentPosLiveData().value!!.lat, 1e-9)
    }

    @Test
    fun withoutPermissionLocationFailsAndKeepsNoPosition() {
        services.getService(MapService::class.java).preload(app)
        val location = services.getService(LocationService::class.java)
        // Started without grantLocation, so the location attempt has no permission.
        location.startContinuousLocation()
        idle()
        // A failed attempt is recorded as false, no position is stored, and the never-located flag
        // stays set.
        assertEquals(false, location.isSuccessOfLastLocation().value)
        assertNull(location.getCurrentPosLiveData().value)
        assertTrue(location.isNeverLocationSuccess())
    }

    @Test
    fun anInterruptedPermissionRequestIsReportedDenied() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        // Collects each listener call in order; the list assertion then also fails on a second or
        // extra callback.
        val told = mutableListOf<String>()
        PermissionHelper().requestPermission(activity.supportFragmentManager, object : PermissionListener {
            override fun onAllGranted(permissions: List<String>) { told += "granted" }
            override fun onPartDenied(permissions: List<String>) { told += "denied $permissions" }
        }, Manifest.permission.ACCESS_FINE_LOCATION)
        // the system's dialog ends without an answer: empty arrays
        activity.supportFragmentManager.fragments.filterIsInstance<PermissionFragment>().single()
            .onRequestPermissionsResult(1024, emptyArray(), IntArray(0))
        // Exactly one callback, onPartDenied, carrying the requested permission. The brackets come
        // from List.toString.
        assertEquals(listOf("denied [${Manifest.permission.ACCESS_FINE_LOCATION}]"), told)
    }

    @Test
    fun flutterLocationMethodAnswersCurrentPosAndNeverLocated() {
        grantLocation()
        // registered as the app registers it: MapService.preload, then the module XTaxiInitManager.initFlutter preloads
        services.getService(MapService::class.java).preload(app)
        // The "mainPage" engine is preloaded after MapService.preload, so its channel handler is
        // registered against live services.
        FlutterManager.preLoadModule(app, "mainPage")
        val engine = FlutterEngineCache.getInstance().get("mainPage")
        // Sends "locationMethod" on "flutterbridge" with the given event; .value is the handler's
        // reply.
        fun call(event: String) = MethodChannel.callFromFlutter(engine, "flutterbridge", "locationMethod", mapOf("event" to event))
        // The currentPos reply is a JSON string, so it is parsed into an object before its fields
        // are read.
        fun currentPos() = JsonParser.parseString(call("currentPos").value as String).asJsonObject

        // before a first fix: never located, and the default position (Shenzhen for an empty city code)
        assertEquals(true, call("isNeverLocationSuccess").value)
        // The value the handler is expected to fall back to before any position arrives.
        val default = services.getService(LocationService::class.java).getDefaultPos("")
        assertEquals(default.lat, currentPos()["lat"].asDouble, 1e-9)

        services.getService(LocationService::class.java).startContinuousLocation()
        idle()
        assertEquals(false, call("isNeverLocationSuccess").value)
        // Once a position is stored, the handler answers with it instead of the default.
        assertEquals(fix.lat, currentPos()["lat"].asDouble, 1e-9)
        assertEquals(fix.lon, currentPos()["lon"].asDouble, 1e-9)
    }

    /** The home page's map as HomeSheetFragment sets it up: the view in the page, its life cycle, the control. */
    private fun homeControl(): Pair<MapViewService, MapAbilityForHomeSheetFragment> {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val mapViewService = services.getService(MapService::class.java).getMapViewService(activity)
        activity.setContentView(mapViewService.view)
        mapViewService.mapLifeCycle.onCreate(null)
        val control = mapViewService.initHomeSheetFragmentControl()
        // Location is enabled on the control before onResume, as the page does.
        control.setLocationEnable(true, true)
        mapViewService.mapLifeCycle.onResume()
        idle()
        return mapViewService to control
    }

    @Test
    fun homeControlDrawsTheCurrentPositionAndTheOperatingLanes() {
        grantLocation()
        services.getService(MapService::class.java).preload(app)
        val (mapViewService, control) = homeControl()
        // The AMap map object behind the TextureMapView, whose overlays the assertions read.
        val map = (mapViewService.view as TextureMapView).map

        services.getService(LocationService::class.java).startContinuousLocation()
        idle()
        // single throws unless exactly one marker is named "location_marker". The `as` cast throws
        // if any marker's object is not a MarkerObject.
        val me = map.overlays.filterIsInstance<Marker>().single { (it.`object` as MarkerObject).name == "location_marker" }
        assertTrue(me.isVisible)
        // drawn where the fix is (MapHelper.checkPrecision rounds it a little)
        assertEquals(fix.lat, me.position.latitude, 1e-4)
        assertEquals(fix.lon, me.position.longitude, 1e-4)
        // Exactly one circle is drawn, centred on the same position as the marker.
        assertEquals(fix.lat, map.overlays.filterIsInstance<Circle>().single().center.latitude, 1e-4)

        val lane = listOf(Lane(31.2300, 121.4730), Lane(31.2305, 121.4735), Lane(31.2310, 121.4740))
        // Three points in one lane collection; the polyline must keep their order.
        control.operateLinesService.addPolylines(listOf(OperationLaneCollection("", lane, "lane-1", emptyList(), emptyList()))) { true }
        val line = map.overlays.filterIsInstance<Polyline>().single()
        assertEquals(lane.map { LatLng(it.lat, it.lon) }, line.points)
        assertTrue(line.isVisible)
        // zoomed out below the visible level the lanes hide
        control.operateLinesService.setPolyLineStatus(false)
        // The same Polyline object stays in the overlays; only its visibility changes.
        assertFalse(line.isVisible)
    }

    @Test
    fun adjustZoomMovesTheCameraToHoldThePoints() {
        // Neither preload nor permission is needed here; only the map view and its camera are
        // used.
        val (mapViewService, control) = homeControl()
        val view = mapViewService.view
        val map = (view as TextureMapView).map
        // Two points about 0.03° of latitude and 0.05° of longitude apart.
        val points = arrayOf(StationInfo(22.7400, 114.3900), StationInfo(22.7700, 114.4400))
        // Stays null if the callback never runs, so assertEquals(true, finished) also catches a
        // missing call.
        var finished: Boolean? = null
        control.adjustZoom(points, callback = { _, ok -> finished = ok })
        idle()

        assertEquals(true, finished)
        for (p in points) {
            val onScreen = map.projection.toScreenLocation(LatLng(p.lat, p.lon))
            // The ranges 1 until width and 1 until height exclude the edge pixel 0 and the far
            // edge. The message prints the point and view size on failure.
            assertTrue("$onScreen in ${view.width}x${view.height}", onScreen.x in 1 until view.width && onScreen.y in 1 until view.height)
        }
        val target = map.cameraPosition.target
        // The camera centre must lie inside the box the two points span: 22.74..22.77 latitude,
        // 114.39..114.44 longitude.
        assertTrue(target.latitude in 22.74..22.77 && target.longitude in 114.39..114.44)
    }
}
