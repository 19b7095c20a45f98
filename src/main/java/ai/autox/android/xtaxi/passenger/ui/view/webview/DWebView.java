package ai.autox.android.xtaxi.passenger.ui.view.webview;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * The app's web view: a WebView that hands its page-load events to the DWebViewCallback its host
 * registers. Only errors of the main page count as the page's error.
 */
public class DWebView extends WebView {

    private DWebViewCallback callback;

    public DWebView(Context context) {
        this(context, null);
    }

    public DWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                return callback != null && callback.overrideUrlLoading(view, request.getUrl().toString());
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                if (callback != null) callback.pageStarted(url);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                if (callback != null) callback.pageFinished(url);
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                if (callback != null && request.isForMainFrame()) callback.onError();
            }
        });
    }

    public void registerWebViewCallback(DWebViewCallback callback) {
        this.callback = callback;
    }

    /** Drops the callback and frees the page; the view is not used again. */
    public void release() {
        callback = null;
        stopLoading();
        destroy();
    }
}
