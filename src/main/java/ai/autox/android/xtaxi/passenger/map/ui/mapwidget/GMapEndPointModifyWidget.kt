/*
 * Shows an end-point marker on a Google map whose icon is a bitmap rendered from an inflated
 * anchor layout, plus a separate info-window view registered under the widget's tag. If show is
 * called before the lifecycle manager reports the map loaded, it is kept as one pending task,
 * which the callback given to ensureGoogleMap runs once and then clears. The marker is created on
 * the first show that finds a position set; until then updatePosition only records the position.
 * Title updates re-render the icon bitmap, and remove detaches the marker and drops any pending
 * show.
 */
package ai.autox.android.xtaxi.passenger.map.ui.mapwidget

import ai.autox.android.xtaxi.core.utils.fromView
import ai.autox.android.xtaxi.passenger.api.map.ZIndexService
import ai.autox.android.xtaxi.passenger.bean.map.data.MarkerObject
import ai.autox.android.xtaxi.passenger.bean.order.StationInfo
import ai.autox.android.xtaxi.passenger.map.control.api.ReactInfoWindowWidgetService
import ai.autox.android.xtaxi.passenger.map.control.pagecontrol.GMapContext
import ai.autox.android.xtaxi.passenger.map.databinding.MapModifyAnchorLayoutBinding
import ai.autox.android.xtaxi.passenger.map.databinding.MapModifyInfoWindowLayoutBinding
import ai.autox.android.xtaxi.passenger.map.utils.toGoogleLatlng

import android.view.LayoutInflater
import android.view.View

import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions

import kotlin.LazyThreadSafetyMode
import kotlin.math.max

class GMapEndPointModifyWidget(private val mapContext: GMapContext, private val infoWindowTag: String):ReactInfoWindowWidgetService {
    private val layoutInflater = LayoutInflater.from(mapContext.ctx)
    /**
     * Both bindings are inflated on first access without locking, so they should only be touched
     * from the thread that uses the views.
     */
    private val anchorBinding by lazy(LazyThreadSafetyMode.NONE) { MapModifyAnchorLayoutBinding.inflate(layoutInflater) }
    private val infoWindowBinding by lazy(LazyThreadSafetyMode.NONE) { MapModifyInfoWindowLayoutBinding.inflate(layoutInflater) }

    private var marker:Marker? = null
    private var posLatLng:LatLng? = null
    /**
     * Holds at most one deferred show: a second early show replaces the first, and remove clears
     * it so a removed widget is not shown later.
     */
    private var showTask: Runnable? = null

    init {
        mapContext.ensureGoogleMap {
            showTask?.run()
            showTask = null
        }
    }

    private fun initMarker(markerOptions: MarkerOptions) {
        // Centres the icon on the marker position.
        markerOptions.anchor(0.5f, 0.5f)
    }

    /**
     * True only after addMarker returned a marker; remove makes it false again, so a later show
     * builds a new marker.
     */
    private fun hasInit() = marker != null
    val pos: LatLng? get() = posLatLng

    override fun remove() {
        mapContext.mapZIndexManager.removeMarker(this)
        marker?.remove()
        marker = null
        showTask = null
    }

    override fun isShown()= marker?.isVisible == true

    override fun isShowTopInfo(isShow: Boolean) {
        if (isShow){
            marker?.showInfoWindow()
        }else{
            marker?.hideInfoWindow()
        }
    }

    fun updatePosition(latLng: LatLng?) {
        // A null position is ignored and the last known position is kept.
        latLng?.let {
            posLatLng = it
            if (hasInit()) {
                marker?.position  = it
            }
        }
    }

    override fun updatePosition(postion: StationInfo?){
        updatePosition(postion?.toGoogleLatlng())
    }

    override fun setZIndex(zIndex: Float) {
        marker?.zIndex = zIndex
    }

    override fun getName(): String {
        return infoWindowTag
    }

    fun update(title: String?){
        anchorBinding.mapInfoTitle.text = title
        requestLayout()
    }
    /**
     * Does nothing before the marker exists; a title set earlier stays in the anchor binding and
     * is rendered when init builds the icon. Otherwise it redraws the anchor view into a new
     * bitmap icon (measure is passed to fromView) and reopens the info window if it was closed.
     */
    fun requestLayout(measure:Boolean = false){
        if (hasInit().not()){
            return
        }
        marker?.let {
            it.setIcon(BitmapDescriptorFactory.fromBitmap(fromView(anchorBinding.root, measure)))
            if (it.isInfoWindowShown.not()) {
                it.showInfoWindow()
            }
        }
    }


    private fun init() {
        if (hasInit()) {
            return
        }
        //初始化marker
        if (posLatLng == null) {
            return
        }
        val markerOptions = MarkerOptions()
            .title("")
            .zIndex(2f)
            .icon(BitmapDescriptorFactory.fromBitmap(fromView(anchorBinding.root, true)))
        initMarker(markerOptions)
        posLatLng?.let { markerOptions.position(it) }
        // If addMarker returns null, marker stays null and the widget is not added to the z-index
        // manager. The zIndex of 2 in the options is replaced by the ZIndexService value for this
        // tag.
        marker = mapContext.googleMap.addMarker(markerOptions)?.apply {
            tag = MarkerObject(infoWindowTag)
            zIndex = ZIndexService.getZIndex(infoWindowTag)
            mapContext.mapZIndexManager.addMarker(this@GMapEndPointModifyWidget)
        }
    }

    private fun ensureShow() {
        if (hasInit()) {
            marker?.let {
                if (it.isInfoWindowShown.not()) {
                    it.showInfoWindow()
                }
            }
        } else {
            init()

            // The view is registered under the same tag that the marker carries in its
            // MarkerObject.
            mapContext.infoWindow.registerView(infoWindowTag, infoWindowBinding.root)

            marker?.showInfoWindow()
        }
    }


    override fun show(needPartClick: Boolean) {
        // Shows now if the map is loaded, otherwise defers the show to the ensureGoogleMap
        // callback.
        if (mapContext.lifecycleManager.hasLoaded()) {
            ensureShow()
        } else {
            showTask = Runnable {
                ensureShow()
            }
        }
    }

    /**
     * Views not yet laid out are measured unconstrained, and the info view only while its measured
     * width is still 0. The width is the larger of the two, e.g. anchor 120 px and info 200 px
     * give 200.
     */
    override fun getWidgetWidth(): Int {
        if (anchorBinding.root.isLaidOut.not()) {
            anchorBinding.root.measure(
                View.MeasureSpec.UNSPECIFIED,
                View.MeasureSpec.UNSPECIFIED
            )
        }
        if (!infoWindowBinding.root.isLaidOut && infoWindowBinding.root.measuredWidth == 0) {
            infoWindowBinding.root.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED)
        }
        return max(anchorBinding.root.measuredWidth, infoWindowBinding.root.measuredWidth)
    }

    override fun getWidgetHeight(): Int {
        if (anchorBinding.root.isLaidOut.not()) {
            anchorBinding.root.measure(
                View.MeasureSpec.UNSPECIFIED,
                View.MeasureSpec.UNSPECIFIED
            )
        }
        if (!infoWindowBinding.root.isLaidOut && infoWindowBinding.root.measuredWidth == 0) {
            infoWindowBinding.root.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED)
        }
        // The info view's height counts only while the marker's info window is shown, e.g. anchor
        // 40 + info 60 = 100; with no marker or a hidden window it is 40.
        return anchorBinding.root.measuredHeight +
                if (marker?.isInfoWindowShown == true) {
                    infoWindowBinding.root.measuredHeight
                } else {
                    0
                }
    }

    private var clickListener:View.OnClickListener? = null
    override fun setOnPartClickListener(listener: View.OnClickListener) {
        super.setOnPartClickListener(listener)
        clickListener = listener
    }

    /**
     * Any info-window click is passed to the stored listener with the info view as the clicked
     * view; the marker argument is not used.
     */
    override fun onInfoWindowClick(marker: Marker) {
        clickListener?.onClick(infoWindowBinding.root)
    }

}
