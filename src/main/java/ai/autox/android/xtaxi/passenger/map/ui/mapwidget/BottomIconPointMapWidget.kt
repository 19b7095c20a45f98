/*
 * Shows a map marker built from the inflated start-point info-window layout. The layout holds a
 * title and an icon and is drawn on an AMap map through BaseMapWidget. Each update method writes
 * to the bound views and then calls the base class's requestLayout so the marker can pick up the
 * change. initMarker only sets the anchor.
 */
package ai.autox.android.xtaxi.passenger.map.ui.mapwidget

import ai.autox.android.xtaxi.passenger.api.map.IconPointMapWidgetService
import ai.autox.android.xtaxi.passenger.map.R
import ai.autox.android.xtaxi.passenger.map.databinding.MapInfoWindowStartpointBinding
import ai.autox.android.xtaxi.passenger.map.domian.controller.MapZIndexManager
import android.content.Context
import android.view.LayoutInflater
import com.amap.api.maps.AMap
import com.amap.api.maps.model.MarkerOptions
import kotlin.LazyThreadSafetyMode

class BottomIconPointMapWidget(
        ctx: Context,
        aMap: AMap,
        mapZIndexManager: MapZIndexManager,
        customInfoWindow: CustomInfoWindow,
        infoWindowTag: String
) : BaseMapWidget(
        LayoutInflater.from(ctx).inflate(R.layout.map_info_window_startpoint, null),
        aMap,
        mapZIndexManager,
        customInfoWindow,
        infoWindowTag
), IconPointMapWidgetService {

    /**
     * The binding wraps the base class's rootView the first time it is used.
     * LazyThreadSafetyMode.NONE adds no locking, so the first access must come from a single
     * thread.
     */
    private val binding by lazy(LazyThreadSafetyMode.NONE) {
        MapInfoWindowStartpointBinding.bind(rootView)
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
        // The anchor (0.5, 0.9) puts the view's horizontal centre at the map point, at 90% of its
        // height. The lower part of the view therefore sits on the location.
        markerOptions.anchor(0.5f, 0.9f)
    }
}
