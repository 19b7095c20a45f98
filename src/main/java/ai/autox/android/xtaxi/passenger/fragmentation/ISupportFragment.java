package ai.autox.android.xtaxi.passenger.fragmentation;

import android.os.Bundle;

/**
 * A page of the fragment stack. SupportFragment is the implementation; the navigation calls take
 * this type so that services can hand pages around without naming their classes.
 */
public interface ISupportFragment {
    /**
     * Launch mode of start: the page is always put on top of the stack.
     */
    int STANDARD = 0;
    /**
     * Launch mode of start: if the stack already holds a page of the same class, everything above
     * it is popped and it receives the new page's arguments through onNewBundle.
     */
    int SINGLETASK = 2;

    /**
     * Result code a page started for result reports when it is popped without setting one.
     */
    int RESULT_CANCELED = 0;

    /**
     * The page has become the shown page of its stack.
     */
    void onSupportVisible();

    /**
     * The page has been covered, hidden or removed.
     */
    void onSupportInvisible();

    boolean isSupportVisible();

    /**
     * An existing page reached again by a SINGLETASK start gets the arguments of that start here.
     */
    void onNewBundle(Bundle args);

    /**
     * Sets the result that the page which started this one for result receives when this page is
     * popped.
     */
    void setFragmentResult(int resultCode, Bundle bundle);

    void onFragmentResult(int requestCode, int resultCode, Bundle data);

    /**
     * @return true if the page consumed the back press.
     */
    boolean onBackPressedSupport();
}
