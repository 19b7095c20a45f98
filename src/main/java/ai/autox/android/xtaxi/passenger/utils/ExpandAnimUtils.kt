/*
 * Spins an expand arrow by half a turn to match an expanded or collapsed state.
 */
package ai.autox.android.xtaxi.passenger.utils

import android.animation.ObjectAnimator
import android.widget.ImageView

object ExpandAnimUtils {
    
    /**
     * A null state leaves the view untouched. True animates rotation 0→180 degrees and false
     * 180→0, each over 500 ms.
     */
    fun startExpandedAnimator(view: ImageView, expanded: Boolean?) {
        if(expanded ==  null){
            return
        }
        val animator = if (expanded == true) {
            ObjectAnimator.ofFloat(view, "rotation", 0f, 180f)
        } else {
            ObjectAnimator.ofFloat(view, "rotation", 180f, 0f)
        }
        animator?.apply {
            duration = 500
            start()
        }
    }
}
