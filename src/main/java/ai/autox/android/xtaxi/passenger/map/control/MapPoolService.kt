/*
 * Pools TextureMapView2 instances: acquire one for a context, point it at a new context, and
 * release it for reuse.
 */
package ai.autox.android.xtaxi.passenger.map.control

import ai.autox.android.xtaxi.passenger.map.ui.mapwidget.TextureMapView2

import android.content.Context

interface MapPoolService {
    fun acquireInstance(ctx: Context): TextureMapView2
    fun updateNewContext(instance: TextureMapView2,ctx: Context)
    fun releaseInstance(instance: TextureMapView2)
}
