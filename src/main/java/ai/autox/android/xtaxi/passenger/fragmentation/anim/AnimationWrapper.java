/*
 * An animation set that relays its events to several listeners. It installs itself as the one real
 * listener on the underlying Animation and forwards end and repeat events to each listener in its
 * list, while start events are sent from setStartTime instead.
 */
package ai.autox.android.xtaxi.passenger.fragmentation.anim;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 可注册多个监听器的动画集合,动画事件会分发给所有监听器
 */
public class AnimationWrapper extends AnimationSet implements Animation.AnimationListener {

    /**
     * Filled through setAnimationListener; events reach listeners in the order they were added.
     */
    private List<Animation.AnimationListener> mListeners;

    public AnimationWrapper(Context context, AttributeSet attrs) {
        super(context, attrs);
        mListeners = new ArrayList<>();
        init();
    }

    public AnimationWrapper(boolean shareInterpolator) {
        super(shareInterpolator);
        mListeners = new ArrayList<>();
        init();
    }

    private void init() {
        // Calls the superclass setter, because the overridden one below only appends to the list
        // and would never install this object.
        super.setAnimationListener(this);
    }

    /**
     * 添加监听器
     */
    @Override
    public void setAnimationListener(Animation.AnimationListener listener) {
        // Adding the same listener again is ignored, so each listener hears each event once.
        if (!mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    /**
     * 移除监听器
     */
    public void unSetAnimationListener(Animation.AnimationListener listener) {
        mListeners.remove(listener);
    }

    @Override
    public void setStartTime(long startTimeMillis) {
        super.setStartTime(startTimeMillis);
        // Listeners learn of the start here, each time a start time is set, because
        // onAnimationStart below is empty.
        Iterator i = mListeners.iterator();
        while (i.hasNext()) {
            Animation.AnimationListener listener = (Animation.AnimationListener) i.next();
            listener.onAnimationStart(this);
        }
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        Iterator i = mListeners.iterator();
        while (i.hasNext()) {
            Animation.AnimationListener listener = (Animation.AnimationListener) i.next();
            listener.onAnimationEnd(animation);
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
        Iterator i = mListeners.iterator();
        while (i.hasNext()) {
            Animation.AnimationListener listener = (Animation.AnimationListener) i.next();
            listener.onAnimationRepeat(animation);
        }
    }
}
