// Stand-in for the foreground task plug-in's logger holder (ForegroundService.w); the app's code
// only reads it before logging under the service's tag.
package b2;

public final class ForegroundLogger {
}
