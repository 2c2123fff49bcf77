// Stand-in for the Flutter engine's loader task that TaskRunner kind 9 reaches the engine's native
// bridge by, to prefetch the default font manager.
package io.flutter.embedding.engine.loader;

public final class FontHolder {
    public final FlutterLoader loader;

    public FontHolder(FlutterLoader loader) {
        this.loader = loader;
    }
}
