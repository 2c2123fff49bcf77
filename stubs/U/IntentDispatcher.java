// Stand-in for the foreground task plug-in's bridge to Dart: takes the action and data of a
// broadcast that the service received.
package U;

public interface IntentDispatcher {
    void dispatch(String intentData, String action);
}
