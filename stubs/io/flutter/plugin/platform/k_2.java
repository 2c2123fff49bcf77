// Stand-in for the Flutter engine's platform-view internal that TaskRunner kind 6 calls: d(flag)
// records whether the overlay surfaces are shown.
package io.flutter.plugin.platform;

public final class k_2 {
    public boolean overlaysShown = true;

    public void d(boolean shown) {
        this.overlaysShown = shown;
    }
}
