/*
 * Draws a pick-location pin as an ImageView laid over the map view, anchors it to the screen point
 * of the camera target, and swaps its icon by point type and drag state. update decides whether
 * the pin must be placed again and then picks the icon. Placement runs at once when the map
 * lifecycle reports loaded; otherwise it is stored and run by the ensureGoogleMap callback. Tags
 * on the map view carry the shared state: map_pick records whether the last placement succeeded,
 * refresh_map_pick forces a new one, and map_pick_type holds the icon now shown.
 */
package ai.autox.android.xtaxi.passenger.map.ui.mapwidget

import ai.autox.android.xtaxi.core.utils.ResContext
import ai.autox.android.xtaxi.core.utils.ResUtils
import ai.autox.android.xtaxi.passenger.api.map.MapCurrentMarkerService
import ai.autox.android.xtaxi.passenger.bean.order.StationInfo
import ai.autox.android.xtaxi.passenger.constant.Constants
import ai.autox.android.xtaxi.passenger.map.R
import ai.autox.android.xtaxi.passenger.map.control.pagecontrol.GMapContext
import ai.autox.android.xtaxi.passenger.utils.ALog

import android.graphics.Point
import android.graphics.Rect
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView

private const val TAG = "GMapCurMarker"

class GMapCurMarker(
    private val gMapContext: GMapContext,
    private val mapViewRect: Rect,
): MapCurrentMarkerService {

    //google mapView还未创建时，避免空指针，需要在发完loadedCallback后在此处执行一次
    private var initCurMarkerTask: Runnable?=null

    /**
     * Starts at the full screen height, so the first update with a shorter map bottom counts as a
     * change.
     */
    private var oldBottom =  ResContext.displayMetrics.heightPixels
    /**
     * Last requested icon, which initCurMarker applies again once the view exists, since
     * updateMapPick may have run before there was a view to set.
     */
    private var curPickResId = R.mipmap.ic_pick
    private var width = ResUtils.dp2px(24f)
    private var height = ResUtils.dp2px(33f)
    init {
        gMapContext.ensureGoogleMap {
            this.execInitCurMarkerTask()
        }

    }

    /**
     * Finds or creates the pin view, applies the current icon, then sets its top margin from the
     * camera target. Any failure leaves the map_pick tag false, so the next update tries again.
     */
    private fun initCurMarker(pointType : Int) {
        var mapPickIv : ImageView? = null
        if (gMapContext.mapView.findViewById<View>(R.id.map_pick) is ImageView) {
            mapPickIv = gMapContext.mapView.findViewById<View>(R.id.map_pick) as ImageView
        }

        if (mapPickIv == null) {
            mapPickIv = ImageView(gMapContext.ctx).apply {
                id = R.id.map_pick
                scaleType = ImageView.ScaleType.CENTER_INSIDE
            }

            val ll = FrameLayout.LayoutParams(width, height, Gravity.TOP or Gravity.CENTER_HORIZONTAL)
            if (pointType == Constants.END) {
                ll.leftMargin = ResUtils.dp2px(4f)
            }
            gMapContext.mapView.addView(mapPickIv, ll)
        }
        updateMapPick(curPickResId)
        try {
            var ll: FrameLayout.LayoutParams? = null
            val image = gMapContext.mapView.findViewById<View>(R.id.map_pick) as? ImageView
            val lp: ViewGroup.LayoutParams? = image?.layoutParams
            if (lp !is FrameLayout.LayoutParams) {
                gMapContext.mapView.setTag(R.id.map_pick, false)
                ALog.e(TAG, "FrameLayout.LayoutParams is error")
                return
            }
            ll = lp as FrameLayout.LayoutParams
            val pp: Point = gMapContext.googleMap.projection.toScreenLocation(gMapContext.googleMap.cameraPosition.target)
            // Puts 80% of the pin above the target so its tip lands there. With a 99px height,
            // 99*0.8 = 79.2 → 79, so a target at y=800 gives a top margin of 721.
            ll!!.topMargin = pp.y - (height * 0.8).toInt()
            image!!.layoutParams = ll
            gMapContext.mapView.setTag(R.id.map_pick, true)
        } catch (e: Exception) {
            ALog.e(TAG, "pickImage error:$e")
            gMapContext.mapView.setTag(R.id.map_pick, false)
        }
    }

    private fun execInitCurMarkerTask() {
        initCurMarkerTask?.run()
        initCurMarkerTask = null
    }

    override fun update(hasAutoSelectedPoint: Boolean, isDragging: Boolean, pointType : Int) {
        // Nothing is placed while the map bottom equals the full display height.
        if (mapViewRect.bottom != ResContext.displayMetrics.heightPixels) {
            // Places the pin again only when the last placement failed or never ran, when the map
            // bottom moved, or when a refresh was requested.
            if (gMapContext.mapView.getTag(R.id.map_pick) != true || mapViewRect.bottom != oldBottom || gMapContext.mapView.getTag(R.id.refresh_map_pick) == true) {
                oldBottom = mapViewRect.bottom
                gMapContext.mapView.setTag(R.id.refresh_map_pick, false)
                if (gMapContext.lifecycleManager.hasLoaded()) {
                    initCurMarker(pointType)
                } else {
                    initCurMarkerTask = Runnable{ initCurMarker(pointType)}
                }
            }
        }
        // While dragging, the plain pin is shown. Once settled, the icon is coloured if a point
        // was auto-selected and grey otherwise. Point types other than START and END keep the
        // current icon.
        if (!isDragging) {
            if (pointType == Constants.START) {
                if (hasAutoSelectedPoint) {
                    updateMapPick(R.mipmap.ic_pick_start)
                } else {
                    updateMapPick(R.mipmap.ic_pick_start_grey)
                }
            } else if (pointType == Constants.END) {
                if (hasAutoSelectedPoint) {
                    updateMapPick(R.mipmap.ic_dstn_end)
                } else {
                    updateMapPick(R.mipmap.ic_dstn_end_grey)
                }
            }
        } else {
            if (pointType == Constants.START) {
                updateMapPick(R.mipmap.ic_pick)
            } else if (pointType == Constants.END) {
                updateMapPick(R.mipmap.ic_dstn)
            }
        }
    }

    private fun updateMapPick(id: Int) {
        curPickResId = id
        // The tag is written only after the image is set, so a call made before the view exists
        // does not block a later one.
        if (gMapContext.mapView.getTag(R.id.map_pick_type) == id) {
            return
        }
        val iv = gMapContext.mapView.findViewById<View>(R.id.map_pick) as? ImageView ?: return
        iv.setImageResource(id)
        gMapContext.mapView.setTag(R.id.map_pick_type, id)
    }

    override fun modifyCurMarker(stationInfo: StationInfo) {
        updateMapPick(R.mipmap.ic_dstn_end)
    }

    fun destroy() {
        // Drops a deferred placement so the map-ready callback has nothing left to run.
        initCurMarkerTask = null
    }
}
