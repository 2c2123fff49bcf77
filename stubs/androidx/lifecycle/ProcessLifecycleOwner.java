// Stand-in for AndroidX ProcessLifecycleOwner (lifecycle-process, an AAR): its started and resumed
// activity counters, whether pause and stop were sent, and its registry, as the app's TaskRunner
// kind 3 (the delayed pause) reads and sets them.
package androidx.lifecycle;

/**
 * Lacks AndroidX's static get() and lifecycle dispatch.
 */
public final class ProcessLifecycleOwner {
    public int startedCounter;
    public int resumedCounter;
    public boolean pauseSent = true;
    public boolean stopSent = true;
    public final LifecycleRegistry registry = new LifecycleRegistry();
}
