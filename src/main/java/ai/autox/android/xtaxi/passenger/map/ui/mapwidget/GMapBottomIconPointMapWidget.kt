/*
 * Shows a start-point info window as a map marker, built from an inflated layout through a view
 * binding. The three update methods change the title, the icon or both, then ask the base widget
 * to lay the marker out again.
 */
package ai.autox.android.xtaxi.passenger.map.ui.mapwidget

import ai.autox.android.xtaxi.passenger.api.map.IconPointMapWidgetService
import ai.autox.android.xtaxi.passenger.map.R
import ai.autox.android.xtaxi.passenger.map.control.pagecontrol.GMapContext
import ai.autox.android.xtaxi.passenger.map.databinding.MapInfoWindowStartpointBinding

import android.view.LayoutInflater

import androidx.annotation.DrawableRes

import com.google.android.gms.maps.model.MarkerOptions

import kotlin.LazyThreadSafetyMode

class GMapBottomIconPointMapWidget(
    mapContext: GMapContext,
    tag: String
) : GMapBaseWidget(
    LayoutInflater.from(mapContext.ctx).inflate(R.layout.map_info_window_startpoint, null),
    tag, mapContext
), IconPointMapWidgetService {
    /**
     * Created on first access without locking, so it must only be touched from one thread.
     */
    private val binding by lazy(LazyThreadSafetyMode.NONE) {
        MapInfoWindowStartpointBinding.bind(rootView)
    }

    override fun updateInfo(title: String?, @DrawableRes resId: Int) {
        binding.mapInfoTitle.text = title
        binding.mapInfoIcon.setImageResource(resId)
        requestLayout(true)
    }

    override fun update(title: String?) {
        binding.mapInfoTitle.text = title
        requestLayout(true)
    }

    override fun update(@DrawableRes resId: Int) {
        binding.mapInfoIcon.setImageResource(resId)
        requestLayout()
    }

    override fun initInfoWindow(markerOptions: MarkerOptions) {

    }

    override fun initMarker(markerOptions: MarkerOptions) {
        // The anchor is centred horizontally and 90% down the view, so the map point sits near the
        // bottom edge of the window.
        markerOptions.anchor(0.5F, 0.9F)
    }
}
