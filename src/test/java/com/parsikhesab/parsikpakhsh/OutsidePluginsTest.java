/*
 * Tests behavior added to outside plugins. The foreground service must create a silent channel,
 * post its notification, and pass only same-package button broadcasts to the Dart dispatcher. The
 * browser activity must load its URL, route links opened from popup windows into its own view, and
 * finish on the close broadcast. Option classes must compare by value. Every test uses the shared
 * application and idles the main looper so that broadcasts get delivered.
 */
package com.parsikhesab.parsikpakhsh;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.Intent;
import android.net.Uri;
import android.os.*;
import android.webkit.*;
import app.ui.NotificationHelper;
import app.webview.*;
import com.pravera.flutter_foreground_task.service.ForegroundService;
import io.flutter.plugins.urllauncher.WebViewActivity;
import java.lang.reflect.Proxy;
import java.util.*;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

@RunWith(RobolectricTestRunner.class)
public class OutsidePluginsTest {
    final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void foregroundServiceHandsOwnBroadcastsToDart() {
        List<String> got = new ArrayList<>();
        // The dispatcher is a static field, so replacing it here captures deliveries, and the
        // replacement stays in place for later tests in the same JVM.
        ForegroundService.intentDispatcher = (data, action) -> got.add(action + " " + data);
        NotificationHelper.startForegroundService(app, new Intent(app, ForegroundService.class));
        // The service is built from the intent that startForegroundService recorded.
        ForegroundService s = Robolectric.buildService(ForegroundService.class, shadowOf(app).getNextStartedService()).create().get();
        // The notification channel is expected to have no sound.
        assertNull(app.getSystemService(NotificationManager.class).getNotificationChannel(ForegroundService.CHANNEL_ID).getSound());
        assertNotNull(shadowOf(s).getLastForegroundNotification());
        String action = ForegroundService.ACTION_BUTTON_PRESSED;
        app.sendBroadcast(new Intent(action).setPackage(app.getPackageName()).putExtra("intentData", "d"));
        app.sendBroadcast(new Intent(action).setPackage("other.app"));
        shadowOf(getMainLooper()).idle();
        assertEquals(List.of(action + " d"), got);
        // A broadcast from another package is dropped and logged, and the log line names the
        // package that didn't match.
        assertTrue(ShadowLog.getLogsForTag("ForegroundService").get(0).msg.contains("(other.app != "));
    }

    @Test
    public void browserOpensPopupLinksInItsViewAndClosesOnBroadcast() {
        WebViewActivity a = Robolectric.buildActivity(WebViewActivity.class, new Intent().putExtra("url", "https://a.ir/")).setup().get();
        ShadowWebView view = shadowOf(a.webview);
        assertEquals("https://a.ir/", view.getLastLoadedUrl());
        WebView.WebViewTransport transport = a.webview.new WebViewTransport();
        // onCreateWindow fills the transport carried by the message with a new popup WebView.
        assertTrue(view.getWebChromeClient().onCreateWindow(a.webview, false, true, Message.obtain(new Handler(getMainLooper()), 0, transport)));
        WebView popup = transport.getWebView();
        Object link = Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] {WebResourceRequest.class}, (p, m, args) -> Uri.parse("https://b.ir/"));
        assertTrue(shadowOf(popup).getWebViewClient().shouldOverrideUrlLoading(popup, (WebResourceRequest) link));
        // The popup takes over the link, and it is loaded in the main view instead.
        assertEquals("https://b.ir/", view.getLastLoadedUrl());
        app.sendBroadcast(new Intent("close action"));
        shadowOf(getMainLooper()).idle();
        // Delivery waits for the main looper; the close broadcast is expected to finish the
        // activity.
        assertTrue(a.isFinishing());
    }

    @Test
    public void optionsCompareByValue() {
        Map<String, String> h = Map.of("k", "v");
        WebViewOptions o = new WebViewOptions(true, false, new HashMap<>(h));
        // A HashMap copy equals Map.of with the same entries, so headers compare by their
        // contents, not by identity or map type.
        assertEquals(o, new WebViewOptions(true, false, h));
        assertEquals(o.hashCode(), new WebViewOptions(true, false, h).hashCode());
        assertNotEquals(o, new WebViewOptions(true, true, h));
        assertNotEquals(o, new WebViewOptions(true, false, Map.of()));
        assertEquals(new BrowserOptions(true), new BrowserOptions(true));
        assertEquals(new BrowserOptions(true).hashCode(), new BrowserOptions(true).hashCode());
        assertNotEquals(new BrowserOptions(true), new BrowserOptions(false));
    }
}
