/*
 * Intercepts every navigation in a popup web view and loads its URL in the activity's main web
 * view instead; returning true stops the popup from loading it.
 */
package app.webview;

import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public final class PopupWebViewClient extends WebViewClient {
    public final PopupChromeClient chromeClient;

    public PopupWebViewClient(PopupChromeClient popupChromeClient) {
        this.chromeClient = popupChromeClient;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView webView, WebResourceRequest webResourceRequest) {
        this.chromeClient.activity.webview.loadUrl(webResourceRequest.getUrl().toString());
        return true;
    }
}
