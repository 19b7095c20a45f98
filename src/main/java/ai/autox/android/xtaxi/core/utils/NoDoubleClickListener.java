package ai.autox.android.xtaxi.core.utils;

import android.os.SystemClock;
import android.view.View;

/**
 * A click listener that drops a click coming within MIN_INTERVAL ms of the last one it passed on.
 */
public abstract class NoDoubleClickListener implements View.OnClickListener {
  private static final long MIN_INTERVAL = 500;

  private long lastClickTime = -MIN_INTERVAL;

  @Override
  public void onClick(View v) {
    long now = SystemClock.uptimeMillis();
    if (now - lastClickTime >= MIN_INTERVAL) {
      lastClickTime = now;
      onEnhancerClick(v);
    }
  }

  public abstract void onEnhancerClick(View v);
}
