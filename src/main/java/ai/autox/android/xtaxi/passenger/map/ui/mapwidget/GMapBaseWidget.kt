/*
 * Base class for marker widgets on a Google map. It keeps a root view, a tag and a GMapContext,
 * and creates the Marker lazily at the last known position when shown. In part-click mode the
 * marker gets a 1×1 blank bitmap and the root view is registered as the info window for the tag.
 * Otherwise the root view is rendered into the marker icon. Show requests that arrive before the
 * lifecycle has loaded are stored and run from the map-ready callback.
 */
package ai.autox.android.xtaxi.passenger.map.ui.mapwidget

import ai.autox.android.xtaxi.core.utils.fromView
import ai.autox.android.xtaxi.passenger.api.map.BaseMapWidgetService
import ai.autox.android.xtaxi.passenger.api.map.ZIndexService
import ai.autox.android.xtaxi.passenger.bean.map.data.MarkerObject
import ai.autox.android.xtaxi.passenger.bean.order.StationInfo
import ai.autox.android.xtaxi.passenger.map.control.pagecontrol.GMapContext
import ai.autox.android.xtaxi.passenger.map.utils.toGoogleLatlng
import android.graphics.Bitmap
import android.view.View
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions
import kotlinx.coroutines.DelicateCoroutinesApi
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

abstract class GMapBaseWidget(
        protected val rootView: View,
        protected val infoWindowTag: String,
        protected val mapContext: GMapContext
) : BaseMapWidgetService {

    /**
     * Stays null until init builds the marker; hasInit tests exactly this.
     */
    protected var marker: Marker? = null
    /**
     * Holds the last non-null position so a marker can be created at it later.
     */
    var pos: LatLng? = null
        private set
    /**
     * Records the mode the current marker was built for. The requestLayout methods skip redrawing
     * in part-click mode because the icon there is only a placeholder.
     */
    protected var lastNeedPartClick: Boolean = false

    private var job: Job? = null

    /**
     * Only the latest pending show is kept, because each call replaces the previous one.
     */
    private var showTask: Runnable? = null

    init {
        // run a show request that arrived before the map was ready
        mapContext.ensureGoogleMap {
            showTask?.run()
            showTask = null
        }
    }

    protected abstract fun initMarker(markerOptions: MarkerOptions)

    protected fun hasInit(): Boolean {
        return marker != null
    }

    protected open fun initInfoWindow(markerOptions: MarkerOptions) {
    }

    private fun init(needPartClick: Boolean) {
        // Does nothing while a marker already exists or no position is known. A show before any
        // updatePosition therefore creates no marker, and show must be called again after the
        // position arrives.
        if (!hasInit() && pos != null) {
            val markerOptions = MarkerOptions()
            markerOptions.zIndex(2f).title("")

            if (needPartClick) {
                // A new ARGB_8888 bitmap has transparent pixels, so the visible content comes from
                // the info window instead.
                markerOptions.icon(
                        BitmapDescriptorFactory.fromBitmap(
                                Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888)
                        )
                )
                initInfoWindow(markerOptions)
            } else {
                markerOptions.icon(
                        BitmapDescriptorFactory.fromBitmap(
                                fromView(rootView)
                        )
                )
                // The subclass hook runs only in icon mode, for example to set the anchor.
                initMarker(markerOptions)
            }
            pos?.let { markerOptions.position(it) }

            // If addMarker returns null, nothing is tagged or registered and hasInit stays false.
            // The z index from ZIndexService overrides the 2f set above.
            marker = mapContext.googleMap.addMarker(markerOptions)?.also {
                it.tag = MarkerObject(infoWindowTag)
                it.zIndex = ZIndexService.getZIndex(infoWindowTag)
                mapContext.mapZIndexManager.addMarker(this)
            }
        }
    }

    override fun setZIndex(zIndex: Float) {
        marker?.zIndex = zIndex
    }

    override fun getName(): String = infoWindowTag

    override fun remove() {
        // Cancels any pending redraw, unregisters from the z-index manager and drops the marker
        // and queued show. pos is kept, so a later show recreates the marker at the same place.
        job?.cancel()
        mapContext.mapZIndexManager.removeMarker(this)
        marker?.remove()
        marker = null
        showTask = null
    }

    override fun isShown(): Boolean {
        return marker?.isVisible ?: false
    }

    fun updatePosition(postion: LatLng?) {
        postion?.let {
            pos = it
            // Before init the position is only stored, and init applies it later.
            if (hasInit()) marker?.position = it
        }
    }

    override fun updatePosition(postion: StationInfo?) {
        updatePosition(postion?.toGoogleLatlng())
    }

    @OptIn(DelicateCoroutinesApi::class)
    fun requestLayoutWhitGlobalScope(measure: Boolean = false) {
        if (!lastNeedPartClick && hasInit()) {
            job = GlobalScope.launch(Dispatchers.Main) {
                marker?.setIcon(
                        BitmapDescriptorFactory.fromBitmap(
                                fromView(rootView, measure)
                        )
                )
            }
        }
    }

    fun requestLayout(measure: Boolean = false) {
        if (!lastNeedPartClick && hasInit()) {
            marker?.setIcon(
                    BitmapDescriptorFactory.fromBitmap(
                            fromView(rootView, measure)
                    )
            )
        }
    }

    override fun show(needPartClick: Boolean) {
        // If the lifecycle has not loaded, the request waits in showTask for the map-ready
        // callback set in init.
        if (mapContext.lifecycleManager.hasLoaded()) {
            ensureShow(needPartClick)
        } else {
            showTask = Runnable {
                ensureShow(needPartClick)
            }
        }
    }

    private fun ensureShow(needPartClick: Boolean) {
        if (hasInit()) {
            // Changing mode rebuilds the marker, because its icon and info-window setup differ
            // between the two modes.
            if (lastNeedPartClick != needPartClick) {
                marker?.also {
                    it.remove()
                    marker = null
                    init(needPartClick)
                }
            }
        } else {
            init(needPartClick)
        }
        if (needPartClick) {
            // The root view is registered on every part-click show so the info window for this tag
            // uses it, and then the window is opened.
            mapContext.infoWindow.registerView(infoWindowTag, rootView)
            marker?.showInfoWindow()
        }
        lastNeedPartClick = needPartClick
    }

    override fun getWidgetWidth(): Int {
        // An unlaid-out view is measured with 0 specs, meaning unspecified with no size limit,
        // which yields its natural size.
        return if (rootView.isLaidOut) {
            rootView.measuredWidth
        } else {
            rootView.measure(0, 0)
            rootView.measuredWidth
        }
    }

    override fun getWidgetHeight(): Int {
        return if (rootView.isLaidOut) {
            rootView.measuredHeight
        } else {
            rootView.measure(0, 0)
            rootView.measuredHeight
        }
    }

}
