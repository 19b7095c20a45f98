/*
 * Gives one page a pooled AMap view, a single page-specific map controller and a relay for
 * lifecycle events. The constructor takes a TextureMapView2 from AMapPool and listens for map
 * load. The first init…Control call creates the controller, and every later call on this instance
 * returns that same object. MapViewLifeCycle passes host lifecycle events to the view first and
 * then to each registered listener. onDestroy hands the view back to the pool, so the instance
 * should not be used after it.
 */
package ai.autox.android.xtaxi.passenger.map.control

import ai.autox.android.xtaxi.core.utils.ResContext
import ai.autox.android.xtaxi.passenger.api.map.MapAbility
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
import ai.autox.android.xtaxi.passenger.map.R
import ai.autox.android.xtaxi.passenger.map.control.pagecontrol.AMapControllerForCallFragment
import ai.autox.android.xtaxi.passenger.map.control.pagecontrol.AMapControllerForComeFragment
import ai.autox.android.xtaxi.passenger.map.control.pagecontrol.AMapControllerForConfirmFragment
import ai.autox.android.xtaxi.passenger.map.control.pagecontrol.AMapControllerForHomeFragment
import ai.autox.android.xtaxi.passenger.map.control.pagecontrol.AMapControllerForModifyConfirmStepOne
import ai.autox.android.xtaxi.passenger.map.control.pagecontrol.AMapControllerForModifyConfirmStepTwo
import ai.autox.android.xtaxi.passenger.map.control.pagecontrol.AMapControllerForOrderSheetFragment
import ai.autox.android.xtaxi.passenger.map.ui.mapwidget.TextureMapView2
import android.os.Bundle
import android.view.View
import androidx.fragment.app.FragmentActivity
import com.amap.api.maps.MapsInitializer

class AMapViewServiceProvider(private val ctx: FragmentActivity) : MapViewService {
    companion object {
        /**
         * Read once from the application context, when the companion object is first used, and
         * shared by every provider instance.
         */
        private val COLOR_BG = ResContext.appContext.resources.getColor(R.color.grey_f3f5f7)
    }

    /**
     * Each provider holds one pooled view for its whole life; the view is returned to the pool
     * only in MapViewLifeCycle.onDestroy.
     */
    private val mapView: TextureMapView2 = AMapPool.acquireInstance(ctx).apply {
        setBackgroundColor(COLOR_BG)
    }
    private val lifeCycle = MapViewLifeCycle()
    private var mapAbility: MapAbility? = null

    init {
        // Registered at construction so a load that happens before any listener subscribes still
        // sets hasLoaded. A listener added later can call hasLoaded() instead of waiting for a
        // callback.
        mapView.map.addOnMapLoadedListener {
            lifeCycle.onMapLoaded()
        }
    }

    override val view: View get() = mapView

    override val mapLifeCycle: MapLifeCycle get() = lifeCycle

    override fun initOrderSheetFragmentControl(): MapAbilityForOrderSheetFragment {
        // mapAbility is shared by all init methods, so the first call decides which controller
        // type this instance holds. A later call to a different init method casts that existing
        // object and fails with ClassCastException, so each instance should serve one page type.
        if (mapAbility == null) {
            // The map may not be available until the SDK has been initialized
            val map = mapView.map ?: let {
                MapsInitializer.initialize(ctx)
                mapView.map
            }
            mapAbility =
                AMapControllerForOrderSheetFragment(ctx, map, mapView.mapFragmentDelegate)
        }
        return mapAbility as MapAbilityForOrderSheetFragment
    }

    override fun initCallXTaxiSheetFragmentControl(): MapAbilityForCallFragment {
        if (mapAbility == null) {
            mapAbility = AMapControllerForCallFragment(ctx, mapView.map, mapView.mapFragmentDelegate)
        }
        return mapAbility as MapAbilityForCallFragment
    }

    override fun initComeContainerFragmentControl(): MapAbilityForComeContainerFragment {
        if (mapAbility == null) {
            mapAbility = AMapControllerForComeFragment(ctx, mapView.map, mapView.mapFragmentDelegate)
        }
        return mapAbility as MapAbilityForComeContainerFragment
    }

    override fun initHomeSheetFragmentControl(): MapAbilityForHomeSheetFragment {
        if (mapAbility == null) {
            mapAbility = AMapControllerForHomeFragment(ctx, mapView.map, mapView.mapFragmentDelegate)
        }
        return mapAbility as AMapControllerForHomeFragment
    }

    override fun initConfirmFragmentControl(pointType: Int): MapAbilityForConfirmFragment {
        if (mapAbility == null) {
            mapAbility =
                AMapControllerForConfirmFragment(ctx, mapView.map, mapView.mapFragmentDelegate)
        }
        return mapAbility as AMapControllerForConfirmFragment
    }

    /**
     * pointType is used only when the controller is created. Once a controller exists, a call with
     * a different pointType returns the existing one unchanged.
     */
    override fun initModifyConfirmStepOneFragmentControl(pointType: Int): MapAbilityForModifyConfirmStepOne {
        if (mapAbility == null) {
            mapAbility = AMapControllerForModifyConfirmStepOne(
                ctx, mapView.map, mapView.mapFragmentDelegate, pointType
            )
        }
        return mapAbility as AMapControllerForModifyConfirmStepOne
    }

    override fun initModifyConfirmStepTwoFragmentControl(): MapAbilityForModifyConfirmStepTwo {
        if (mapAbility == null) {
            mapAbility = AMapControllerForModifyConfirmStepTwo(
                ctx, mapView.map, mapView.mapFragmentDelegate
            )
        }
        return mapAbility as AMapControllerForModifyConfirmStepTwo
    }

    private inner class MapViewLifeCycle : MapLifeCycleManager, MapLifeCycle {
        private val listeners: ArrayList<MapLifeCycle> = ArrayList()

        private var hasLoaded = false

        override fun addLifeCycle(lifeCycle: MapLifeCycle) {
            // Duplicates are found with equals, so a listener added twice is still called once per
            // event.
            if (!listeners.contains(lifeCycle)) listeners.add(lifeCycle)
        }

        override fun removeLifeCycle(lifeCycle: MapLifeCycle) {
            listeners.remove(lifeCycle)
        }

        override fun onCreate(bundle: Bundle?) {
            // Creation goes through the pool instead of calling the view directly, unlike pause,
            // resume and save, which call the view itself.
            AMapPool.proxyOnCreate(mapView, bundle)
            for (life in listeners) {
                life.onCreate(bundle)
            }
        }

        override fun onPause() {
            mapView.onPause()
            for (life in listeners) {
                life.onPause()
            }
        }

        override fun onResume() {
            mapView.onResume()
            for (life in listeners) {
                life.onResume()
            }
        }

        override fun onDestroy() {
            // Order on destroy: the view is back in the pool before the controller's onDestroyView
            // runs and before any listener hears onDestroy.
            AMapPool.releaseInstance(mapView)
            mapAbility?.onDestroyView()
            for (life in listeners) {
                life.onDestroy()
            }
        }

        /**
         * Low-memory, start and stop events reach only the listeners; the view receives none of
         * them from here.
         */
        override fun onLowMemory() {
            for (life in listeners) {
                life.onLowMemory()
            }
        }

        override fun onStart() {
            for (life in listeners) {
                life.onStart()
            }
        }

        override fun onStop() {
            for (life in listeners) {
                life.onStop()
            }
        }

        override fun onSaveInstanceState(bundle: Bundle) {
            mapView.onSaveInstanceState(bundle)
            for (life in listeners) {
                life.onSaveInstanceState(bundle)
            }
        }

        override fun onMapLoaded() {
            // Set before listeners are notified, so a listener that calls hasLoaded() inside its
            // callback already gets true.
            hasLoaded = true
            for (life in listeners) {
                life.onMapLoaded()
            }
        }

        override fun hasLoaded(): Boolean = hasLoaded
    }
}
