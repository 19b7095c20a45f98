package ai.autox.android.xtaxi.passenger.fragmentation;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.FrameLayout;

import androidx.core.view.ViewCompat;
import androidx.customview.widget.ViewDragHelper;
import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;

/**
 * Wraps the view of a page (or the content of an activity) so that dragging it from an edge
 * swipes it away: a page is popped, an activity finished. While a page is dragged, the page below
 * it shows through, moved by the parallax offset and dimmed by the swipe alpha.
 */
public class SwipeBackLayout extends FrameLayout {

    public static final int EDGE_LEFT = ViewDragHelper.EDGE_LEFT;
    public static final int EDGE_RIGHT = ViewDragHelper.EDGE_RIGHT;
    public static final int EDGE_ALL = EDGE_LEFT | EDGE_RIGHT;

    /**
     * Drag states given to OnSwipeListener.onDragStateChange: the first three are ViewDragHelper's;
     * STATE_FINISHED follows once the view has been swiped all the way out.
     */
    public static final int STATE_IDLE = ViewDragHelper.STATE_IDLE;
    public static final int STATE_DRAGGING = ViewDragHelper.STATE_DRAGGING;
    public static final int STATE_SETTLING = ViewDragHelper.STATE_SETTLING;
    public static final int STATE_FINISHED = 3;

    /**
     * Released beyond this share of its width, the view is swiped out; otherwise it goes back.
     */
    private static final float FINISH_THRESHOLD = 0.4f;

    /**
     * How far from the edge a drag may begin: the whole width, ViewDragHelper's default edge, or
     * half the width.
     */
    public enum EdgeLevel {
        MAX, MIN, MED
    }

    public interface OnSwipeListener {
        void onDragStateChange(int state);

        void onEdgeTouch(int oritentationEdgeFlag);

        void onDragScrolled(float scrollPercent);
    }

    private final ViewDragHelper mHelper;
    private final List<OnSwipeListener> mListeners = new ArrayList<>();
    private View mContent;
    private SupportFragment mFragment;
    private Activity mActivity;
    /**
     * The page below the dragged page, shown while it is dragged.
     */
    private View mPreView;
    private boolean mEnable = true;
    private int mEdgeOrientation = EDGE_LEFT;
    private EdgeLevel mEdgeLevel = EdgeLevel.MIN;
    private int mEdgeSize = -1;
    private float mParallaxOffset = 0.33f;
    private float mSwipeAlpha = 0.5f;
    /**
     * The edge the current touch started at, 0 if none.
     */
    private int mTouchedEdge;
    private float mScrollPercent;

    public SwipeBackLayout(Context context) {
        super(context);
        mHelper = ViewDragHelper.create(this, new DragCallback());
    }

    public void attachToFragment(SupportFragment fragment, View view) {
        mFragment = fragment;
        addView(view, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mContent = view;
    }

    /**
     * Moves the activity's content into this layout, inside the window's decor view.
     */
    public void attachToActivity(Activity activity) {
        mActivity = activity;
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        View content = decor.getChildAt(0);
        decor.removeView(content);
        addView(content, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mContent = content;
        decor.addView(this, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void setEnableGesture(boolean enable) {
        mEnable = enable;
    }

    public boolean isEnableGesture() {
        return mEnable;
    }

    /**
     * @param orientation EDGE_LEFT, EDGE_RIGHT or EDGE_ALL
     */
    public void setEdgeOrientation(int orientation) {
        mEdgeOrientation = orientation;
    }

    public void setEdgeLevel(EdgeLevel edgeLevel) {
        mEdgeLevel = edgeLevel;
        mEdgeSize = -1;
    }

    public void setEdgeLevel(int widthPixel) {
        mEdgeSize = widthPixel;
    }

    /**
     * @param offset share of the width the page below lags behind while it is uncovered
     */
    public void setParallaxOffset(float offset) {
        mParallaxOffset = offset;
    }

    /**
     * @param alpha darkness of the shade over the page below when the drag begins; it fades as
     *              the page is uncovered
     */
    public void setSwipeAlpha(float alpha) {
        mSwipeAlpha = alpha;
    }

    public void addSwipeListener(OnSwipeListener listener) {
        mListeners.add(listener);
    }

    private int edgeSize() {
        if (mEdgeSize >= 0) {
            return mEdgeSize;
        }
        switch (mEdgeLevel) {
            case MAX:
                return getWidth();
            case MED:
                return getWidth() / 2;
            default:
                return mHelper.getEdgeSize();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!mEnable) {
            return false;
        }
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            int size = edgeSize();
            if ((mEdgeOrientation & EDGE_LEFT) != 0 && ev.getX() <= size) {
                mTouchedEdge = EDGE_LEFT;
            } else if ((mEdgeOrientation & EDGE_RIGHT) != 0 && ev.getX() >= getWidth() - size) {
                mTouchedEdge = EDGE_RIGHT;
            } else {
                mTouchedEdge = 0;
            }
            if (mTouchedEdge != 0) {
                for (OnSwipeListener listener : mListeners) {
                    listener.onEdgeTouch(mTouchedEdge);
                }
            }
        }
        return mHelper.shouldInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!mEnable || mTouchedEdge == 0) {
            return false;
        }
        mHelper.processTouchEvent(event);
        return true;
    }

    @Override
    public void computeScroll() {
        if (mHelper.continueSettling(true)) {
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    @Override
    protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
        boolean result = super.drawChild(canvas, child, drawingTime);
        if (child == mContent && mScrollPercent > 0 && mHelper.getViewDragState() != STATE_IDLE) {
            int alpha = (int) (255 * mSwipeAlpha * (1 - mScrollPercent));
            canvas.save();
            if (child.getLeft() > 0) {
                canvas.clipRect(0, 0, child.getLeft(), getHeight());
            } else {
                canvas.clipRect(child.getRight(), 0, getWidth(), getHeight());
            }
            canvas.drawColor(Color.argb(alpha, 0, 0, 0));
            canvas.restore();
        }
        return result;
    }

    /**
     * The page's enter animation starts on this view; the page adds the listeners registered for
     * it first.
     */
    @Override
    public void startAnimation(Animation animation) {
        if (mFragment != null) {
            mFragment.onStartTransitionAnimation(animation);
        }
        super.startAnimation(animation);
    }

    /**
     * A page can be swiped when there is a page below it; an activity when it gives its own swipe
     * priority over its pages'.
     */
    private boolean canSwipe() {
        if (mFragment != null) {
            List<Fragment> stack = SupportHelper.getStack(mFragment.getParentFragmentManager());
            return stack.indexOf(mFragment) > 0;
        }
        return mActivity instanceof SwipeBackActivity && ((SwipeBackActivity) mActivity).swipeBackPriority();
    }

    private void showPreView() {
        List<Fragment> stack = SupportHelper.getStack(mFragment.getParentFragmentManager());
        View view = stack.get(stack.indexOf(mFragment) - 1).getView();
        if (view != null) {
            view.setVisibility(VISIBLE);
            mPreView = view;
        }
    }

    private void onSwipeEnded() {
        boolean finished = mScrollPercent >= 1;
        if (finished) {
            for (OnSwipeListener listener : mListeners) {
                listener.onDragStateChange(STATE_FINISHED);
            }
        }
        if (mPreView != null) {
            mPreView.setTranslationX(0);
            // A cancelled swipe leaves the page below hidden again; the pop shows it otherwise.
            if (!finished) {
                mPreView.setVisibility(GONE);
            }
            mPreView = null;
        }
        if (finished) {
            if (mFragment != null) {
                mFragment.popQuiet();
            } else {
                mActivity.finish();
                mActivity.overridePendingTransition(0, 0);
            }
        }
    }

    private class DragCallback extends ViewDragHelper.Callback {

        @Override
        public boolean tryCaptureView(View child, int pointerId) {
            return child == mContent && mTouchedEdge != 0 && canSwipe();
        }

        @Override
        public void onViewCaptured(View capturedChild, int activePointerId) {
            if (mFragment != null && mPreView == null) {
                showPreView();
            }
        }

        @Override
        public int getViewHorizontalDragRange(View child) {
            return getWidth();
        }

        @Override
        public int clampViewPositionHorizontal(View child, int left, int dx) {
            if (mTouchedEdge == EDGE_LEFT) {
                return Math.max(0, Math.min(left, getWidth()));
            }
            return Math.max(-getWidth(), Math.min(left, 0));
        }

        @Override
        public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
            mScrollPercent = Math.abs((float) left / getWidth());
            if (mPreView != null) {
                mPreView.setTranslationX(-Integer.signum(left) * getWidth() * mParallaxOffset * (1 - mScrollPercent));
            }
            for (OnSwipeListener listener : mListeners) {
                listener.onDragScrolled(mScrollPercent);
            }
            invalidate();
        }

        @Override
        public void onViewReleased(View releasedChild, float xvel, float yvel) {
            int width = getWidth();
            boolean out = mTouchedEdge == EDGE_LEFT
                    ? xvel > 0 || (xvel == 0 && mScrollPercent > FINISH_THRESHOLD)
                    : xvel < 0 || (xvel == 0 && mScrollPercent > FINISH_THRESHOLD);
            int target = out ? (mTouchedEdge == EDGE_LEFT ? width : -width) : 0;
            mHelper.settleCapturedViewAt(target, 0);
            invalidate();
        }

        @Override
        public void onViewDragStateChanged(int state) {
            for (OnSwipeListener listener : mListeners) {
                listener.onDragStateChange(state);
            }
            if (state == STATE_IDLE) {
                onSwipeEnded();
            }
        }
    }
}
