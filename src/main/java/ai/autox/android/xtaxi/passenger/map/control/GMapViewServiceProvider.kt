/*
 * Supplies a Google Maps view plus one page-specific controller behind MapViewService, and
 * forwards the host's lifecycle calls to that view. The first init*Control call picks the only
 * controller this instance will ever hold, and later calls just cast it to the requested ability.
 * Map settings and camera and touch listeners are applied by initGoogleMap only once both a
 * controller exists and onMapReady has run, so whichever comes last does the work. Each lifecycle
 * call reaches the map view first and then every registered MapLifeCycle listener, and onCreate
 * starts the asynchronous map load.
 */
package ai.autox.android.xtaxi.passenger.map.control

import ai.autox.android.xtaxi.core.utils.ResContext
import ai.autox.android.xtaxi.passenger.api.map.MapAbilityForCallFragment
import ai.autox.android.xtaxi.passenger.api.map.MapAbilityForComeContainerFragment
import ai.autox.android.xtaxi.passenger.api.map.MapAbilityForConfirmFragment
import ai.autox.android.xtaxi.passenger.api.map.MapAbilityForHomeSheetFragment
import ai.autox.android.xtaxi.passenger.api.map.MapAbilityForModifyConfirmStepOne
import ai.autox.android.xtaxi.passenger.api.map.MapAbilityForModifyConfirmStepTwo
import ai.autox.android.xtaxi.passenger.api.map.MapAbilityForOrderSheetFragment
import ai.autox.android.xtaxi.passenger.api.map.MapLifeCycle
import ai.autox.android.xtaxi.passenger.api.map.MapLifeCycleManager
import ai.autox.android.xtaxi.passenger.api.map.MapViewService
import ai.autox.android.xtaxi.passenger.bean.map.data.MarkerObject
import ai.autox.android.xtaxi.passenger.map.R
import ai.autox.android.xtaxi.passenger.map.control.api.ReactInfoWindowWidgetService
import ai.autox.android.xtaxi.passenger.map.control.pagecontrol.GMapContext
import ai.autox.android.xtaxi.passenger.map.control.pagecontrol.GMapControllerForCallFragment
import ai.autox.android.xtaxi.passenger.map.control.pagecontrol.GMapControllerForComeFragment
import ai.autox.android.xtaxi.passenger.map.control.pagecontrol.GMapControllerForConfirmFragment
import ai.autox.android.xtaxi.passenger.map.control.pagecontrol.GMapControllerForHomeFragment
import ai.autox.android.xtaxi.passenger.map.control.pagecontrol.GMapControllerForModifyConfirmStepOne
import ai.autox.android.xtaxi.passenger.map.control.pagecontrol.GMapControllerForOrderSheetFragment
import ai.autox.android.xtaxi.passenger.map.control.pagecontrol.GMapControllerModifyConfirmStepTwo
import ai.autox.android.xtaxi.passenger.map.control.pagecontrol.GMapViewController
import ai.autox.android.xtaxi.passenger.map.domian.controller.MapZIndexManager
import ai.autox.android.xtaxi.passenger.map.ui.mapwidget.GMapInfoWindow
import ai.autox.android.xtaxi.passenger.map.ui.view.GMapView

import android.app.Activity
import android.graphics.Color
import android.os.Bundle
import android.view.View

import androidx.fragment.app.FragmentActivity

import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback

import java.util.ArrayList

class GMapViewServiceProvider(private val ctx: FragmentActivity) : MapViewService, OnMapReadyCallback {

    companion object {
        private const val MAPVIEW_BUNDLE_KEY = "MapViewBundleKey"
        /**
         * Read once through the app context when the companion is first used, and shown behind the
         * map only until onMapReady makes the background transparent.
         */
        private val COLOR_BG = ResContext.appContext.resources.getColor(R.color.grey_f3f5f7)
    }

    private val mapView = GMapView(ctx).apply {
        setBackgroundColor(COLOR_BG)
    }

    override val view: View
        get() = mapView

    private val lifeCycleManager = MapViewLifeCycle()

    override val mapLifeCycle: MapLifeCycle
        get() = lifeCycleManager

    private val infoWindow = GMapInfoWindow(ctx)
    private val mapZIndexManager = MapZIndexManager()
    /**
     * Shared by every controller, and its googleMap is assigned only in onMapReady, so nothing may
     * touch it before the map has loaded.
     */
    private val mapContext = GMapContext(lifeCycleManager, ctx, infoWindow, mapView, mapZIndexManager)
    /**
     * Set by the first init call and never replaced or cleared, so one provider serves one page
     * type.
     */
    private var mapAbility: GMapViewController? = null

    override fun initOrderSheetFragmentControl(): MapAbilityForOrderSheetFragment {
        if (mapAbility == null) {
            mapAbility = GMapControllerForOrderSheetFragment(mapContext)
            initGoogleMap()
        }
        // If a different init method ran first, this cast throws ClassCastException unless that
        // controller also implements this interface.
        return mapAbility as MapAbilityForOrderSheetFragment
    }

    override fun initCallXTaxiSheetFragmentControl(): MapAbilityForCallFragment {
        if (mapAbility == null) {
            mapAbility = GMapControllerForCallFragment(mapContext)
            initGoogleMap()
        }
        return mapAbility as MapAbilityForCallFragment
    }

    override fun initComeContainerFragmentControl(): MapAbilityForComeContainerFragment {
        if (mapAbility == null) {
            mapAbility = GMapControllerForComeFragment(mapContext)
            initGoogleMap()
        }
        return mapAbility as MapAbilityForComeContainerFragment
    }

    override fun initHomeSheetFragmentControl(): MapAbilityForHomeSheetFragment {
        if (mapAbility == null) {
            mapAbility = GMapControllerForHomeFragment(mapContext)
            initGoogleMap()
        }
        return mapAbility as MapAbilityForHomeSheetFragment
    }

    /**
     * pointType is not used when building or returning the controller.
     */
    override fun initConfirmFragmentControl(pointType: Int): MapAbilityForConfirmFragment {
        if (mapAbility == null) {
            mapAbility = GMapControllerForConfirmFragment(mapContext)
            initGoogleMap()
        }
        return mapAbility as MapAbilityForConfirmFragment

    }

    override fun initModifyConfirmStepOneFragmentControl(pointType: Int): MapAbilityForModifyConfirmStepOne {
        if (mapAbility == null) {
            mapAbility = GMapControllerForModifyConfirmStepOne(mapContext)
            initGoogleMap()
        }
        return mapAbility as MapAbilityForModifyConfirmStepOne
    }

    /**
     * Makes the setup below happen at most once, even though both the init methods and onMapReady
     * call initGoogleMap.
     */
    private var gMapHasInit = false
    private fun initGoogleMap() {
        // An init call made before the map is ready returns here without doing anything, and
        // onMapReady calls this again later. If onMapReady comes first, the early return happens
        // there instead, and the first init call finishes the setup.
        if (!lifeCycleManager.hasLoaded() || mapAbility == null || gMapHasInit) {
            return
        }

        gMapHasInit = true
        mapContext.googleMap.uiSettings.apply {
            this.isCompassEnabled = false

            // disable "MapToolbar" icon on the bottom right
            this.isMapToolbarEnabled = false
            this.isZoomControlsEnabled = false
            this.isTiltGesturesEnabled = false

            // disable rotate gesture
            this.isRotateGesturesEnabled = false

            // disable "MyLocation" button
            this.isMyLocationButtonEnabled = false
        }
        // The controller becomes the one receiver of camera start, move, idle and cancel events
        // and of the view's touch dispatch, because each setter replaces any earlier listener.
        mapAbility!!.apply {
            mapContext.googleMap.setOnCameraMoveCanceledListener(this)
            mapContext.googleMap.setOnCameraIdleListener(this)
            mapContext.googleMap.setOnCameraMoveListener(this)
            mapContext.googleMap.setOnCameraMoveStartedListener(this)
            mapContext.mapView.setOnDispatchTouchEventListener(this)
        }

    }

    override fun initModifyConfirmStepTwoFragmentControl(): MapAbilityForModifyConfirmStepTwo {
        if(mapAbility==null){
            mapAbility= GMapControllerModifyConfirmStepTwo(mapContext)
            initGoogleMap()
        }
        return mapAbility as MapAbilityForModifyConfirmStepTwo
    }

    override fun onMapReady(map: GoogleMap) {
        // Must be set before initGoogleMap below, or its guard would return early and the setup
        // would never run.
        lifeCycleManager.hasLoaded = true
        // hold the GoogleMap's instance, and init map's settings
        mapContext.googleMap = map

        // set target for CustomInfoWindow
        map.setInfoWindowAdapter(infoWindow)
        // Finds the clicked marker's handler by the name in its MarkerObject tag. A missing tag
        // looks up the key "", and an entry that is not a ReactInfoWindowWidgetService makes the
        // click do nothing.
        mapContext.googleMap.setOnInfoWindowClickListener {
            (mapZIndexManager.get((it.tag as? MarkerObject)?.name ?: "")
                    as? ReactInfoWindowWidgetService)?.onInfoWindowClick(it)
        }

        // Drops the placeholder grey now that tiles can draw.
        mapView.setBackgroundColor(Color.TRANSPARENT)

        // re-sync for UISetting and MapAbility
        initGoogleMap()

        // Listeners hear onMapLoaded only after settings and the controller's listeners are in
        // place.
        lifeCycleManager.onMapLoaded()
    }

    /**
     * On any status other than SUCCESS, removes the view's enable button, then either shows the
     * library's resolution dialog (request code 200) for user-resolvable errors or asks the
     * library to make the services available.
     */
    private fun checkGooglePlayServices() {
        val status = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(ctx)
        if (status != ConnectionResult.SUCCESS) {
            mapView.removeEnableButton()
            if (GoogleApiAvailability.getInstance().isUserResolvableError(status)) {
                GoogleApiAvailability.getInstance().getErrorDialog(ctx as Activity, status, 200)?.show()
            } else {
                GoogleApiAvailability.getInstance().makeGooglePlayServicesAvailable(ctx as Activity)
            }
        }
    }

    /**
     * All of Map Actions need to be sync with [MapViewLifeCycle]'s events
     *
     */
    private inner class MapViewLifeCycle : MapLifeCycleManager, MapLifeCycle {
        /**
         * subscribe map's life events
         */
        private val listeners = ArrayList<MapLifeCycle>()

        /**
         * Written only by onMapReady and never reset, so a later onDestroy leaves it true.
         */
        var hasLoaded = false

        override fun addLifeCycle(lifeCycle: MapLifeCycle) {
            // Skipping duplicates means a listener added twice still gets each event once.
            if (!listeners.contains(lifeCycle)) {
                listeners.add(lifeCycle)
            }
        }

        override fun removeLifeCycle(lifeCycle: MapLifeCycle) {
            listeners.remove(lifeCycle)
        }

        /**
         * Forward the lifecycle to [GMapView] and the listeners
         */
        override fun onCreate(bundle: Bundle?) {
            // The map view's own state lives in a nested bundle under MAPVIEW_BUNDLE_KEY, written
            // by onSaveInstanceState; a null bundle gives the view null.
            mapView.onCreate(bundle?.getBundle(MAPVIEW_BUNDLE_KEY))
            // onMapReady, and so all map setup, can happen only after onCreate has run.
            mapView.getMapAsync(this@GMapViewServiceProvider)

            listeners.forEach {
                it.onCreate(bundle)
            }
        }

        override fun onPause() {
            mapView.onPause()

            listeners.forEach {
                it.onPause()
            }
        }

        override fun onResume() {
            mapView.onResume()

            // Runs on every resume, so the dialog can appear again each time the host comes back
            // while the services are still unavailable.
            checkGooglePlayServices()

            listeners.forEach {
                it.onResume()
            }
        }

        override fun onDestroy() {
            mapView.onDestroy()
            // The controller is told after the map view is destroyed, but mapAbility stays set.
            mapAbility?.onDestroyView()

            listeners.forEach {
                it.onDestroy()
            }
        }

        override fun onLowMemory() {
            mapView.onLowMemory()

            listeners.forEach {
                it.onLowMemory()
            }
        }

        override fun onStart() {
            mapView.onStart()

            listeners.forEach {
                it.onStart()
            }
        }

        override fun onStop() {
            mapView.onStop()

            listeners.forEach {
                it.onStop()
            }
        }

        override fun onSaveInstanceState(bundle: Bundle) {
            // Reuses an existing nested bundle or adds a new one, keeping the view's keys apart
            // from those the listeners write into the outer bundle.
            var mapViewBundle = bundle.getBundle(MAPVIEW_BUNDLE_KEY)
            if (mapViewBundle == null) {
                mapViewBundle = Bundle()
                bundle.putBundle(MAPVIEW_BUNDLE_KEY, mapViewBundle)
            }

            mapView.onSaveInstanceState(mapViewBundle)

            listeners.forEach {
                it.onSaveInstanceState(bundle)
            }
        }

        /**
         * Goes only to the listeners, since the map view has no matching call.
         */
        override fun onMapLoaded() {
            listeners.forEach { it.onMapLoaded() }
        }

        override fun hasLoaded(): Boolean {
            return hasLoaded
        }
    }

}
