/*
 * Builds 300 ms slide animations for the Flutter container, each a single TranslateAnimation
 * inside an AnimationWrapper. Offsets are fractions of the view's own width. Enter slides in from
 * one full width to the right. Exit slides out one full width to the left. The empty variant keeps
 * the view in place for the same duration.
 */
package ai.autox.android.xtaxi.passenger.flutter

import ai.autox.android.xtaxi.passenger.fragmentation.anim.AnimationWrapper
import android.view.animation.Animation
import android.view.animation.TranslateAnimation

object FlutterContainerAnimationUtils {

    fun createEnterAnimation(): Animation {
        val a1: Animation =
            TranslateAnimation(Animation.RELATIVE_TO_SELF, 1.0f,
                Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 0f)
        a1.duration = 300;
        val animationSet = AnimationWrapper(true);
        animationSet.addAnimation(a1);
        return animationSet;
    }

    fun createEmptyAnimation(): Animation {
        val a1: Animation =
            TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 0f)
        a1.duration = 300;
        val animationSet = AnimationWrapper(true);
        animationSet.addAnimation(a1);
        return animationSet;
    }


    /**
     * X goes from 0 to -1.0 of its own width, so a 1080 px wide view ends 1080 px to the left,
     * fully off screen.
     */
    fun createExitAnimation(): Animation {
        val a1: Animation =
            TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, -1.0f,
                Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 0f)
        a1.duration = 300;
        val animationWrapper = AnimationWrapper(true);
        animationWrapper.addAnimation(a1);
        return animationWrapper;
    }

}
