package ai.autox.android.xtaxi.passenger.fragmentation;

import ai.autox.android.xtaxi.passenger.fragmentation.anim.FragmentAnimator;
import ai.autox.android.xtaxi.passenger.fragmentation.callback.ISupportCallback;
import ai.autox.android.xtaxi.passenger.fragmentation.debug.IDebugStackDelegate;

import android.os.Handler;
import android.os.Looper;

import androidx.activity.OnBackPressedCallback;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import java.util.ArrayList;
import java.util.List;

/**
 * The page stacks of a SupportActivity: navigation, back presses and the debug stack view.
 * <p>
 * Pages are added to their container and the covered page is hidden; a pop removes pages and shows
 * the one below. Each start and pop runs in its own main-thread message, in the order they were
 * asked for, so a page may navigate from inside its lifecycle callbacks and a call made right after
 * a pop (such as setFragmentResult) still counts for it. They commit allowing state loss, so a
 * request made while the activity is in the background is carried out too.
 */
public class SupportActivityDelegate {

    private final SupportActivity mActivity;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final List<BackInterceptorCallback> mBackInterceptors = new ArrayList<>();
    private ISupportCallback mSupportCallback;
    private FragmentAnimator mFragmentAnimator;
    private IDebugStackDelegate mDebugStackDelegate;

    SupportActivityDelegate(SupportActivity activity) {
        mActivity = activity;
    }

    public IDebugStackDelegate getDebugStackDelegate() {
        return mDebugStackDelegate;
    }

    public void setDebugStackDelegate(IDebugStackDelegate debugStackDelegate) {
        mDebugStackDelegate = debugStackDelegate;
    }

    void onCreate() {
        mActivity.getOnBackPressedDispatcher().addCallback(mActivity, new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                onBackPressed();
            }
        });
        if (mDebugStackDelegate != null) {
            mDebugStackDelegate.onCreate();
        }
    }

    void onPostCreate() {
        if (mDebugStackDelegate != null) {
            mDebugStackDelegate.onPostCreate();
        }
    }

    void onDestroy() {
        mHandler.removeCallbacksAndMessages(null);
        if (mDebugStackDelegate != null) {
            mDebugStackDelegate.onDestroy();
        }
    }

    void setSupportCallback(ISupportCallback callback) {
        mSupportCallback = callback;
    }

    void addBackPressInterceptor(BackInterceptorCallback callback) {
        mBackInterceptors.add(callback);
    }

    FragmentAnimator getFragmentAnimator() {
        if (mFragmentAnimator == null) {
            mFragmentAnimator = mActivity.onCreateFragmentAnimator();
        }
        return mFragmentAnimator;
    }

    /**
     * Back goes to the interceptors first, then to the shown page; if neither takes it, the shown
     * page is popped, or the activity finishes when that page is the last one.
     */
    void onBackPressed() {
        for (BackInterceptorCallback interceptor : mBackInterceptors) {
            if (interceptor.onBack()) {
                return;
            }
        }
        FragmentManager fm = mActivity.getSupportFragmentManager();
        List<Fragment> stack = SupportHelper.getStack(fm);
        if (!stack.isEmpty()) {
            Fragment top = stack.get(stack.size() - 1);
            if (((ISupportFragment) top).onBackPressedSupport()) {
                return;
            }
            if (stack.size() > 1) {
                pop(fm, top, FragmentTransaction.TRANSIT_FRAGMENT_CLOSE);
                return;
            }
        }
        ActivityCompat.finishAfterTransition(mActivity);
    }

    void loadRootFragment(FragmentManager fm, int containerId, ISupportFragment root) {
        Fragment fragment = (Fragment) root;
        fm.beginTransaction().add(containerId, fragment, fragment.getClass().getName()).commitNowAllowingStateLoss();
    }

    /**
     * @param containerId the container of the new page; 0 for the container of the shown page
     */
    void start(final FragmentManager fm, final int containerId, ISupportFragment to, final int launchMode) {
        if (mSupportCallback != null) {
            mSupportCallback.beforeStart();
        }
        final Fragment target = (Fragment) to;
        mHandler.post(() -> {
            List<Fragment> stack = SupportHelper.getStack(fm);
            if (launchMode == ISupportFragment.SINGLETASK) {
                int index = SupportHelper.indexOf(stack, target.getClass());
                if (index >= 0) {
                    Fragment existing = stack.get(index);
                    removeAbove(fm, stack, index + 1, FragmentTransaction.TRANSIT_FRAGMENT_CLOSE);
                    ((ISupportFragment) existing).onNewBundle(target.getArguments());
                    return;
                }
            }
            Fragment top = stack.isEmpty() ? null : stack.get(stack.size() - 1);
            FragmentTransaction ft = fm.beginTransaction()
                    .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
                    .add(containerId != 0 ? containerId : top.getId(), target, target.getClass().getName());
            if (top != null) {
                ft.hide(top);
            }
            ft.commitNowAllowingStateLoss();
        });
    }

    /**
     * Pops the page together with any pages above it; nothing happens if it has already left the
     * stack.
     */
    void pop(final FragmentManager fm, final Fragment page, final int transit) {
        mHandler.post(() -> {
            List<Fragment> stack = SupportHelper.getStack(fm);
            int index = stack.indexOf(page);
            if (index >= 0) {
                removeAbove(fm, stack, index, transit);
            }
        });
    }

    void popTo(final FragmentManager fm, final Class<?> cls, final boolean includeTarget) {
        mHandler.post(() -> {
            List<Fragment> stack = SupportHelper.getStack(fm);
            int index = SupportHelper.indexOf(stack, cls);
            if (index >= 0) {
                removeAbove(fm, stack, includeTarget ? index : index + 1, FragmentTransaction.TRANSIT_FRAGMENT_CLOSE);
            }
        });
    }

    /**
     * Removes the pages from index keep on, shows the page below them and hands the results of the
     * removed pages to the pages that started them for result.
     */
    private void removeAbove(FragmentManager fm, List<Fragment> stack, int keep, int transit) {
        if (keep >= stack.size()) {
            return;
        }
        List<Fragment> removed = new ArrayList<>(stack.subList(keep, stack.size()));
        FragmentTransaction ft = fm.beginTransaction().setTransition(transit);
        for (Fragment fragment : removed) {
            ft.remove(fragment);
        }
        if (keep > 0) {
            ft.show(stack.get(keep - 1));
        }
        ft.commitNowAllowingStateLoss();
        for (int i = removed.size() - 1; i >= 0; i--) {
            ((SupportFragment) removed.get(i)).deliverResult(fm);
        }
    }
}
