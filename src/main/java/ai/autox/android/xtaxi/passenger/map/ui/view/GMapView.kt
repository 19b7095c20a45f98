/*
 * Extends the Google Maps MapView with a touch switch and an optional listener that sees each
 * dispatched touch event before the map does. While isEnableTouchEvent is false,
 * dispatchTouchEvent consumes events without passing them to the map. removeEnableButton removes
 * direct child LinearLayouts that have at least one child.
 */
package ai.autox.android.xtaxi.passenger.map.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.widget.LinearLayout

import androidx.core.view.children

import com.google.android.gms.maps.GoogleMapOptions
import com.google.android.gms.maps.MapView

class GMapView : MapView {
    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, options: GoogleMapOptions?) : super(context, options)

    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(
        context,
        attrs,
        defStyle
    )

    private var dispatchTouchListener: View.OnTouchListener? = null
    var isEnableTouchEvent = true

    fun setOnDispatchTouchEventListener(listener: View.OnTouchListener?) {
        this.dispatchTouchListener = listener
    }

    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        if (isEnableTouchEvent) {
            // The listener's return value is ignored, and the event always goes on to the map.
            dispatchTouchListener?.onTouch(this, ev)
            return super.dispatchTouchEvent(ev)
        }
        // Returning true claims the event, so neither the map nor the parent views handle it.
        return true
    }

    /**
     * 隐藏地图上面的地球按钮
     */
    fun removeEnableButton(){
        children.forEach {
            if(it is LinearLayout && it.childCount > 0){
                removeView(it)
            }
        }
    }
}
