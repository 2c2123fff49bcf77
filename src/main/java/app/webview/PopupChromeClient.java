/*
 * Handles window-open requests from the activity's web view by creating a popup WebView whose
 * navigations are sent back into the activity's main web view.
 */
package app.webview;

import android.os.Message;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import io.flutter.plugins.urllauncher.WebViewActivity;

public final class PopupChromeClient extends WebChromeClient {
    public final WebViewActivity activity;

    public PopupChromeClient(WebViewActivity webViewActivity) {
        this.activity = webViewActivity;
    }

    @Override
    public boolean onCreateWindow(WebView webView, boolean isDialog, boolean isUserGesture, Message message) {
        // The popup WebView is never attached to a layout. Handing it to the WebViewTransport and
        // sending the message lets the new window's load start in it, where PopupWebViewClient
        // intercepts it.
        PopupWebViewClient popupWebViewClient = new PopupWebViewClient(this);
        WebView popupView = new WebView(this.activity.webview.getContext());
        popupView.setWebViewClient(popupWebViewClient);
        ((WebView.WebViewTransport) message.obj).setWebView(popupView);
        message.sendToTarget();
        // Returning true tells WebView that a new window was created for this request.
        return true;
    }
}
