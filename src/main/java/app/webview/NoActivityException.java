/*
 * Unchecked error thrown when a URL is launched without a foreground activity, carrying a fixed
 * code and message.
 */
package app.webview;

public final class NoActivityException extends RuntimeException {
    public final String errorCode = "NO_ACTIVITY";
    public final String errorMessage = "Launching a URL requires a foreground activity.";

    @Override
    public String getMessage() {
        return this.errorMessage;
    }
}
