// Stand-in for Google Play services' Status: a status code (j) and, when the user can resolve the
// failure, the PendingIntent that starts the resolution (l).
package com.google.android.gms.common.api;

import android.app.PendingIntent;

public final class Status {
    public final int j;
    public final PendingIntent l;

    public Status(int statusCode, PendingIntent resolution) {
        this.j = statusCode;
        this.l = resolution;
    }
}
