package app.backup;

/** Told on the main thread how a storage task ended. */
public interface ResultListener {
    void onSuccess(Object value);

    void onSecurityError(SecurityException error);

    void onError(Exception error);
}
