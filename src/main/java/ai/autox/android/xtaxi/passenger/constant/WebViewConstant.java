/*
 * Shared keys for passing a title and URL between screens.
 */
package ai.autox.android.xtaxi.passenger.constant;

public interface WebViewConstant {
    String KEY_TITLE = "key_title";
    String KEY_URL = "key_url";
}
