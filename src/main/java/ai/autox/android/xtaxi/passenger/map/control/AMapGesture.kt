/*
 * Receives AMap gesture callbacks and reports only touch-down and touch-up to the controller,
 * setting gestureTypeData to 1 on down and 2 on up. All other gestures and map-stable events are
 * ignored.
 */
package ai.autox.android.xtaxi.passenger.map.control

import ai.autox.android.xtaxi.passenger.map.control.pagecontrol.AMapViewController

import com.amap.api.maps.model.AMapGestureListener

class AMapGesture(val controller : AMapViewController): AMapGestureListener {
    override fun onDoubleTap(p0: Float, p1: Float) {
    }

    override fun onSingleTap(p0: Float, p1: Float) {
    }

    override fun onFling(p0: Float, p1: Float) {
    }

    override fun onScroll(p0: Float, p1: Float) {
    }

    override fun onLongPress(p0: Float, p1: Float) {
    }

    override fun onDown(p0: Float, p1: Float) {
        controller.gestureTypeData.value = 1

    }

    override fun onUp(p0: Float, p1: Float) {
        controller.gestureTypeData.value = 2

    }

    override fun onMapStable() {
    }
}
