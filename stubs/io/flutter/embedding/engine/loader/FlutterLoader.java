// Stand-in for the Flutter engine's FlutterLoader: its bridge to the engine's native side.
package io.flutter.embedding.engine.loader;

import io.flutter.embedding.engine.FlutterJNI;

public final class FlutterLoader {
    public final FlutterJNI flutterJNI = new FlutterJNI();
}
