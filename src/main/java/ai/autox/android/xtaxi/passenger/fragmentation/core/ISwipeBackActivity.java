/*
 * Contract for an activity with swipe-back: it exposes its SwipeBackLayout, toggles swiping, sets
 * the edge zone by level or by pixel width, and reports a priority flag.
 */
package ai.autox.android.xtaxi.passenger.fragmentation.core;

import ai.autox.android.xtaxi.passenger.fragmentation.SwipeBackLayout;

/**
 * 滑动返回接口
 */
public interface ISwipeBackActivity {
    /**
     * @return the SwipeBackLayout associated with this activity.
     */
    SwipeBackLayout getSwipeBackLayout();

    void setSwipeBackEnable(boolean enable);

    void setEdgeLevel(SwipeBackLayout.EdgeLevel edgeLevel);

    void setEdgeLevel(int widthPixel);

    boolean swipeBackPriority();
}
