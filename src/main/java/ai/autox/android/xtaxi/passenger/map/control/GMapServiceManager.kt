/*
 * Implements GMapService by handing out map pieces. preload only asks ServiceManager for the
 * GooleMapLocationService, without using it. Each getMapViewService call builds a new
 * GMapViewServiceProvider for the given activity. mapUtils returns the one GMapUtilsHelper this
 * instance holds.
 */
package ai.autox.android.xtaxi.passenger.map.control

import ai.autox.android.xtaxi.core.servicemanager.ServiceManager
import ai.autox.android.xtaxi.passenger.api.map.MapUtilService
import ai.autox.android.xtaxi.passenger.api.map.MapViewService
import ai.autox.android.xtaxi.passenger.map.domian.controller.api.GMapService
import ai.autox.android.xtaxi.passenger.map.domian.controller.api.GooleMapLocationService

import android.content.Context

import androidx.fragment.app.FragmentActivity

class GMapServiceManager : GMapService {

    private val utilsService = GMapUtilsHelper()

    override fun preload(ctx: Context) {
        ServiceManager.getInstance().getService(GooleMapLocationService::class.java)
    }

    override fun getMapViewService(ctx: FragmentActivity): MapViewService {
        return GMapViewServiceProvider(ctx)
    }

    override val mapUtils: MapUtilService
        get() = utilsService
}
