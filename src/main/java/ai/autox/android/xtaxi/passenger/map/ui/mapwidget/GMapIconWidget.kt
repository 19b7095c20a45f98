/*
 * Icon marker widget on GMapBaseWidget with a configurable anchor, centre by default. It exposes
 * the marker's position, rotation, visibility and tag. It can also play a fade and scale animation
 * on the icon view. setAnimation attaches the animator, and startAnimation and stopAnimation
 * control it. stopAnimation also discards it, so setAnimation must be called again before the next
 * start. Marker-related calls return null or do nothing until the base class has a marker.
 */
package ai.autox.android.xtaxi.passenger.map.ui.mapwidget

import ai.autox.android.xtaxi.passenger.api.map.IconMapWidgetService
import ai.autox.android.xtaxi.passenger.bean.map.data.MarkerObject
import ai.autox.android.xtaxi.passenger.bean.order.StationInfo
import ai.autox.android.xtaxi.passenger.map.R
import ai.autox.android.xtaxi.passenger.map.control.pagecontrol.GMapContext
import ai.autox.android.xtaxi.passenger.map.databinding.MapIconUsBinding
import ai.autox.android.xtaxi.passenger.map.utils.toStationInfo

import android.animation.ValueAnimator
import android.view.LayoutInflater

import com.google.android.gms.maps.model.MarkerOptions

import kotlin.LazyThreadSafetyMode

class GMapIconWidget(
    gMapContext: GMapContext,
    infoWindowTag: String,
    private var anchorPair:Pair<Float,Float>  = 0.5f to 0.5f
): GMapBaseWidget(
    LayoutInflater.from(gMapContext.ctx).inflate(R.layout.map_icon_us, null),
    infoWindowTag,
    gMapContext
), IconMapWidgetService {
    private val binding by lazy(LazyThreadSafetyMode.NONE) { MapIconUsBinding.bind(rootView) }

    override fun initInfoWindow(markerOptions: MarkerOptions) {
    }

    override fun initMarker(markerOptions: MarkerOptions) {
        markerOptions.anchor(anchorPair.first, anchorPair.second)
    }

    private val offset: Int
        get() = 0

    fun updateVisible(visible: Boolean) {
        if (marker == null) {
            return
        }
        if (marker?.isVisible != visible) {
            marker?.isVisible = visible
        }
    }

    //通过当前marker的经纬度创建StationInfo

    fun getStationInfo(): StationInfo? {
        // Null when no marker exists; otherwise the marker's current position is converted to a
        // StationInfo.
        return marker?.position?.toStationInfo()
    }

    fun getRotateAngle(): Float? {
        return marker?.rotation
    }

    /**
     * 防抖动
     */
    private var lastRotationTime = 0L
    /**
     * Rotation is applied only if more than 500 ms have passed since the last applied change;
     * calls inside that window are dropped, not queued. For example, calls at 0, 300 and 600 ms
     * apply the first and third.
     */
    fun setRotateAngle(rotateAngle: Float) {
        if (System.currentTimeMillis() - lastRotationTime > 500) {
            marker?.rotation = rotateAngle
            lastRotationTime = System.currentTimeMillis()
        }
    }


    private var mValueAnimator: ValueAnimator? = null
    fun setAnimation(animation: ValueAnimator) {
        mValueAnimator = animation
        mValueAnimator?.setTarget(binding.mapInfoIcon);
        // Each frame maps a Float value v to alpha 255·v and scale (1−v)·2, e.g. 0 gives alpha 0
        // and scale 2, 0.5 gives 127 and 1, and 1 gives 255 and 0. Values that are not Float are
        // skipped.
        mValueAnimator?.addUpdateListener { valueAnimator ->
            val mValue: Any = valueAnimator.animatedValue
            if (mValue !is Float) {
                return@addUpdateListener
            }
            binding.mapInfoIcon.imageAlpha = (255 * mValue).toInt()
            binding.mapInfoIcon.scaleX = ((1 - mValue) * 2)
            binding.mapInfoIcon.scaleY = ((1 - mValue) * 2)
            requestLayoutWhitGlobalScope()
        }
    }

    fun startAnimation() {
        mValueAnimator?.start()
    }

    fun  stopAnimation() {
        mValueAnimator?.cancel();
        mValueAnimator = null
    }
    val markerObject: MarkerObject?
        get() {
            return marker?.tag as? MarkerObject
        }

    override fun update(resId: Int) {
        // The last resource id is kept as a view tag, so setting the same id again does not
        // re-render the icon.
        if (binding.mapInfoIcon.getTag(R.id.map_res_id) != resId) {
            binding.mapInfoIcon.setTag(R.id.map_res_id, resId)
            binding.mapInfoIcon.setImageResource(resId)
            requestLayout()
        }
    }
}
