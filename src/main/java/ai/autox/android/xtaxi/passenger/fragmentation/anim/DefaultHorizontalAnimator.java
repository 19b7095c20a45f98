package ai.autox.android.xtaxi.passenger.fragmentation.anim;

import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

/**
 * Horizontal page change: a started page slides in from the right while the covered one leaves to
 * the left; a pop plays the same the other way round.
 */
public class DefaultHorizontalAnimator extends FragmentAnimator {

    private static final long DURATION = 300;

    @Override
    public Animation createAnimation(boolean open, boolean enter) {
        float from = enter ? (open ? 1f : -1f) : 0f;
        float to = enter ? 0f : (open ? -1f : 1f);
        Animation slide = new TranslateAnimation(Animation.RELATIVE_TO_SELF, from,
                Animation.RELATIVE_TO_SELF, to, Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f);
        slide.setDuration(DURATION);
        // A wrapper, so that listeners registered for the transition can be added to it.
        AnimationWrapper set = new AnimationWrapper(true);
        set.addAnimation(slide);
        return set;
    }
}
