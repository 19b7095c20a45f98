/*
 * Shows an editable map point as a marker view with an image, a title and a top info block that
 * can be shown or hidden. Clicks on its modify area go to a listener set by the caller. Each text
 * or image change asks the base widget to lay out again so the marker redraws.
 */
package ai.autox.android.xtaxi.passenger.map.ui.mapwidget

import ai.autox.android.xtaxi.passenger.map.R
import ai.autox.android.xtaxi.passenger.map.control.pagecontrol.GMapContext
import ai.autox.android.xtaxi.passenger.map.databinding.MapModifyLayoutBinding

import android.view.LayoutInflater
import android.view.View

import com.google.android.gms.maps.model.MarkerOptions

class GMapModifyMapWidget(mapContext: GMapContext, tag: String) : GMapBaseWidget(
    LayoutInflater.from(mapContext.ctx).inflate(R.layout.map_modify_layout, null),
    tag, mapContext) {

    private val binding = MapModifyLayoutBinding.bind(rootView)

    override fun initInfoWindow(markerOptions: MarkerOptions) {
        super.initInfoWindow(markerOptions)
    }

    override fun initMarker(markerOptions: MarkerOptions) {
        // Centres the view on the map position both horizontally and vertically.
        markerOptions.anchor(0.5f, 0.5f)
    }

    override fun isShowTopInfo(isShow: Boolean) {
        // GONE rather than INVISIBLE, so the hidden block takes no space and the marker view
        // shrinks.
        binding.endTopInfo.visibility = if (isShow) View.VISIBLE else View.GONE
    }

    fun updateInfo(title: String?, resId: Int) {
        binding.mapInfoTitle.text = title
        binding.ivSrc.setImageResource(resId)
        requestLayout()
    }

    fun update(resId: Int) {
        binding.ivSrc.setImageResource(resId)
        requestLayout()
    }

    fun update(title: String?) {
        binding.mapInfoTitle.text = title
        requestLayout()
    }

    fun setOnClickListener(listener: View.OnClickListener) {
        binding.modifyEnd.setOnClickListener(listener)
    }

    private fun getOffset(): Int {
        return if (rootView.isLaidOut) {
            binding.mapInfoTitle.height
        } else {
            rootView.measure(0, 0)
            binding.mapInfoTitle.measuredHeight
        }
    }
}
