// Stand-in for AndroidX LifecycleRegistry (lifecycle-runtime, an AAR): handleLifecycleEvent
// records each event it is given, in order.
package androidx.lifecycle;

import java.util.ArrayList;
import java.util.List;

public final class LifecycleRegistry {
    public final List<Lifecycle.Event> events = new ArrayList<>();

    /**
     * Only records; AndroidX also moves the state and notifies observers.
     */
    public void handleLifecycleEvent(Lifecycle.Event event) {
        events.add(event);
    }
}
