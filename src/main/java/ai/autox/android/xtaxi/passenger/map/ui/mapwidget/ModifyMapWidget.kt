/*
 * Defines a map widget whose view is inflated from map_modify_layout and handed to BaseMapWidget.
 * It overrides hooks that center the marker anchor and that place the info window. updateInfo sets
 * the title and image, then asks for a new layout. setOnClickListener wires only the modifyEnd
 * view. The offset depends on the title's height, and the view is measured on demand when it has
 * not been laid out yet.
 */
package ai.autox.android.xtaxi.passenger.map.ui.mapwidget

import ai.autox.android.xtaxi.core.utils.ResUtils
import ai.autox.android.xtaxi.passenger.map.R
import ai.autox.android.xtaxi.passenger.map.databinding.MapModifyLayoutBinding
import ai.autox.android.xtaxi.passenger.map.domian.controller.MapZIndexManager

import android.content.Context
import android.view.LayoutInflater
import android.view.View

import com.amap.api.maps.AMap
import com.amap.api.maps.model.MarkerOptions

class ModifyMapWidget(
    ctx: Context,
    aMap: AMap,
    mapZIndexManager: MapZIndexManager,
    customInfoWindow: CustomInfoWindow,
    infoWindowTag: String
) : BaseMapWidget(
    rootView = LayoutInflater.from(ctx).inflate(R.layout.map_modify_layout, null),
    aMap = aMap,
    mapZIndexManager = mapZIndexManager,
    customInfoWindow = customInfoWindow,
    infoWindowTag = infoWindowTag
) {
    private val binding = MapModifyLayoutBinding.bind(rootView)

    override fun initInfoWindow(markerOptions: MarkerOptions) {
        // Vertical offset is the title height plus 6dp; for example, a 40 px title at density 2
        // gives 40 + 12 = 52 px.
        markerOptions.setInfoWindowOffset(0, offset + ResUtils.dp2px(6f))
    }

    override fun initMarker(markerOptions: MarkerOptions) {
        markerOptions.anchor(0.5f, 0.5f)
    }

    override fun isShowTopInfo(isShow: Boolean) {
        binding.endTopInfo.visibility = if (isShow) View.VISIBLE else View.GONE
    }

    fun updateInfo(title: String, resId: Int) {
        binding.mapInfoTitle.text = title
        binding.ivSrc.setImageResource(resId)
        // Called after both view changes, because a new title or image can change the view's size.
        requestLayout()
    }

    fun setOnClickListener(listener: View.OnClickListener) {
        binding.modifyEnd.setOnClickListener(listener)
    }

    private val offset: Int
        get() {
            var height: Int
            // A view inflated with no parent may never be laid out, so height would read 0;
            // measure(0, 0) passes unspecified specs on both axes, and measuredHeight is then the
            // title's unconstrained height.
            if (rootView.isLaidOut) {
                height = binding.mapInfoTitle.height
            } else {
                rootView.measure(0, 0)
                height = binding.mapInfoTitle.measuredHeight
            }

            return height
        }
}
