package pos.core;

import android.content.Context;

/** The app-wide POS client; it holds the application context. */
public final class PosClient {
    public final Context context;

    public PosClient(Context context, byte marker) {
        this.context = context;
    }
}
