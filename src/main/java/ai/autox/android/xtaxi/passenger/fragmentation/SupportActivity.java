package ai.autox.android.xtaxi.passenger.fragmentation;

import ai.autox.android.xtaxi.passenger.fragmentation.anim.FragmentAnimator;
import ai.autox.android.xtaxi.passenger.fragmentation.callback.ISupportCallback;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Activity that hosts a stack of SupportFragment pages; see SupportActivityDelegate.
 */
public class SupportActivity extends AppCompatActivity {

    private final SupportActivityDelegate mDelegate = new SupportActivityDelegate(this);

    public SupportActivityDelegate getSupportDelegate() {
        return mDelegate;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mDelegate.onCreate();
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        mDelegate.onPostCreate();
    }

    @Override
    protected void onDestroy() {
        mDelegate.onDestroy();
        super.onDestroy();
    }

    /**
     * Puts the first page of the stack into the container, at once.
     */
    public void loadRootFragment(int containerId, ISupportFragment toFragment) {
        mDelegate.loadRootFragment(getSupportFragmentManager(), containerId, toFragment);
    }

    public void start(ISupportFragment toFragment) {
        start(toFragment, ISupportFragment.STANDARD);
    }

    /**
     * Puts the page on top of the stack, in the container of the shown page.
     *
     * @param launchMode ISupportFragment.STANDARD or ISupportFragment.SINGLETASK
     */
    public void start(ISupportFragment toFragment, int launchMode) {
        mDelegate.start(getSupportFragmentManager(), 0, toFragment, launchMode);
    }

    /**
     * Pops the pages above the topmost page of this class, and that page too if
     * includeTargetFragment is true. Nothing happens if there is no such page.
     */
    public void popTo(Class<?> targetFragmentClass, boolean includeTargetFragment) {
        mDelegate.popTo(getSupportFragmentManager(), targetFragmentClass, includeTargetFragment);
    }

    public ISupportFragment getTopFragment() {
        return SupportHelper.getTopFragment(getSupportFragmentManager());
    }

    public <T extends ISupportFragment> T findFragment(Class<T> fragmentClass) {
        return SupportHelper.findFragment(getSupportFragmentManager(), fragmentClass);
    }

    /**
     * The callback hears of every start made in this activity before it is carried out.
     */
    public void setSupportCallback(ISupportCallback callback) {
        mDelegate.setSupportCallback(callback);
    }

    /**
     * Interceptors get each back press before the pages, in the order they were added; the first
     * that returns true consumes it.
     */
    public void addBackPressInterceptor(BackInterceptorCallback callback) {
        mDelegate.addBackPressInterceptor(callback);
    }

    /**
     * Called each time a page of this activity's stack becomes the shown page.
     */
    public void onVisibleFragment(ISupportFragment fragment) {
    }

    /**
     * @return the animations of page changes; called once, the first time a page changes
     */
    public FragmentAnimator onCreateFragmentAnimator() {
        return new FragmentAnimator();
    }
}
