/*
 * Builds a marker whose view stacks an optional title, estimate text and an icon. The anchor is
 * centered horizontally and at 90% of the height, so the marked point sits near the bottom. Unlike
 * the lazily bound widgets, its binding is created as soon as the object is built. updateInfo and
 * updatePointInfo share the same title handling: a null title hides the title and clears the
 * container background, otherwise the rounded white shadow background is shown. Both hand distance
 * and time to SpanTextManager. Only updateInfo and updateIcon change the icon.
 */
package ai.autox.android.xtaxi.passenger.map.ui.mapwidget

import ai.autox.android.xtaxi.passenger.api.map.InfoMapWidgetService
import ai.autox.android.xtaxi.passenger.map.R
import ai.autox.android.xtaxi.passenger.map.databinding.MapInfoWindowBinding
import ai.autox.android.xtaxi.passenger.map.domian.controller.MapZIndexManager
import ai.autox.android.xtaxi.passenger.utils.SpanTextManager
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import com.amap.api.maps.AMap
import com.amap.api.maps.model.MarkerOptions

/**
 * 普通类型
 */
class InfoMapWidget(
    ctx: Context, aMap: AMap, mapZIndexManager: MapZIndexManager,
    customInfoWindow: CustomInfoWindow, infoWindowTag: String
) : BaseMapWidget(
    LayoutInflater.from(ctx).inflate(R.layout.map_info_window, null),
    aMap, mapZIndexManager, customInfoWindow, infoWindowTag
), InfoMapWidgetService {

    private val binding = MapInfoWindowBinding.bind(rootView)

    override fun initMarker(markerOptions: MarkerOptions) {
        markerOptions.anchor(0.5f, 0.9f)
    }

    override fun updateInfo(title: String?, distance: String?, time: String?, iconResId: Int) {
        if (title == null) {
            // A null title removes the background as well as the title, so only the estimate text
            // and icon remain visible.
            binding.infoContentAll.background = null
            binding.mapInfoTitle.visibility = View.GONE
        } else {
            binding.infoContentAll.setBackgroundResource(R.drawable.rectangle_bg_white_shadow_25dp)
            binding.mapInfoTitle.visibility = View.VISIBLE
            binding.mapInfoTitle.text = title
        }
        // Formatting of distance and time, including how null values are shown, is left to
        // SpanTextManager.
        SpanTextManager.setEstimateInfo(binding.estimateInfo, distance, time)
        // 0 means keep the current icon, for example updateInfo("A", d, t, 0) changes only the
        // text.
        if (iconResId != 0) {
            binding.mapInfoIcon.setImageResource(iconResId)
        }
        requestLayout()
    }

    override fun updateIcon(iconResId: Int) {
        // Unlike updateInfo, this sets the resource with no check for 0.
        binding.mapInfoIcon.setImageResource(iconResId)
        requestLayout()
    }

    /**
     * Same title and estimate handling as updateInfo, but the icon is never touched.
     */
    override fun updatePointInfo(title: String?, distance: String?, time: String?) {
        if (title == null) {
            binding.infoContentAll.background = null
            binding.mapInfoTitle.visibility = View.GONE
        } else {
            binding.infoContentAll.setBackgroundResource(R.drawable.rectangle_bg_white_shadow_25dp)
            binding.mapInfoTitle.visibility = View.VISIBLE
            binding.mapInfoTitle.text = title
        }
        SpanTextManager.setEstimateInfo(binding.estimateInfo, distance, time)
        requestLayout()
    }
}
