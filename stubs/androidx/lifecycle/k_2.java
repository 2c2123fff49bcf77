// Stand-in for AndroidX Lifecycle.Event, under its shrunk name: the events the app sends.
package androidx.lifecycle;

public enum k_2 {
    ON_PAUSE,
    ON_STOP
}
