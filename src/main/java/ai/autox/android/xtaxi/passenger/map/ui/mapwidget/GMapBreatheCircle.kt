/*
 * Shows a repeating animated icon at a station through one lazily created icon widget. Each add
 * first tears down the previous circle, then positions the widget, sets its drawable and hands it
 * a fresh endless animator. The last station passed in is kept in stationInfo.
 */
package ai.autox.android.xtaxi.passenger.map.ui.mapwidget

import ai.autox.android.xtaxi.passenger.api.map.WaterRippleService
import ai.autox.android.xtaxi.passenger.bean.order.StationInfo
import ai.autox.android.xtaxi.passenger.map.R
import ai.autox.android.xtaxi.passenger.map.control.pagecontrol.GMapContext

import android.animation.ValueAnimator

class GMapBreatheCircle(
    mapContext: GMapContext,
    private val resId: Int = R.drawable.ic_breathe_circle,
    private val infoWindowTag: String = "breathe_marker1"
) : WaterRippleService {

    var stationInfo:StationInfo?=null

    private val breatheMarker1 by lazy {
        GMapIconWidget(
            mapContext,
            infoWindowTag
        )
    }

    override fun addBreatheCircle(stationInfo:StationInfo) {
        // Removing first stops any running animator, so repeated adds reuse the single widget
        // without stacking animations.
        removeBreatheCircle()
        this.stationInfo = stationInfo

        // The animator runs from 1 down to 0.5 over 2000 ms and restarts forever, until
        // removeBreatheCircle stops it.
        val mValueAnimator = ValueAnimator.ofFloat(1f, 0.5f)
        mValueAnimator.repeatCount = ValueAnimator.INFINITE
        mValueAnimator.duration = 2000

        breatheMarker1.updatePosition(stationInfo)
        breatheMarker1.update(resId)
        breatheMarker1.show(false)
        breatheMarker1.setAnimation(mValueAnimator)
        breatheMarker1.startAnimation()
    }

    override fun removeBreatheCircle() {
        // The animation is stopped before the marker is removed so nothing keeps driving a widget
        // that is gone.
        breatheMarker1.stopAnimation()
        breatheMarker1.remove()
    }
}
