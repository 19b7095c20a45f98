/*
 * Shows a map marker built from an inflated view with a title and an icon, anchored at its centre
 * on the point. The update methods change the bound title text or icon image and then call
 * requestLayout so the changed content is laid out again.
 */
package ai.autox.android.xtaxi.passenger.map.ui.mapwidget

import ai.autox.android.xtaxi.passenger.api.map.IconPointMapWidgetService
import ai.autox.android.xtaxi.passenger.map.R
import ai.autox.android.xtaxi.passenger.map.control.pagecontrol.GMapContext
import ai.autox.android.xtaxi.passenger.map.databinding.MapInfoWindowPointBinding

import android.view.LayoutInflater

import com.google.android.gms.maps.model.MarkerOptions

import kotlin.LazyThreadSafetyMode

class GMapTopIconPointMapWidget(mapContext: GMapContext, tag: String) : GMapBaseWidget(
    LayoutInflater.from(mapContext.ctx).inflate(R.layout.map_info_window_point, null),
    tag,
    mapContext
),IconPointMapWidgetService {

    private val binding by lazy(LazyThreadSafetyMode.NONE) {
        MapInfoWindowPointBinding.bind(rootView)
    }

    /**
     * Height of the title view; before the first layout pass the root is measured with both specs
     * 0, which is MeasureSpec.UNSPECIFIED, so measuredHeight is ready even though height would
     * still be 0.
     */
    private val offset: Int
        get() {
            return if (rootView.isLaidOut) {
                binding.mapInfoTitle.height
            } else {
                rootView.measure(0, 0)
                binding.mapInfoTitle.measuredHeight
            }
        }

    override fun updateInfo(title: String?, resId: Int) {
        binding.mapInfoTitle.text = title
        binding.mapInfoIcon.setImageResource(resId)
        requestLayout()
    }

    override fun update(title: String?) {
        binding.mapInfoTitle.text = title
        requestLayout()
    }
    override fun update(resId: Int) {
        binding.mapInfoIcon.setImageResource(resId)
        requestLayout()
    }

    override fun initMarker(markerOptions: MarkerOptions) {
        markerOptions.anchor(0.5f, 0.5f)
    }

    override fun initInfoWindow(markerOptions: MarkerOptions) {
        super.initInfoWindow(markerOptions)
    }
}
