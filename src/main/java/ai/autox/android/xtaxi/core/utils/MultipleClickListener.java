package ai.autox.android.xtaxi.core.utils;

import android.os.SystemClock;
import android.view.View;

/**
 * Calls onMutipleClick on the count-th click of a run of clicks, each within MAX_INTERVAL ms of the
 * one before; a slower click starts a new run.
 */
public abstract class MultipleClickListener implements View.OnClickListener {
  private static final long MAX_INTERVAL = 500;

  private final int count;
  private int clicks;
  private long lastClickTime;

  public MultipleClickListener(int count) {
    this.count = count;
  }

  @Override
  public void onClick(View v) {
    long now = SystemClock.uptimeMillis();
    clicks = clicks > 0 && now - lastClickTime <= MAX_INTERVAL ? clicks + 1 : 1;
    lastClickTime = now;
    if (clicks >= count) {
      clicks = 0;
      onMutipleClick(v);
    }
  }

  public abstract void onMutipleClick(View v);
}
