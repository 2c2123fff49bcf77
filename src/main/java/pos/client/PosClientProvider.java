/*
 * Lazily creates one process-wide PosClient, built from the application context, and returns that
 * same client on every later call.
 */
package pos.client;

import pos.core.PosClient;

import android.content.Context;

public final class PosClientProvider {
    public static final PosClientProvider instance = new PosClientProvider();

    public PosClient client;

    public static PosClient getClient(Context context) {
        synchronized (instance) {
            if (instance.client == null) {
                // Prefers the application context so the shared client does not hold the caller's
                // context; falls back to it only when that is null.
                Context appCtx = context.getApplicationContext() != null
                        ? context.getApplicationContext()
                        : context;
                instance.client = new PosClient(appCtx, (byte) 0);
            }
            return instance.client;
        }
    }
}
