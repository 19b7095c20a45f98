/*
 * Marker widget built on GMapBaseWidget from a layout with a text label and an icon. It is
 * anchored at 0.12 of its width and half its height, so most of the label lies to the right of the
 * position. initInfoWindow leaves the options unchanged. setInfo and setColor update the bound
 * views and then call requestLayout.
 */
package ai.autox.android.xtaxi.passenger.map.ui.mapwidget

import ai.autox.android.xtaxi.passenger.map.R
import ai.autox.android.xtaxi.passenger.map.control.pagecontrol.GMapContext
import ai.autox.android.xtaxi.passenger.map.databinding.MapInfoLastendpointBinding

import android.graphics.Color
import android.view.LayoutInflater

import androidx.annotation.DrawableRes

import com.google.android.gms.maps.model.MarkerOptions

import kotlin.LazyThreadSafetyMode

class GMapHorizontalLayoutPointWidget(
    mapContext: GMapContext,
    infoWindowTag:String
): GMapBaseWidget(
    LayoutInflater.from(mapContext.ctx).inflate(R.layout.map_info_lastendpoint, null),
    infoWindowTag,
    mapContext
) {

    private val binding by lazy(LazyThreadSafetyMode.NONE) { MapInfoLastendpointBinding.bind(rootView) }
    override fun initMarker(markerOptions: MarkerOptions) {
        markerOptions.anchor(0.12f, 0.5f)
    }

    override fun initInfoWindow(markerOptions: MarkerOptions) {
    }

    private var text: String? = null
    private var textColor: String? = null
    @DrawableRes
    private var iconRes: Int = 0
    fun setInfo(content: String?, color: String, @DrawableRes iconRes: Int) {
        if (content != text || color != textColor) {
            binding.tvText.text = content
            // Color.parseColor throws IllegalArgumentException for a string it cannot parse, so
            // the colour must be a valid colour string.
            binding.tvText.setTextColor(Color.parseColor(color))
            binding.imageView.setImageResource(iconRes)
            requestLayout()
        }
    }

    fun setColor(color: String) {
        if (color == this.textColor)
        {
            return
        }
        binding.tvText.setTextColor(Color.parseColor(color))
        requestLayout()
    }

}
