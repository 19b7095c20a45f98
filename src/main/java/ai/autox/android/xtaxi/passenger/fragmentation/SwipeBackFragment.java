/*
 * Makes a page swipeable: attachToSwipeBack wraps the page's view in a new SwipeBackLayout bound
 * to this page, and that layout should be returned as the page's view. The edge and parallax
 * setters pass straight to the layout, so they must be called after attachToSwipeBack.
 */
package ai.autox.android.xtaxi.passenger.fragmentation;

import ai.autox.android.xtaxi.passenger.fragmentation.core.ISwipeBackFragment;

import android.view.View;

/**
 * A page that can be swiped away from the edge, once its view is wrapped by attachToSwipeBack.
 */
public class SwipeBackFragment extends SupportFragment implements ISwipeBackFragment {

    private SwipeBackLayout mSwipeBackLayout;
    /**
     * Kept apart from the layout so that a setting made before wrapping is not lost.
     */
    private boolean mSwipeBackEnable = true;

    @Override
    public View attachToSwipeBack(View view) {
        mSwipeBackLayout = new SwipeBackLayout(requireContext());
        mSwipeBackLayout.attachToFragment(this, view);
        // Applies any setSwipeBackEnable call made before the layout existed.
        mSwipeBackLayout.setEnableGesture(mSwipeBackEnable);
        return mSwipeBackLayout;
    }

    @Override
    public void setSwipeBackEnable(boolean enable) {
        mSwipeBackEnable = enable;
        // Before wrapping, only the field is updated; attachToSwipeBack applies it later.
        if (mSwipeBackLayout != null) {
            mSwipeBackLayout.setEnableGesture(enable);
        }
    }

    @Override
    public SwipeBackLayout getSwipeBackLayout() {
        return mSwipeBackLayout;
    }

    @Override
    public void setEdgeLevel(SwipeBackLayout.EdgeLevel edgeLevel) {
        mSwipeBackLayout.setEdgeLevel(edgeLevel);
    }

    @Override
    public void setEdgeLevel(int widthPixel) {
        mSwipeBackLayout.setEdgeLevel(widthPixel);
    }

    @Override
    public void setParallaxOffset(float reserve) {
        mSwipeBackLayout.setParallaxOffset(reserve);
    }
}
