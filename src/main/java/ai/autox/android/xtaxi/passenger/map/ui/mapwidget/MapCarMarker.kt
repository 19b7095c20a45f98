/*
 * Shows the car as a map marker whose inflated layout holds the car image and a bubble with a
 * countdown ring, distance and time, and a text tip. The car's movement along an order route is
 * handed to MapCarAnimation. Each updateCarMarkerInfo call first refreshes the bubble views. It
 * builds the marker, MovingPointOverlay2 and animation only when no live marker exists, then
 * starts the animation for the route. The path widget is registered with the MapAbility z-index
 * services on construction and unregistered in onDestroy, which also tears down the moving
 * overlay.
 */
package ai.autox.android.xtaxi.passenger.map.ui.mapwidget

import ai.autox.android.xtaxi.core.utils.ResUtils
import ai.autox.android.xtaxi.passenger.api.map.CarMarkerWidgetService
import ai.autox.android.xtaxi.passenger.api.map.MapAbility
import ai.autox.android.xtaxi.passenger.bean.map.data.CarMarkerInfo
import ai.autox.android.xtaxi.passenger.bean.map.response.OrderRoute
import ai.autox.android.xtaxi.passenger.bean.order.OrderStatus
import ai.autox.android.xtaxi.passenger.map.R
import ai.autox.android.xtaxi.passenger.map.domian.controller.MapZIndexManager
import ai.autox.android.xtaxi.passenger.map.ui.view.CustomCircleProcess
import ai.autox.android.xtaxi.passenger.map.utils.toLegalLatLang
import ai.autox.android.xtaxi.passenger.utils.CarTypeUtils

import android.app.Activity
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.amap.api.maps.AMap
import com.amap.api.maps.model.MarkerOptions

import kotlin.math.abs

/**
 * Map marker showing the car together with its info bubble.
 */
class MapCarMarker(
    val ctx: Context,
    aMap: AMap,
    mapZIndexManager: MapZIndexManager,
    customInfoWindow: CustomInfoWindow,
    private val control: MapAbility,
    private val type: String
) : BaseMapWidget(
    LayoutInflater.from(ctx).inflate(R.layout.map_info_car2, null),
    aMap,
    mapZIndexManager,
    customInfoWindow,
    "car_marker"
), CarMarkerWidgetService {

    /**
     * Registered as soon as the marker is constructed; onDestroy is the only place it is
     * unregistered.
     */
    private val aMapCarPathWidgetService: AMapPathWidget = AMapPathWidget(aMap).also {
        control.addZIndexService(it)
    }

    /**
     * Created on the first marker build and kept afterwards. A later rebuild only hands the new
     * marker to it, so the same MapCarAnimation keeps driving it.
     */
    private var smoothCarMarker: MovingPointOverlay2? = null
    var mapCarAnimation: MapCarAnimation? = null

    // Text colours of the tip as inflated, used whenever the tip shows the countdown text.
    private val arrivedTipColors = (rootView.findViewById<View>(R.id.arrived_tip) as? TextView)?.textColors

    override fun initInfoWindow(markerOptions: MarkerOptions) {
        // Pins the map point at the horizontal centre, three quarters down the view. Rotation
        // stays zero; only the car image is turned, by setCarDirection.
        markerOptions.anchor(0.5f, 0.75f)
        markerOptions.rotateAngle(0f)
    }

    override fun initMarker(markerOptions: MarkerOptions) {
        markerOptions.anchor(0.5f, 0.75f)
        markerOptions.rotateAngle(0f)
    }

    override fun updateCarMarkerInfo(carMarkerInfo: CarMarkerInfo, orderRoute: OrderRoute) {
        updateCarBubble(carMarkerInfo, orderRoute)
        // The bubble update runs first, so on the first call the marker and mapCarAnimation
        // already exist when the animation starts.
        mapCarAnimation?.startCarAnimation(orderRoute)
    }

    private fun updateCarBubble(carMarkerInfo: CarMarkerInfo, orderRoute: OrderRoute?) {
        updateCarInfo(carMarkerInfo.carId,
            carMarkerInfo.distance,
            carMarkerInfo.time,
            carMarkerInfo.countDown,
            carMarkerInfo.other,
            carMarkerInfo.percent,
            orderRoute
        )
        // The marker is only (re)built when it is missing or has been removed
        if (marker != null && marker?.isRemoved != true) {
            return
        }
        init( false)
        // Runs only on a rebuild: the marker is placed at the station's location after
        // toLegalLatLang conversion, and the car is turned to the given direction.
        updatePosition(carMarkerInfo.stationInfo?.toLegalLatLang())
        setCarDirection(carMarkerInfo.direction)
        if (smoothCarMarker == null) {
            val carMarker = MovingPointOverlay2(aMap, marker, type)
            mapCarAnimation = MapCarAnimation(aMap, carMarker, this, aMapCarPathWidgetService)
            smoothCarMarker = carMarker
        } else {
            // Swaps the rebuilt marker into the existing overlay instead of creating a second
            // animation.
            smoothCarMarker?.updateBasePointOverlay(marker)
        }
    }

    fun setCarDirection(direction: Float?) {
        // A null direction leaves the previous rotation and bubble offset as they were. The UI
        // work below needs ctx to be an Activity.
        direction ?: return
        (ctx as Activity).runOnUiThread {
            (rootView.findViewById<View>(R.id.car_img) as? ImageView)?.rotation = direction
            (rootView.findViewById<View>(R.id.bubble_info) as? LinearLayout)?.run {
                // Directions within 20 degrees of 90 or 270 shift the bubble down 11dp, otherwise
                // 4dp. For example, 100 gives |100-90| = 10 < 20, so 11dp; 180 gives 4dp.
                if (abs(direction - 90) < 20f || abs(direction - 270) < 20f) setTranslationY(ResUtils.dp2pxf(11f))
                else setTranslationY(ResUtils.dp2pxf(4f))
            }
            this.requestLayout()
        }
    }

    private fun updateCarInfo(
        carId: Int,
        distance: String? = null,
        time: String? = null,
        countDown: String? = null,
        other: String? = null,
        percent: Float = 1f,
        orderRoute: OrderRoute?
    ) {
        rootView.run {
            (findViewById<View>(R.id.car_img) as? ImageView)?.run {
                // The view tag caches the car id, so the image resource is reset only when the id
                // changes.
                if (this.getTag(R.id.map_car_img) != carId) {
                    setImageResource(CarTypeUtils.getCarResId(carId))
                    setTag(R.id.map_car_img, carId)
                }
            }
            this.findViewById<View>(R.id.bubble_info)?.apply {
                // The bubble hides in the pullover status, or when there is no countdown, no other
                // text, and distance and time are not both present. The return leaves
                // updateCarInfo itself, skipping the updates below and the final requestLayout.
                if ((orderRoute != null && OrderStatus.isMrcPulloverStatus(orderRoute)) ||
                    (countDown == null && (distance == null || time == null) && other == null)) {
                    visibility = View.GONE
                    requestLayout()
                    return
                } else visibility = View.VISIBLE
            }
            if (countDown != null) {
                (this.findViewById<View>(R.id.count_down) as? CustomCircleProcess)?.apply {
                    visibility = View.VISIBLE
                    update(percent, countDown)
                }
                (this.findViewById<View>(R.id.arrived_tip) as? TextView)?.run {
                    visibility = View.VISIBLE
                    // Restores the inflated colours, because the other-text branch recolours the
                    // same tip blue and would otherwise leave it blue.
                    arrivedTipColors?.let { setTextColor(it) }
                    // A percent of exactly 0 shows the late text; any other value shows the
                    // arrived text.
                    text = if (percent == 0f) context.getText(R.string.map_info_late)
                    else context.getText(R.string.map_info_arrived)
                }
            } else {
                (this.findViewById<View>(R.id.count_down) as? CustomCircleProcess)?.visibility = View.GONE
                (this.findViewById<View>(R.id.arrived_tip) as? TextView)?.visibility = View.GONE
            }
            if (distance != null && time != null) {
                (findViewById<View>(R.id.total_distance_num) as? TextView)?.run {
                    visibility = View.VISIBLE
                    text = distance
                }
                (findViewById<View>(R.id.total_distance_unit) as? TextView)?.run {
                    visibility = View.VISIBLE
                }
                (findViewById<View>(R.id.about_time_num) as? TextView)?.run {
                    visibility = View.VISIBLE
                    text = time
                }
                (findViewById<View>(R.id.about_time_unit) as? TextView)?.run {
                    // The time must parse as an integer. "1" or "0" gives the singular unit; "5"
                    // gives the plural.
                    text = if (Integer.parseInt(time) > 1)
                        ctx.getString(R.string.unit_mins) else ctx.getString(R.string.unit_min)
                    visibility = View.VISIBLE
                }
            } else {
                (findViewById<View>(R.id.total_distance_num) as? TextView)?.visibility = View.GONE
                (findViewById<View>(R.id.total_distance_unit) as? TextView)?.visibility = View.GONE
                (findViewById<View>(R.id.about_time_num) as? TextView)?.visibility = View.GONE
                (findViewById<View>(R.id.about_time_unit) as? TextView)?.visibility = View.GONE
            }
            // Runs after the countdown branch and writes the same tip view, so the other text and
            // blue colour win over the arrived or late text.
            if (other != null) {
                findViewById<View>(R.id.map_info_divider)?.visibility = View.GONE
                (findViewById<View>(R.id.arrived_tip) as? TextView)?.apply {
                    visibility = View.VISIBLE
                    setTextColor(ResUtils.getColor(R.color.blue_0050f9))
                    text = other
                }
            } else {
                // Without other text, the divider shows only when there is no countdown.
                findViewById<View>(R.id.map_info_divider)?.visibility =
                    if (countDown != null) View.GONE else View.VISIBLE
            }
        }
        this.requestLayout()
    }

    override fun carBubbleVisible(): Boolean {
        // Reflects the visibility last set by updateCarInfo.
        return rootView.findViewById<View>(R.id.bubble_info)?.visibility == View.VISIBLE
    }

    override fun removeNotDrivenLine() {
        mapCarAnimation?.removeNotDrivenLine()
    }

    fun onDestroy() {
        // The not-driven line is removed before the animation reference is dropped. The move
        // listener is cleared before the overlay is destroyed.
        marker?.remove()
        control.removeZIndexService(aMapCarPathWidgetService)

        mapCarAnimation?.removeNotDrivenLine()
        mapCarAnimation = null
        smoothCarMarker?.setMoveListener(null)
        smoothCarMarker?.destroy()
        smoothCarMarker = null
    }
}
