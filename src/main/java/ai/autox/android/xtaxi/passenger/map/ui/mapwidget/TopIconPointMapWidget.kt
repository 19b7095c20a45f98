/*
 * Map widget that shows an info-window layout with a title text and an icon, and hands it to
 * BaseMapWidget along with the map, the z-index manager and the custom info window. When marker
 * options are built, the marker is centred on its point. The info window is raised above the
 * marker by the title's height plus 6 dp. Each update method changes the title, the icon or both
 * through the view binding, then requests a new layout.
 */
package ai.autox.android.xtaxi.passenger.map.ui.mapwidget

import ai.autox.android.xtaxi.core.utils.ResUtils
import ai.autox.android.xtaxi.passenger.api.map.IconPointMapWidgetService
import ai.autox.android.xtaxi.passenger.map.R
import ai.autox.android.xtaxi.passenger.map.databinding.MapInfoWindowPointBinding
import ai.autox.android.xtaxi.passenger.map.domian.controller.MapZIndexManager

import android.content.Context
import android.view.LayoutInflater

import com.amap.api.maps.AMap
import com.amap.api.maps.model.MarkerOptions

import kotlin.LazyThreadSafetyMode
import kotlin.lazy

class TopIconPointMapWidget(
    ctx: Context,
    aMap: AMap,
    mapZIndexManager: MapZIndexManager,
    customInfoWindow: CustomInfoWindow,
    infoWindowTag: String,
) : BaseMapWidget(
    LayoutInflater.from(ctx).inflate(R.layout.map_info_window_point, null),
    aMap,
    mapZIndexManager,
    customInfoWindow,
    infoWindowTag
), IconPointMapWidgetService {
    /**
     * Binds rootView on first access. The NONE mode does no synchronisation.
     */
    private val binding by lazy(LazyThreadSafetyMode.NONE) {
        MapInfoWindowPointBinding.bind(rootView)
    }

    private fun getOffset(): Int {
        return if (rootView.isLaidOut) {
            binding.mapInfoTitle.height
        } else {
            // Before the first layout the heights are zero. Measuring with specs of 0, which means
            // unspecified mode, gives the title's natural height instead.
            rootView.measure(0, 0)
            binding.mapInfoTitle.measuredHeight
        }
    }

    override fun initInfoWindow(markerOptions: MarkerOptions) {
        // Example: with a title 40 px tall and 6 dp equal to 18 px, the info window is raised by
        // 58 px.
        markerOptions.setInfoWindowOffset(0, getOffset() + ResUtils.dp2px(6f))
    }

    override fun initMarker(markerOptions: MarkerOptions) {
        markerOptions.anchor(0.5f, 0.5f)
    }

    override fun updateInfo(title: String?, resId: Int) {
        binding.mapInfoTitle.text = title
        binding.mapInfoIcon.setImageResource(resId)
        // The new text or icon can change the view's size, so layout is requested again.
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

}
