/*
 * Pools TextureMapView2 instances built on a MutableContextWrapper, so a view can be reused by
 * swapping its Context instead of building a new one. acquireInstance points a pooled view at the
 * caller's context, and releaseInstance detaches it, points it back at the application context and
 * queues it. Everything depends on isOpen: while it is false, initPool only logs, acquireInstance
 * always creates a plain view and releaseInstance destroys it.
 */
package ai.autox.android.xtaxi.passenger.map.control

import ai.autox.android.xtaxi.core.utils.MutableContextWrapper
import ai.autox.android.xtaxi.passenger.map.ui.mapwidget.TextureMapView2
import ai.autox.android.xtaxi.passenger.utils.ALog
import android.content.Context
import android.os.Bundle
import android.view.ViewGroup
import java.util.LinkedList

object AMapPool : MapPoolService {
    const val TAG = "MapPool"
    private lateinit var applicationContext: Context

    /**
     * Makes initPool run only once, because the flag is set before the isOpen check.
     */
    @Volatile
    private var hasInit = false
    private val isOpen = false

    private val pools = LinkedList<TextureMapView2>()

    fun initPool(ctx: Context) {
        if (hasInit) return
        hasInit = true
       
        ALog.i(TAG, "mappool opt isOpen=$isOpen")
        if (!isOpen) return
        val overallStartTime = System.currentTimeMillis()
        // Stored for releaseInstance, which rebinds returned views to this context; with isOpen
        // true, initPool must run before any release.
        applicationContext = ctx.applicationContext

        val mutableContextWrapper = MutableContextWrapper(applicationContext)
        val textureMapView2 = TextureMapView2(mutableContextWrapper)
        val onCreateMapViewStartTime = System.currentTimeMillis()
        textureMapView2.onCreate(null)
        val onCreateMapViewEndTime = System.currentTimeMillis()
        val onCreateMapViewCostTime = onCreateMapViewEndTime - onCreateMapViewStartTime

        val overallCost = System.currentTimeMillis() - overallStartTime
        ALog.i(
            TAG,
            "mappool initcostTime=${overallCost}ms,mapview onCreate timecost=${onCreateMapViewCostTime}ms"
        )
    }

    /**
     * 注意:此方法不保证**不会创建新实例**
     */
    override fun acquireInstance(ctx: Context): TextureMapView2 {
        if (!isOpen) return TextureMapView2(ctx)

        return pools.poll()?.apply {
            updateNewContext(this, ctx)
        } ?: let {
            TextureMapView2(MutableContextWrapper(ctx))
        }
    }

    fun proxyOnCreate(instance: TextureMapView2, bundle: Bundle?) {
        // A view that already has children counts as created, so a reused view skips a second
        // onCreate.
        if (instance.childCount <= 0) {
            val startTime = System.currentTimeMillis()
            instance.onCreate(bundle)
            val endTime = System.currentTimeMillis()
            val costTime = endTime - startTime
            ALog.i(TAG, "mapView onCreate costTime=${costTime}ms")
        }
    }

    override fun releaseInstance(instance: TextureMapView2) {
        if (!isOpen) {
            val onDestroyStartTime = System.currentTimeMillis()
            instance.onDestroy()
            val onDestroyEndTime = System.currentTimeMillis()
            val onDestroyCostTime = onDestroyEndTime - onDestroyStartTime
            ALog.i(TAG, "mapView onDestroy costTime=${onDestroyCostTime}ms")
            return
        }

       (instance.parent as? ViewGroup)?.removeView(instance)
        updateNewContext(instance, applicationContext)
        pools.add(instance)
    }

    override fun updateNewContext(instance: TextureMapView2, ctx: Context) {
        (instance.context as? MutableContextWrapper)?.apply {
            // Returns early when the view already uses ctx; a view not built on a
            // MutableContextWrapper is only logged and keeps its context.
            if (this.baseContext == ctx) return
            this.changeContext(ctx)
        } ?: Unit.apply { 
            ALog.e(TAG, "it is not map pool instance")
        }
    }
}
