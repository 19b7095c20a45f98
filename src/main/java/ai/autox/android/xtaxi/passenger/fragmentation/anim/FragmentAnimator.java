package ai.autox.android.xtaxi.passenger.fragmentation.anim;

import android.view.animation.Animation;

/**
 * The animations of a page change in the fragment stack. This base class animates nothing;
 * SupportActivity.onCreateFragmentAnimator picks the animator its pages use.
 */
public class FragmentAnimator {

    /**
     * @param open  true when a page is started (the new page enters, the covered one exits), false
     *              when a page is popped (the page below enters, the popped one exits)
     * @param enter true for the page that becomes shown
     * @return the animation, or null for none
     */
    public Animation createAnimation(boolean open, boolean enter) {
        return null;
    }
}
