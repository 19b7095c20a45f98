/*
 * Scroller that ignores the duration passed to startScroll and always uses scrollDuration, which
 * stays 0 until a caller sets it; by default it eases with a quintic ease-out curve.
 */
package ai.autox.android.xtaxi.passenger.order.ui.view.banner

import android.content.Context
import android.view.animation.Interpolator
import android.widget.Scroller

class BannerScroller @JvmOverloads constructor(context: Context?, interpolator: Interpolator? = sInterpolator) : Scroller(context, interpolator) {
    var scrollDuration: Int = 0

    override fun startScroll(startX: Int, startY: Int, dx: Int, dy: Int, duration: Int) {
        super.startScroll(startX, startY, dx, dy, scrollDuration)
    }

    companion object {
        /**
         * Computes (t - 1)^5 + 1. At t = 0.5 this gives 0.96875, so nearly all the distance is
         * covered in the first half.
         */
        private val sInterpolator = Interpolator { t ->
            var t = t
            t -= 1.0f
            t * t * t * t * t + 1.0f
        }
    }
}
