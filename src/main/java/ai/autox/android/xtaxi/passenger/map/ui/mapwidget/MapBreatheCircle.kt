/*
 * Draws a breathing circle at a station by reusing one lazily created IconMapWidget.
 * addBreatheCircle first calls removeBreatheCircle, then positions the widget, sets its image and
 * shows it. It then starts an endless 2000 ms animation that fades alpha from 1 to 0.5 while
 * scaling from 0 to full size. The image resource and info-window tag come from the constructor
 * and have defaults.
 */
package ai.autox.android.xtaxi.passenger.map.ui.mapwidget

import ai.autox.android.xtaxi.passenger.api.map.WaterRippleService
import ai.autox.android.xtaxi.passenger.bean.order.StationInfo
import ai.autox.android.xtaxi.passenger.map.R
import ai.autox.android.xtaxi.passenger.map.domian.controller.MapZIndexManager
import ai.autox.android.xtaxi.passenger.map.utils.toLatLang
import android.animation.ObjectAnimator
import android.view.animation.LinearInterpolator
import androidx.fragment.app.FragmentActivity
import com.amap.api.maps.AMap
import com.amap.api.maps.model.animation.AlphaAnimation
import com.amap.api.maps.model.animation.AnimationSet
import com.amap.api.maps.model.animation.ScaleAnimation

//呼吸效果
class MapBreatheCircle(
    private val activity: FragmentActivity,
    val aMap: AMap,
    val customInfoWindow: CustomInfoWindow,
    val mapZIndexManager: MapZIndexManager,
    val resId:Int = R.drawable.ic_breathe_circle,
    val infoWindowTag:String = "breathe_marker1"
):WaterRippleService{

    /**
     * Created on first use by either addBreatheCircle or removeBreatheCircle, and reused after
     * that. The anchor is the default center, so the circle grows from the station point.
     */
    private val breatheMarker by lazy {
        IconMapWidget(
            activity,
            aMap,
            mapZIndexManager,
            customInfoWindow,
            infoWindowTag
        )
    }

    override fun addBreatheCircle(stationInfo: StationInfo) {
        // Removing first means repeated calls reuse the single widget rather than stacking several
        // markers.
        removeBreatheCircle()
        val latLang = stationInfo.toLatLang()
        breatheMarker.updatePosition(latLang)
        breatheMarker.update(resId)
        breatheMarker.show(false)
        // true shares one interpolator, so the LinearInterpolator set below applies to both the
        // alpha and the scale animation.
        val animationSet = AnimationSet(true)
        val alphaAnimation = AlphaAnimation(1f, 0.5f)
        alphaAnimation.duration = 2000
        // ObjectAnimator.INFINITE is -1, used here as the repeat count so each 2000 ms cycle
        // repeats endlessly.
        alphaAnimation.repeatCount = ObjectAnimator.INFINITE
        val scaleAnimation = ScaleAnimation(0.0f, 1.0f, 0.0f, 1.0f)
        scaleAnimation.duration = 2000
        scaleAnimation.repeatCount = ObjectAnimator.INFINITE
        animationSet.addAnimation(alphaAnimation)
        animationSet.addAnimation(scaleAnimation)
        animationSet.interpolator = LinearInterpolator()
        // The animation is attached only after show, since setAnimation and startAnimation are
        // ignored while the widget has no marker.
        breatheMarker.setAnimation(animationSet)
        breatheMarker.startAnimation()
    }

    override fun removeBreatheCircle() {
        breatheMarker.remove()
    }
}
