package ai.autox.android.xtaxi.passenger.utils;

import ai.autox.android.xtaxi.core.utils.ResContext;
import ai.autox.android.xtaxi.core.utils.StatusBarUtils;

import android.app.Activity;
import android.view.View;

/**
 * Status bar height of the app's screen, and the colour of the status bar icons.
 */
public final class StatusBarColorUtils {
  /**
   * The same as getStatusBarHeight(), which does not change while the app runs.
   */
  public static final int statusBarHeight = getStatusBarHeight();

  private StatusBarColorUtils() {
  }

  public static int getStatusBarHeight() {
    return StatusBarUtils.INSTANCE.getStatusBarHeight(ResContext.INSTANCE.getAppContext());
  }

  /**
   * light true: dark icons for a light status bar.
   */
  public static void setLightStatusBar(Activity activity, boolean light) {
    View decorView = activity.getWindow().getDecorView();
    int flags = decorView.getSystemUiVisibility();
    decorView.setSystemUiVisibility(light ? flags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        : flags & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
  }
}
