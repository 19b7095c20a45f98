package ai.autox.android.xtaxi.passenger.ui.view.webview;

import android.webkit.WebView;

/**
 * Hooks for web page loading: deciding URL overrides, page start, page finish and errors.
 */
public interface DWebViewCallback {
    boolean overrideUrlLoading(WebView view, String url);

    void pageStarted(String url);

    void pageFinished(String url);

    void onError();

}
