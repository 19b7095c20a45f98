/*
 * Base for map widgets that render an Android View as an AMap marker. show adds the marker on
 * demand in one of two modes. In the first, the view is baked into the marker icon. In the second,
 * the icon is a 1×1 bitmap and the live view is registered with CustomInfoWindow and shown as an
 * info window, so parts of it can take clicks. Switching modes removes and re-adds the marker.
 * Every added marker is tagged with infoWindowTag and registered with MapZIndexManager; remove
 * undoes the registration.
 */
package ai.autox.android.xtaxi.passenger.map.ui.mapwidget

import ai.autox.android.xtaxi.passenger.api.map.BaseMapWidgetService
import ai.autox.android.xtaxi.passenger.api.map.ZIndexService
import ai.autox.android.xtaxi.passenger.bean.map.data.MarkerObject
import ai.autox.android.xtaxi.passenger.bean.order.StationInfo
import ai.autox.android.xtaxi.passenger.map.domian.controller.MapZIndexManager
import ai.autox.android.xtaxi.passenger.map.utils.toLatLang
import android.graphics.Bitmap
import android.view.View
import android.view.ViewGroup
import com.amap.api.maps.AMap
import com.amap.api.maps.model.BitmapDescriptorFactory
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.Marker
import com.amap.api.maps.model.MarkerOptions

abstract class BaseMapWidget(
    /**
     * widget展示的view
     */
    protected val rootView: View,
    protected val aMap: AMap,
    protected val mapZIndexManager: MapZIndexManager,
    protected val customInfoWindow: CustomInfoWindow, protected var infoWindowTag: String
) : BaseMapWidgetService {
    /**
     * The mode used by the last show call. show compares against it to decide whether the marker
     * must be rebuilt.
     */
    protected var lastNeedPartClick: Boolean = false
    protected var marker: Marker? = null
    /**
     * The last requested position, kept so that a marker created or recreated later by show is
     * placed there.
     */
    private var posLatLng: LatLng? = null
    protected abstract fun initMarker(markerOptions: MarkerOptions)

    protected fun hasInit(): Boolean {
        // A marker already removed from the map counts as not initialized, so show adds a fresh
        // one.
        return marker != null && marker?.isRemoved == false
    }

    protected open fun initInfoWindow(markerOptions: MarkerOptions) {

    }

    fun updatePosition(latLng: LatLng?) {
        if (latLng == null) return
        posLatLng = latLng
        if (hasInit()) {
            marker?.position = latLng
        }
    }

    override fun setZIndex(zIndex: Float) {
        marker?.zIndex = zIndex
    }

    override fun getName(): String {
        return infoWindowTag
    }

    override fun isShown(): Boolean {
        return marker?.isRemoved == false && marker?.isVisible == true
    }

    /**
     * Returns at once if a live marker exists, so a mode change needs the old marker removed
     * first, as show does.
     */
    protected fun init(needPartClick: Boolean) {
        if (hasInit()) return
        val markerOptions = MarkerOptions().zIndex(2f).title("")
        if (needPartClick) {
            // In click mode the icon is a blank 1×1 ARGB_8888 bitmap, so all visible content comes
            // from the info window.
            markerOptions.icon(
                BitmapDescriptorFactory.fromBitmap(
                    Bitmap.createBitmap(
                        1, 1,
                        Bitmap.Config.ARGB_8888
                    )
                )
            )
            initInfoWindow(markerOptions)
        } else {
            (rootView.parent as? ViewGroup)?.removeView(rootView)
            // The view is detached from any parent before it is rendered into the icon bitmap.
            markerOptions.icon(BitmapDescriptorFactory.fromView(rootView))
            initMarker(markerOptions)
        }
        val addMarker = aMap.addMarker(markerOptions)
        // Only click-mode markers are clickable. The zIndex(2f) from the options is replaced by
        // the value looked up for infoWindowTag.
        addMarker.isClickable = needPartClick
        addMarker.`object` = MarkerObject(infoWindowTag)
        addMarker.zIndex = infoWindowTag.getZIndex()
        mapZIndexManager.addMarker(this)
        marker = addMarker
    }

    /**
     * @param needPartClick 是否需要部分地方可以响应点击事件
     */
    override fun show(needPartClick: Boolean) {
        if (hasInit()) {
            if (lastNeedPartClick != needPartClick) {
                marker?.remove()
                init(needPartClick)
            }
        } else {
            init(needPartClick)
        }
        posLatLng?.let {
            marker?.position = it
        }
        // The view is re-registered and the info window reshown on every click-mode call, even
        // when the marker was reused.
        if (needPartClick) {
            customInfoWindow.registerView(infoWindowTag, rootView)
            marker?.showInfoWindow()
        }
        lastNeedPartClick = needPartClick
    }

    override fun remove() {
        mapZIndexManager.removeMarker(this)
        marker?.remove()
        marker = null
    }

    override fun getWidgetWidth(): Int {
        // A view that is not laid out yet is measured with no constraints, so the returned size is
        // its preferred size.
        if (!rootView.isLaidOut) {
            rootView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED)
        }
        return rootView.measuredWidth
    }

    override fun getWidgetHeight(): Int {
        if (!rootView.isLaidOut) {
            rootView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED)
        }
        return rootView.measuredHeight
    }

    fun requestLayout() {
        // Applies only in view-icon mode. The icon is a snapshot, so changes to rootView appear
        // only after it is re-rendered here. Click mode shows the live view instead.
        if (!lastNeedPartClick && hasInit()) {
            (rootView.parent as? ViewGroup)?.removeView(rootView)
            marker?.setIcon(BitmapDescriptorFactory.fromView(rootView))
        }
    }

    override fun updatePosition(postion: StationInfo?) {
        // A null station gives null, which the LatLng overload ignores.
        updatePosition(postion?.toLatLang())
    }
}
