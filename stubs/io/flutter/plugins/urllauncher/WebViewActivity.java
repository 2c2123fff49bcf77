// Stand-in for the outside link-opening plug-in's in-app browser: shows the intent's "url" in a
// WebView (webview) whose popups the app's PopupChromeClient opens, and closes on the app's
// EventReceiver kind 0 ("close action" broadcast).
package io.flutter.plugins.urllauncher;

import android.app.Activity;
import android.content.IntentFilter;
import android.os.Bundle;
import android.webkit.WebView;

import app.ui.NotificationHelper;
import app.webview.EventReceiver;
import app.webview.PopupChromeClient;

public final class WebViewActivity extends Activity {
    public WebView webview;
    public EventReceiver receiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        webview = new WebView(this);
        webview.getSettings().setSupportMultipleWindows(true);
        webview.setWebChromeClient(new PopupChromeClient(this));
        setContentView(webview);
        receiver = new EventReceiver(this, 0);
        NotificationHelper.registerReceiver(this, receiver, new IntentFilter("close action"));
        // Only the "url" extra is read here, unlike the url_launcher plug-in's activity, which
        // also applies its JavaScript, DOM storage and headers extras to the WebView.
        String url = getIntent().getStringExtra("url");
        if (url != null) {
            webview.loadUrl(url);
        }
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(receiver);
        super.onDestroy();
    }
}
