/*
 * Immutable options for a web view: JavaScript and DOM storage switches plus a map of headers,
 * compared and hashed by value.
 */
package app.webview;

import java.util.Map;

public final class WebViewOptions {
    public final boolean enableDomStorage;
    public final boolean enableJavaScript;
    /**
     * Held by reference, so changing the map after construction changes equals and hashCode
     * results.
     */
    public final Map headers;

    public WebViewOptions(boolean enableJavaScript, boolean enableDomStorage, Map headers) {
        this.enableJavaScript = enableJavaScript;
        this.enableDomStorage = enableDomStorage;
        this.headers = headers;
    }

    public boolean equals(Object obj) {
        // Requires an exact class match, so subclass instances are never equal. Headers are
        // compared with Map.equals, and a null map equals only another null map.
        if (obj != null && obj.getClass().equals(WebViewOptions.class)) {
            if (this != obj) {
                WebViewOptions webViewOptions = (WebViewOptions) obj;
                if (!java.util.Objects.equals(Boolean.valueOf(this.enableJavaScript), Boolean.valueOf(webViewOptions.enableJavaScript)) || !java.util.Objects.equals(Boolean.valueOf(this.enableDomStorage), Boolean.valueOf(webViewOptions.enableDomStorage)) || !java.util.Objects.equals(this.headers, webViewOptions.headers)) {
                    return false;
                }
            }
            return true;
        }
        return false;
    }

    public int hashCode() {
        // Folds the class hash and the three fields together with multiplier 31, covering the same
        // fields that equals compares.
        return ((((((WebViewOptions.class.hashCode() * 31) + java.util.Objects.hashCode(this.enableJavaScript)) * 31) + java.util.Objects.hashCode(this.enableDomStorage)) * 31) + java.util.Objects.hashCode(this.headers));
    }

    public String toString() {
        return "WebViewOptions(enableJavaScript=" + this.enableJavaScript + ", enableDomStorage=" + this.enableDomStorage + ", headers=" + this.headers + ')';
    }
}
