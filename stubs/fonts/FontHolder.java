// Stand-in for the Flutter engine internal that TaskRunner kind 9 reaches the font manager by.
package fonts;

import io.flutter.embedding.engine.FlutterEngine;

public final class FontHolder {
    public final FlutterEngine engine;

    public FontHolder(FlutterEngine engine) {
        this.engine = engine;
    }
}
