package ai.autox.android.xtaxi.passenger.fragmentation.core;

import ai.autox.android.xtaxi.passenger.fragmentation.SwipeBackLayout;

import android.view.View;

/**
 * 滑动返回接口
 */
public interface ISwipeBackFragment {
    /**
     * Set the fragment to be scrollable
     */
    View attachToSwipeBack(View view);

    /**
     * If you want to disable the fragment of sliding, set it to false
     */
    void setSwipeBackEnable(boolean enable);

    /**
     * @return the SwipeBackLayout associated with this fragment.
     */
    SwipeBackLayout getSwipeBackLayout();

    /**
     * 设置滑动模式
     */
    void setEdgeLevel(SwipeBackLayout.EdgeLevel edgeLevel);

    /**
     * 设置滑动模式
     */
    void setEdgeLevel(int widthPixel);

    /**
     * 设置Fragment内的滑动视差
     */
    void setParallaxOffset(float reserve);
}
