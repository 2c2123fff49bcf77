/*
 * Exposes DefaultOptions.INSTANCE as the defaultOptions constant to every implementing type.
 */
package app.webview;

public interface OptionsDefaults {
    DefaultOptions defaultOptions = DefaultOptions.INSTANCE;
}
