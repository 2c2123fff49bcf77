// Stand-in for the foreground task plug-in's bridge to Dart: takes the action and data of a
// broadcast that the service received.
package com.pravera.flutter_foreground_task.service;

public interface IntentDispatcher {
    void dispatch(String intentData, String action);
}
