/*
 * Turns an inflated view holding an image next to a text label into a map marker, with the anchor
 * set 12% in from the left edge and at half the height. Callers fill it through setInfo or change
 * only the text color through setColor. Both methods end with requestLayout.
 */
package ai.autox.android.xtaxi.passenger.map.ui.mapwidget

import ai.autox.android.xtaxi.passenger.map.R
import ai.autox.android.xtaxi.passenger.map.databinding.MapInfoLastendpointBinding
import ai.autox.android.xtaxi.passenger.map.domian.controller.MapZIndexManager
import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import com.amap.api.maps.AMap
import com.amap.api.maps.model.MarkerOptions

class HorizontalLayoutPointWidget(
    ctx: Context,
    aMap: AMap,
    mapZIndexManager: MapZIndexManager,
    customInfoWindow: CustomInfoWindow,
    infoWindowTag: String
) : BaseMapWidget(
    LayoutInflater.from(ctx).inflate(R.layout.map_info_lastendpoint, null),
    aMap, mapZIndexManager, customInfoWindow, infoWindowTag
) {

    /**
     * Binds on first access, with no locking, so it must only be reached from a single thread.
     */
    private val binding by lazy(LazyThreadSafetyMode.NONE) { MapInfoLastendpointBinding.bind(rootView) }

    private var text: String? = null
    private var textColor: String? = null
    private var iconRes: Int = 0

    override fun initMarker(markerOptions: MarkerOptions) {
        // The marker's map point sits at x = 0.12 and y = 0.5 of the view, rather than at the
        // usual center.
        markerOptions.anchor(0.12f, 0.5f)
    }

    /**
     * Left empty, so the MarkerOptions keep whatever info-window settings they already have.
     */
    override fun initInfoWindow(markerOptions: MarkerOptions) {

    }

    fun setInfo(content: String?, color: String, iconRes: Int) {
        if (content == text && color == textColor) return
        binding.tvText.text = content
        // Color.parseColor throws IllegalArgumentException for a string it cannot parse, such as
        // an empty one; "#RRGGBB" and "#AARRGGBB" forms parse.
        binding.tvText.setTextColor(Color.parseColor(color))
        binding.imageView.setImageResource(iconRes)
        requestLayout()
    }

    fun setColor(color: String) {
        if (color == textColor) return
        binding.tvText.setTextColor(Color.parseColor(color))
        requestLayout()
    }
}
