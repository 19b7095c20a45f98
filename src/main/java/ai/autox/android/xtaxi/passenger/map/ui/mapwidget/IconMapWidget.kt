/*
 * Shows a single image as a map marker whose anchor is set per instance and defaults to the view's
 * center. Most public methods are thin wrappers over the marker held by BaseMapWidget. Each does
 * nothing, or returns null, while that marker is null. The image is set through update. update
 * keeps the last resource id in a view tag, so repeating the same id does not reload the image or
 * request a layout.
 */
package ai.autox.android.xtaxi.passenger.map.ui.mapwidget

import ai.autox.android.xtaxi.core.utils.ResUtils
import ai.autox.android.xtaxi.passenger.api.map.IconMapWidgetService
import ai.autox.android.xtaxi.passenger.bean.map.data.MarkerObject
import ai.autox.android.xtaxi.passenger.bean.order.StationInfo
import ai.autox.android.xtaxi.passenger.map.R
import ai.autox.android.xtaxi.passenger.map.databinding.MapIconBinding
import ai.autox.android.xtaxi.passenger.map.domian.controller.MapZIndexManager
import ai.autox.android.xtaxi.passenger.map.utils.toStationInfo
import android.content.Context
import android.view.LayoutInflater
import com.amap.api.maps.AMap
import com.amap.api.maps.model.MarkerOptions
import com.amap.api.maps.model.animation.Animation

/**
 * 马克位置类型
 */
class IconMapWidget(
    ctx: Context, aMap: AMap, mapZIndexManager: MapZIndexManager,
    customInfoWindow: CustomInfoWindow,
    infoWindowTag: String,
    private var anchorPair: Pair<Float, Float> = Pair(0.5f, 0.5f)
) : BaseMapWidget(
    LayoutInflater.from(ctx).inflate(R.layout.map_icon, null),
    aMap, mapZIndexManager, customInfoWindow, infoWindowTag
), IconMapWidgetService {

    /**
     * Bound lazily on first use with no synchronization, so it is meant for single-thread access.
     */
    private val binding by lazy(LazyThreadSafetyMode.NONE) { MapIconBinding.bind(rootView) }

    override fun initMarker(markerOptions: MarkerOptions) {
        // For example, Pair(0.5f, 1.0f) would pin the bottom-center of the icon to the position.
        markerOptions.anchor(anchorPair.first, anchorPair.second)
    }

    /**
     * Always 0, so the info-window offset below reduces to the 6f dp value alone.
     */
    private val offset: Int
        get() = 0

    override fun initInfoWindow(markerOptions: MarkerOptions) {
        // The horizontal offset is 0. The vertical offset is offset (0) plus ResUtils.dp2px(6f).
        markerOptions.setInfoWindowOffset(0, offset + ResUtils.dp2px(6f))
    }

    fun updateVisible(visible: Boolean) {
        val marker = this.marker ?: return
        // Skips the setter when the visibility already matches the requested state.
        if (marker.isVisible == visible) return
        marker.isVisible = visible
    }

    fun getStationInfo(): StationInfo? {
        // Returns null when there is no marker yet; otherwise it maps the marker's position to a
        // StationInfo.
        return marker?.position?.toStationInfo()
    }

    fun getRotateAngle(): Float? {
        return marker?.rotateAngle
    }

    fun setRotateAngle(rotateAngle: Float) {
        marker?.rotateAngle = rotateAngle
    }

    fun setAnimation(animation: Animation) {
        marker?.setAnimation(animation)
    }

    fun startAnimation() {
        marker?.startAnimation()
    }

    fun setPositionByPixels(screenX: Int, screenY: Int) {
        marker?.setPositionByPixels(screenX, screenY)
    }

    fun getMarkerObject(): MarkerObject? {
        // The safe cast yields null when the marker is absent, carries no object, or carries
        // something other than a MarkerObject.
        return marker?.`object` as? MarkerObject
    }

    override fun update(resId: Int) {
        // The tag is null on the first call, so the image is always set then. Calling update(x)
        // twice returns early the second time.
        if (binding.mapInfoIcon.getTag(R.id.map_res_id) == resId) return
        binding.mapInfoIcon.setTag(R.id.map_res_id, resId)
        binding.mapInfoIcon.setImageResource(resId)
        requestLayout()
    }
}
