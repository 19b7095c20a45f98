/*
 * Picks the Google Maps or the AMap MapService once at construction, based on
 * ShellService.isActiveGoogleMap(), and forwards every call to it. Switching providers needs a new
 * helper.
 */
package ai.autox.android.xtaxi.passenger.map.domian.controller

import ai.autox.android.xtaxi.core.servicemanager.ServiceManager
import ai.autox.android.xtaxi.passenger.api.map.MapService
import ai.autox.android.xtaxi.passenger.api.map.MapUtilService
import ai.autox.android.xtaxi.passenger.api.map.MapViewService
import ai.autox.android.xtaxi.passenger.api.shell.ShellService
import ai.autox.android.xtaxi.passenger.flutter.FlutterManager
import ai.autox.android.xtaxi.passenger.map.domian.controller.api.AMapService
import ai.autox.android.xtaxi.passenger.map.domian.controller.api.GMapService
import ai.autox.android.xtaxi.passenger.map.domian.controller.flutter.FlutterLocationMethod

import android.content.Context

import androidx.fragment.app.FragmentActivity

class MapServiceHelper : MapService {

    private val instance: MapService = if (ServiceManager.getInstance().getService(ShellService::class.java).isActiveGoogleMap()) {
        ServiceManager.getInstance().getService(GMapService::class.java)
    } else {
        ServiceManager.getInstance().getService(AMapService::class.java)
    }

    /**
     * The Flutter location method is registered before the provider's own preload and for either
     * provider. Each call to preload therefore registers another new FlutterLocationMethod.
     */
    override fun preload(ctx: Context) {
        FlutterManager.registerFlutterNativeMethod(FlutterLocationMethod())
        instance.preload(ctx)
    }

    override fun getMapViewService(ctx: FragmentActivity): MapViewService {
        return instance.getMapViewService(ctx)
    }

    /**
     * The value is read from the backing service on every access rather than being cached here.
     */
    override val mapUtils: MapUtilService
        get() = instance.mapUtils
}
