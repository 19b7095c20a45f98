/*
 * Entry point for map features: preload marks map SDK privacy consent as shown and agreed,
 * initializes AMapPool, then looks up AMapLocationService and discards the result. Each
 * getMapViewService call builds a new AMapViewServiceProvider for the given activity, while
 * mapUtils always returns the one AMapUtilsHelper created with this manager.
 */
package ai.autox.android.xtaxi.passenger.map.control

import ai.autox.android.xtaxi.core.servicemanager.ServiceManager
import ai.autox.android.xtaxi.passenger.api.map.MapUtilService
import ai.autox.android.xtaxi.passenger.api.map.MapViewService
import ai.autox.android.xtaxi.passenger.map.domian.controller.api.AMapLocationService
import ai.autox.android.xtaxi.passenger.map.domian.controller.api.AMapService
import android.content.Context
import androidx.fragment.app.FragmentActivity
import com.amap.api.maps.MapsInitializer

class AMapServiceManager : AMapService {
    private val utilsService =
        AMapUtilsHelper()

    override fun preload(ctx: Context) {
        MapsInitializer.updatePrivacyShow(ctx, true, true)
        MapsInitializer.updatePrivacyAgree(ctx, true)

        AMapPool.initPool(ctx)


        ServiceManager.getInstance().getService(AMapLocationService::class.java)
    }

    override fun getMapViewService(ctx: FragmentActivity): MapViewService {
        return AMapViewServiceProvider(ctx)
    }

    override val mapUtils: MapUtilService
        get() = utilsService
}
