// Stand-in for the foreground task plug-in's logger holder; the app's code logs under its tag.
package b2;

public final class ForegroundLogger {
    public final String tag = "ForegroundService";
}
