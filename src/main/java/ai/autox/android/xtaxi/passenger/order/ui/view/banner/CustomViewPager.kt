/*
 * A ViewPager that catches IllegalArgumentException thrown by its own touch handling, logs it, and
 * returns false instead of letting it crash the app. The two touch paths that can throw are
 * guarded the same way, and the other overrides only pass through to the base class.
 */
package ai.autox.android.xtaxi.passenger.order.ui.view.banner

import ai.autox.android.xtaxi.passenger.utils.ALog
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.viewpager.widget.ViewPager

private const val TAG = "CustomViewPager"

class CustomViewPager @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    ViewPager(context, attrs) {
    override fun onTouchEvent(ev: MotionEvent): Boolean {
        // Stays false when the base call throws, so the gesture counts as not consumed.
        var result: Boolean = false
        try {
            result = super.onTouchEvent(ev)
        } catch (e: IllegalArgumentException) {
            e.printStackTrace()
            ALog.e(TAG, "onTouchEvent:$e")
        }

        return result
    }

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        return super.dispatchTouchEvent(ev)
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        // Stays false on an exception, so the pager does not intercept and the event goes on to
        // its children.
        var result: Boolean = false
        try {
            result = super.onInterceptTouchEvent(ev)
        } catch (e: IllegalArgumentException) {
            e.printStackTrace()
            ALog.e(TAG, "onInterceptTouchEvent:$e")
        }

        return result
    }

    override fun addOnAdapterChangeListener(listener: OnAdapterChangeListener) {
        super.addOnAdapterChangeListener(listener)
    }

    override fun removeOnAdapterChangeListener(listener: OnAdapterChangeListener) {
        super.removeOnAdapterChangeListener(listener)
    }
}
