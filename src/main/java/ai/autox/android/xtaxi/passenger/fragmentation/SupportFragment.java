package ai.autox.android.xtaxi.passenger.fragmentation;

import ai.autox.android.xtaxi.passenger.fragmentation.anim.AnimationWrapper;

import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * A page of a SupportActivity's stack. Navigation from a page acts on the stack the page is in.
 * <p>
 * A page is support-visible while it has a view, is not hidden and its parent page (if any) is
 * support-visible; this does not follow the activity's pause and resume.
 */
public class SupportFragment extends Fragment implements ISupportFragment {

    private static final String KEY_REQUESTER = "fragmentation:requester";
    private static final String KEY_REQUEST_CODE = "fragmentation:request_code";

    private boolean mSupportVisible;
    /**
     * Tag of the page that started this one for result, or null.
     */
    private String mRequesterTag;
    private int mRequestCode;
    private int mResultCode = RESULT_CANCELED;
    private Bundle mResultData;
    private final List<WeakReference<Animation.AnimationListener>> mTransitionListeners = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            mRequesterTag = savedInstanceState.getString(KEY_REQUESTER);
            mRequestCode = savedInstanceState.getInt(KEY_REQUEST_CODE);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(KEY_REQUESTER, mRequesterTag);
        outState.putInt(KEY_REQUEST_CODE, mRequestCode);
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        if (!isHidden() && isParentSupportVisible()) {
            dispatchSupportVisible(true);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (getView() != null) {
            dispatchSupportVisible(!hidden && isParentSupportVisible());
        }
    }

    @Override
    public void onDestroyView() {
        dispatchSupportVisible(false);
        super.onDestroyView();
    }

    private boolean isParentSupportVisible() {
        Fragment parent = getParentFragment();
        return !(parent instanceof SupportFragment) || ((SupportFragment) parent).isSupportVisible();
    }

    private void dispatchSupportVisible(boolean visible) {
        if (mSupportVisible == visible) {
            return;
        }
        mSupportVisible = visible;
        if (visible) {
            onSupportVisible();
            if (getParentFragment() == null && !ignore() && getActivity() instanceof SupportActivity) {
                ((SupportActivity) getActivity()).onVisibleFragment(this);
            }
        } else {
            onSupportInvisible();
        }
        for (Fragment child : getChildFragmentManager().getFragments()) {
            if (child instanceof SupportFragment && !child.isHidden() && child.getView() != null) {
                ((SupportFragment) child).dispatchSupportVisible(visible);
            }
        }
    }

    @Override
    public void onSupportVisible() {
    }

    @Override
    public void onSupportInvisible() {
    }

    @Override
    public boolean isSupportVisible() {
        return mSupportVisible;
    }

    @Override
    public void onNewBundle(Bundle args) {
    }

    @Override
    public boolean onBackPressedSupport() {
        return false;
    }

    /**
     * @return true to keep this fragment out of the page stack: start, pop, back and
     * onVisibleFragment pass it by
     */
    public boolean ignore() {
        return false;
    }

    /**
     * The name the page is logged under.
     */
    public String getFragmentName() {
        return getClass().getSimpleName();
    }

    public void start(ISupportFragment toFragment) {
        start(toFragment, STANDARD);
    }

    /**
     * Puts the page on top of this page's stack, in this page's container.
     *
     * @param launchMode STANDARD or SINGLETASK
     */
    public void start(ISupportFragment toFragment, int launchMode) {
        getSupportDelegate().start(getParentFragmentManager(), getId(), toFragment, launchMode);
    }

    /**
     * Starts the page; when it is popped, this page gets onFragmentResult with requestCode and the
     * result the page set.
     */
    public void startForResult(ISupportFragment toFragment, int requestCode) {
        SupportFragment target = (SupportFragment) toFragment;
        target.mRequesterTag = getTag();
        target.mRequestCode = requestCode;
        start(toFragment, STANDARD);
    }

    @Override
    public void setFragmentResult(int resultCode, Bundle bundle) {
        mResultCode = resultCode;
        mResultData = bundle;
    }

    @Override
    public void onFragmentResult(int requestCode, int resultCode, Bundle data) {
    }

    void deliverResult(FragmentManager fm) {
        Fragment requester = mRequesterTag == null ? null : fm.findFragmentByTag(mRequesterTag);
        if (requester instanceof ISupportFragment) {
            ((ISupportFragment) requester).onFragmentResult(mRequestCode, mResultCode, mResultData);
        }
    }

    /**
     * Pops this page, and any page above it, with the pop animation.
     */
    public void pop() {
        getSupportDelegate().pop(getParentFragmentManager(), this, FragmentTransaction.TRANSIT_FRAGMENT_CLOSE);
    }

    /**
     * Pops like pop, without the animation.
     */
    public void popQuiet() {
        getSupportDelegate().pop(getParentFragmentManager(), this, FragmentTransaction.TRANSIT_NONE);
    }

    public <T extends ISupportFragment> T findChildFragment(Class<T> fragmentClass) {
        return SupportHelper.findFragment(getChildFragmentManager(), fragmentClass);
    }

    public void hideSoftInput() {
        View view = getView();
        if (view != null) {
            SupportHelper.hideSoftInput(view);
        }
    }

    /**
     * The listener is added to the animation this page's view starts next, which is the enter
     * animation when the page is about to be started. It is held weakly and used once.
     */
    public void registerCurrentTransitionAnimationListener(WeakReference<Animation.AnimationListener> listener) {
        mTransitionListeners.add(listener);
    }

    /**
     * Called by the page's SwipeBackLayout before it starts an animation. Only an AnimationWrapper
     * takes the listeners, as it keeps the ones already set on it.
     */
    void onStartTransitionAnimation(Animation animation) {
        if (animation instanceof AnimationWrapper) {
            for (WeakReference<Animation.AnimationListener> reference : mTransitionListeners) {
                Animation.AnimationListener listener = reference.get();
                if (listener != null) {
                    animation.setAnimationListener(listener);
                }
            }
        }
        mTransitionListeners.clear();
    }

    /**
     * Page changes made by the stack use the activity's FragmentAnimator.
     */
    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        boolean open = transit == FragmentTransaction.TRANSIT_FRAGMENT_OPEN;
        if ((open || transit == FragmentTransaction.TRANSIT_FRAGMENT_CLOSE) && getActivity() instanceof SupportActivity) {
            return getSupportDelegate().getFragmentAnimator().createAnimation(open, enter);
        }
        return super.onCreateAnimation(transit, enter, nextAnim);
    }

    private SupportActivityDelegate getSupportDelegate() {
        return ((SupportActivity) requireActivity()).getSupportDelegate();
    }
}
