package ai.autox.android.xtaxi.passenger.qrcode;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("true");

  public static final String LIBRARY_PACKAGE_NAME = "ai.autox.android.xtaxi.passenger.qrcode";

  public static final String BUILD_TYPE = "debug";
}
