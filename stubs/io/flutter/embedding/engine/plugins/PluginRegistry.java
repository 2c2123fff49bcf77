// Stand-in for the Flutter embedding's plug-in registry: FlutterEngine.getPlugins().add(plugin).
package io.flutter.embedding.engine.plugins;

public interface PluginRegistry {
    void add(FlutterPlugin plugin);
}
