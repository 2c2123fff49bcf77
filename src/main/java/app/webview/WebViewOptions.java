package app.webview;

import java.util.Map;

public final class WebViewOptions {
    public final boolean enableDomStorage;
    public final boolean enableJavaScript;
    public final Map headers;

    public WebViewOptions(boolean z, boolean z2, Map map) {
        this.enableJavaScript = z;
        this.enableDomStorage = z2;
        this.headers = map;
    }

    public boolean equals(Object obj) {
        if (obj != null && obj.getClass().equals(WebViewOptions.class)) {
            if (this != obj) {
                WebViewOptions webViewOptions = (WebViewOptions) obj;
                if (!a.a_2.p(Boolean.valueOf(this.enableJavaScript), Boolean.valueOf(webViewOptions.enableJavaScript)) || !a.a_2.p(Boolean.valueOf(this.enableDomStorage), Boolean.valueOf(webViewOptions.enableDomStorage)) || !a.a_2.p(this.headers, webViewOptions.headers)) {
                    return false;
                }
            }
            return true;
        }
        return false;
    }

    public int hashCode() {
        return ((((((WebViewOptions.class.hashCode() * 31) + a.a_2.r(this.enableJavaScript)) * 31) + a.a_2.r(this.enableDomStorage)) * 31) + a.a_2.r(this.headers));
    }

    public String toString() {
        return "WebViewOptions(enableJavaScript=" + this.enableJavaScript + ", enableDomStorage=" + this.enableDomStorage + ", headers=" + this.headers + ')';
    }
}
