/*
 * Renders a map info bubble from an inflated layout: an optional title, an estimate line built
 * from distance and time, and an icon. The base widget owns the root view and the marker, while
 * this class binds the layout and rewrites only its children. Every update therefore ends with a
 * requestLayout call so the marker picks up the new look.
 */
package ai.autox.android.xtaxi.passenger.map.ui.mapwidget

import ai.autox.android.xtaxi.passenger.api.map.InfoMapWidgetService
import ai.autox.android.xtaxi.passenger.map.R
import ai.autox.android.xtaxi.passenger.map.control.pagecontrol.GMapContext
import ai.autox.android.xtaxi.passenger.map.databinding.MapInfoWindowBinding
import ai.autox.android.xtaxi.passenger.utils.SpanTextManager

import android.view.LayoutInflater
import android.view.View

import com.google.android.gms.maps.model.MarkerOptions

class GMapInfoMapWidget(mapContext: GMapContext, tag: String) :
    GMapBaseWidget(LayoutInflater.from(mapContext.ctx).inflate(R.layout.map_info_window, null), tag, mapContext),
    InfoMapWidgetService {

    /**
     * Bound on first use without locking, so it must be touched from one thread only, as view code
     * is.
     */
    private val binding by lazy(LazyThreadSafetyMode.NONE) { MapInfoWindowBinding.bind(rootView) }
    override fun updateInfo(title: String?, distance: String?, time: String?, iconResId: Int) {
        // A null title hides the title row and strips the white shadow background, leaving the
        // estimate text and icon bare on the map.
        if (title == null) {
            binding.infoContentAll.background = null
            binding.mapInfoTitle.visibility = View.GONE
        } else {
            binding.infoContentAll.setBackgroundResource(R.drawable.rectangle_bg_white_shadow_25dp)
            binding.mapInfoTitle.visibility = View.VISIBLE
            binding.mapInfoTitle.text = title
        }
        SpanTextManager.setEstimateInfo(binding.estimateInfo, distance, time)
        // Zero is never a valid resource ID, so passing it keeps whichever icon is already shown.
        if (iconResId != 0) {
            binding.mapInfoIcon.setImageResource(iconResId)
        }
        requestLayout(true)
    }

    override fun updateIcon(iconResId: Int) {
        binding.mapInfoIcon.setImageResource(iconResId)
        requestLayout()
    }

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
        requestLayout(true)
    }

    override fun initMarker(markerOptions: MarkerOptions) {
        // Centred horizontally and set 90% down the view, so the bottom tenth of the bubble hangs
        // below the map position.
        markerOptions.anchor(0.5f, 0.9f)
    }
}
