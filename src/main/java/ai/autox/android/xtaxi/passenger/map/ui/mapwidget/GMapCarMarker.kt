/*
 * Draws the car marker with an info bubble, plus a separate path widget for the part of the route
 * not yet driven. updateCarMarkerInfo is the entry point: it fills the bubble, rebuilds
 * unreachedRoutePath from the response, and then lets startCarAnimation choose between animating
 * and snapping. In received or cost statuses the car glides over 600 ms from its shown position to
 * the head of the path, driven by onAnimationUpdate, and the path is redrawn. In other statuses it
 * snaps to the reported spot and the path is removed. lastOldlatLng, currrentLatLng, lastTime and
 * valueAnimator carry that state between updates, and removeNotDrivenLine resets all of them.
 */
package ai.autox.android.xtaxi.passenger.map.ui.mapwidget

import ai.autox.android.xtaxi.core.utils.ResUtils
import ai.autox.android.xtaxi.passenger.api.map.CarMarkerWidgetService
import ai.autox.android.xtaxi.passenger.api.map.TextureListType
import ai.autox.android.xtaxi.passenger.bean.map.data.CarMarkerInfo
import ai.autox.android.xtaxi.passenger.bean.map.response.OrderRoute
import ai.autox.android.xtaxi.passenger.bean.order.OrderStatus
import ai.autox.android.xtaxi.passenger.bean.order.StationInfo
import ai.autox.android.xtaxi.passenger.bean.order.StatusInfo
import ai.autox.android.xtaxi.passenger.map.R
import ai.autox.android.xtaxi.passenger.map.control.pagecontrol.GMapContext
import ai.autox.android.xtaxi.passenger.map.databinding.MapInfoCar2Binding
import ai.autox.android.xtaxi.passenger.map.utils.GMapSmoothHelper
import ai.autox.android.xtaxi.passenger.map.utils.toStationInfo
import ai.autox.android.xtaxi.passenger.map.utils.RouteLineUtils
import ai.autox.android.xtaxi.passenger.utils.CarTypeUtils

import android.animation.ValueAnimator
import android.view.LayoutInflater
import android.view.View

import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.MarkerOptions

import java.util.LinkedList

import kotlin.LazyThreadSafetyMode
import kotlin.math.abs

class GMapCarMarker(
    mapContext: GMapContext
) : GMapBaseWidget(
    LayoutInflater.from(mapContext.ctx).inflate(R.layout.map_info_car2, null), "car_marker",
    mapContext
), CarMarkerWidgetService,
    ValueAnimator.AnimatorUpdateListener {
    private val binding by lazy(LazyThreadSafetyMode.NONE) {
        MapInfoCar2Binding.bind(rootView)
    }

    /**
     * Reading this at construction builds the binding early and keeps the layout's own colors, so
     * the countdown branch can restore them after the `other` branch has painted the tip blue.
     */
    private val arrivedTipTextColors = binding.arrivedTip.textColors

    private var currrentLatLng: LatLng? = null
    private var lastOldlatLng: LatLng? = null
    private var valueAnimator: ValueAnimator? = null

    private var carPathWidgetService: GMapPathWidget = GMapPathWidget(mapContext)

    init {
        // The path widget is registered with the map's z-index manager once, when the marker is
        // created.
        mapContext.mapZIndexManager.addZIndexService(carPathWidgetService)
    }

    private val smoothHelper = GMapSmoothHelper()

    private fun startCarAnimation(carMarkerInfo: CarMarkerInfo, orderRoute: OrderRoute) {
        val status = orderRoute.status
        // A null status is treated as 0 when checking for a real receive. Cost status also takes
        // the animated path.
        if (OrderStatus.isRealReceive(StatusInfo(status ?: 0, orderRoute.confirmed_arrival_dropoff)) || status == OrderStatus.ORDER_STATUS_COST) {
            // Needs a shown position. If the route path is empty, the method returns before
            // drawing anything.
            pos?.let {
                //动画连续性对比,最后一个点是否对的上，对不上再播动画，对得上说明刚刚播放完
                val item = unreachedRoutePath.peekFirst() ?: return
                val currentStationInfo = it.toStationInfo()
                if (item != currentStationInfo) {
                    val time = lastTime
                    // A lastTime of 0 marks the first update since creation or since
                    // removeNotDrivenLine. In that case the car jumps to its reported spot instead
                    // of animating.
                    if (time == 0L) {
                        lastTime = orderRoute.current_time
                        //第一次进入
                        updatePosition(carMarkerInfo.stationInfo)
                        carMarkerInfo.direction?.let {
                            setCarDirection(it)
                        }
                    } else {
                        val duration = 600L
                        lastOldlatLng = it
                        currrentLatLng = LatLng(item.lat, item.lon)
                        lastTime = orderRoute.current_time
                        // Any running animator is cancelled so two animations never move the
                        // marker at once. The new start and end points are set before it starts.
                        valueAnimator?.cancel()
                        valueAnimator = ValueAnimator.ofFloat(0f, 1f).apply {
                            this.duration = duration
                            addUpdateListener(this@GMapCarMarker)
                            start()
                        }
                        //添加车子当前位置，画线
                        unreachedRoutePath.addFirst(currentStationInfo)
                    }
                }
            }

            // The path is redrawn even when no animation started. After an animation starts, it
            // begins at the car's current position.
            carPathWidgetService.drawPath(
                unreachedRoutePath,
                width = ResUtils.dp2pxf(5f),
                color = RouteLineUtils.getRouteLineColor(0),
                textureListType = TextureListType.TextureList2
            )
        } else {
            // For other statuses the car snaps to its reported place, and the path and animation
            // state are cleared.
            carMarkerInfo.direction?.let {
                setCarDirection(it)
            }
            updatePosition(carMarkerInfo.stationInfo)
            removeNotDrivenLine()
        }
    }

    fun isVisibleOfRoutePath(): Boolean = carPathWidgetService.isVisible()

    override fun updateCarMarkerInfo(
        carMarkerInfo: CarMarkerInfo,
        orderRoute: OrderRoute
    ) {
        udpateCarInfo(
            carId = carMarkerInfo.carId,
            distance = carMarkerInfo.distance,
            time = carMarkerInfo.time,
            countDown = carMarkerInfo.countDown,
            other = carMarkerInfo.other,
            percent = carMarkerInfo.percent,
            orderRoute = orderRoute
        )

        //更新车辆行驶路径
        unreachedRoutePath.clear()
        // The path is rebuilt from the response on each update, so head points added earlier never
        // pile up. A null path leaves it empty.
        orderRoute.unreached_route_path?.forEach {
            unreachedRoutePath.add(StationInfo(it.lat, it.lon))
        }

        // Must run after the rebuild, since it reads the head of unreachedRoutePath.
        startCarAnimation(carMarkerInfo, orderRoute)
        requestLayout(true)
        // On first display, position and direction are set before show(), so the marker does not
        // appear at a stale spot.
        if (!isShown()) {
            updatePosition(carMarkerInfo.stationInfo)
            carMarkerInfo.direction?.let {
                setCarDirection(it)
            }
            show()
        }
    }

    private fun setCarDirection(direction: Float) {
        binding.carImg.rotation = direction
        // When the heading is within 20° of 90 or 270 (the car is sideways), the bubble moves down
        // 11 dp instead of 4 dp. For example, 100 gives 11 dp and 180 gives 4 dp.
        if (abs(direction - 90) < 20 || abs(direction - 270) < 20) {
            binding.bubbleInfo.translationY = ResUtils.dp2pxf(11f)
        } else {
            binding.bubbleInfo.translationY = ResUtils.dp2pxf(4f)
        }
    }

    /**
     * 更新车辆信息
     * @param carId 车辆id 对应 资源路径
     * @param distance 距离
     * @param time 时间
     * @param other 其他
     */
    private fun udpateCarInfo(
        carId: Int,
        distance: String? = null,
        time: String? = null,
        countDown: String? = null,
        other: String? = null,
        percent: Float = 1f,
        orderRoute: OrderRoute
    ) {
        binding.carImg.setImageResource(CarTypeUtils.getCarResId(carId))
        // The bubble is hidden in pullover status, or when there is no countdown, no other text,
        // and distance or time is missing. For example, countDown null, distance "3", time null
        // and other null hides it.
        if (OrderStatus.isMrcPulloverStatus(orderRoute)
            || (countDown == null && ((distance == null || time == null) && other == null))
        ) {
            binding.bubbleInfo.visibility = View.GONE
            return
        }
        binding.bubbleInfo.visibility = View.VISIBLE
        // The countdown also drives the arrived tip, which goes back to its original colors and
        // arrived text.
        if (countDown == null) {
            binding.countDown.visibility = View.GONE

            binding.arrivedTip.visibility = View.GONE
        } else {
            binding.countDown.visibility = View.VISIBLE
            binding.countDown.update(percent, countDown)

            binding.arrivedTip.visibility = View.VISIBLE
            binding.arrivedTip.setTextColor(arrivedTipTextColors)
            binding.arrivedTip.text = mapContext.ctx.getText(R.string.map_info_arrived)
        }

        // Distance and time are shown only as a pair, so both must be present.
        if (distance == null || time == null) {
            binding.totalDistanceNum.visibility = View.GONE
            binding.totalDistanceUnit.visibility = View.GONE
            binding.aboutTimeNum.visibility = View.GONE
            binding.aboutTimeUnit.visibility = View.GONE
        } else {
            binding.totalDistanceNum.visibility = View.VISIBLE
            binding.totalDistanceNum.text = distance
            binding.totalDistanceUnit.visibility = View.VISIBLE
            binding.aboutTimeNum.visibility = View.VISIBLE
            binding.aboutTimeNum.text = time
            binding.aboutTimeUnit.visibility = View.VISIBLE
            binding.aboutTimeUnit.text =
                if (time.toInt() > 1)
                    mapContext.ctx.getString(R.string.unit_mins)
                else
                    mapContext.ctx.getString(R.string.unit_min)
        }

        // Other text takes over the arrived tip in blue and hides the divider. Without it, the
        // divider shows only when there is no countdown.
        other?.let {
            binding.mapInfoDivider.visibility = View.GONE
            binding.arrivedTip.visibility = View.VISIBLE
            binding.arrivedTip.setTextColor(ResUtils.getColor(R.color.blue_0050f9))
            binding.arrivedTip.text = it
        } ?: kotlin.run {
            if (countDown == null) {
                binding.mapInfoDivider.visibility = View.VISIBLE
            } else {
                binding.mapInfoDivider.visibility = View.GONE
            }
        }
    }

    override fun carBubbleVisible(): Boolean {
        return binding.bubbleInfo.visibility == View.VISIBLE
    }

    /**
     * Holds the points not yet driven, with the next one at the head. Once an animation starts,
     * the car's current position is pushed in front of them.
     */
    private val unreachedRoutePath: LinkedList<StationInfo> = LinkedList()

    /**
     * Clearing lastTime means the next received update snaps rather than animates.
     */
    override fun removeNotDrivenLine() {
        carPathWidgetService.removePath()
        lastOldlatLng = null
        lastTime = 0L
        currrentLatLng = null
        valueAnimator?.cancel()
    }

    private var lastTime: Long = 0L
    override fun initMarker(markerOptions: MarkerOptions) {
        markerOptions.anchor(0.5F, 0.75F)
        // The marker itself stays unrotated. Heading is shown by rotating carImg inside the view.
        markerOptions.rotation(0F)
    }

    override fun initInfoWindow(markerOptions: MarkerOptions) {
        super.initInfoWindow(markerOptions)
        markerOptions.anchor(0.5F, 0.75F)
        markerOptions.rotation(0F)
    }

    /**
     * 按动画进度在两点间插值更新车辆位置和朝向
     */
    override fun onAnimationUpdate(animation: ValueAnimator) {
        // Frames arriving without both end points are ignored, for example after
        // removeNotDrivenLine has cleared them.
        lastOldlatLng ?: return
        val currrentLatLng = this.currrentLatLng ?: return
        // The fraction runs from 0 to 1 over the 600 ms, so 0.5 puts the car halfway between the
        // old and new points.
        val percent = animation.animatedFraction
        val ll =
            smoothHelper.interpolate(percent, lastOldlatLng!!, currrentLatLng)
        updatePosition(ll)
        // Both end points are fixed for the whole animation, so the heading is the same on every
        // frame.
        val rotate = smoothHelper.computeAzimuth(lastOldlatLng!!, currrentLatLng)
        //判断有效数值
        if (rotate.isNaN().not()) {
            setCarDirection(rotate)
        }
        requestLayout()
    }

    fun onDestroy() {
        // Only the animator is cancelled here, so no further frame moves the marker.
        valueAnimator?.cancel()
    }
}
