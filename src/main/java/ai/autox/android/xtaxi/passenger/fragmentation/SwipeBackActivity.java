package ai.autox.android.xtaxi.passenger.fragmentation;

import ai.autox.android.xtaxi.passenger.fragmentation.core.ISwipeBackActivity;

import android.os.Bundle;

/**
 * A SupportActivity that can be swiped away from the edge. The swipe is on by default; the layout
 * is put around the content after onCreate only while it is on.
 */
public class SwipeBackActivity extends SupportActivity implements ISwipeBackActivity {

    private SwipeBackLayout mSwipeBackLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mSwipeBackLayout = new SwipeBackLayout(this);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        if (mSwipeBackLayout.isEnableGesture()) {
            mSwipeBackLayout.attachToActivity(this);
        }
    }

    @Override
    public SwipeBackLayout getSwipeBackLayout() {
        return mSwipeBackLayout;
    }

    @Override
    public void setSwipeBackEnable(boolean enable) {
        mSwipeBackLayout.setEnableGesture(enable);
    }

    @Override
    public void setEdgeLevel(SwipeBackLayout.EdgeLevel edgeLevel) {
        mSwipeBackLayout.setEdgeLevel(edgeLevel);
    }

    @Override
    public void setEdgeLevel(int widthPixel) {
        mSwipeBackLayout.setEdgeLevel(widthPixel);
    }

    /**
     * @return true when a swipe should take the activity away rather than pop a page: while it
     * shows at most one page
     */
    @Override
    public boolean swipeBackPriority() {
        return SupportHelper.getStack(getSupportFragmentManager()).size() <= 1;
    }
}
