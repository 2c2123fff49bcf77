/*
 * Filters location updates for a GpsSession and hands the first acceptable GPS fix to the
 * session's pending result. Each callback first checks that the session still points at this
 * listener, so updates reaching a replaced listener are ignored. A fix is accepted only if it
 * comes from the "gps" provider, has an elapsed-realtime timestamp of at least minTime, and has
 * finite, in-range coordinates that are not exactly 0,0. An accepted fix stops tracking and is
 * sent as a latitude/longitude map. Disabling the gps provider reports GPS_DISABLED through the
 * session instead.
 */
package app.platform;

import kotlin.jvm.internal.Intrinsics;

import kotlin.Pair;

import kotlin.collections.MapsKt;

import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;

import gps.GpsSession;

import io.flutter.plugin.common.MethodChannel.Result;

public final class GpsLocationListener
implements LocationListener {
    public final GpsSession owner;
    /**
     * Lower bound in elapsed-realtime nanoseconds, so fixes stamped earlier (for example, a cached
     * fix) are dropped.
     */
    public final long minTime;

    public GpsLocationListener(GpsSession owner, long minTime) {
        this.owner = owner;
        this.minTime = minTime;
    }

    @Override
    public final void onLocationChanged(Location location) {
        Intrinsics.checkNotNullParameter(location, "location");
        GpsSession gpsSession = this.owner;
        // A listener the session no longer holds must not answer or stop the current request.
        if (gpsSession.listener != this) {
            return;
        }
        if (!Intrinsics.areEqual(location.getProvider(), "gps")) {
            return;
        }
        // Example: with minTime 5_000_000_000, a fix stamped 4_900_000_000 ns is skipped and
        // tracking continues.
        if (location.getElapsedRealtimeNanos() < this.minTime) {
            return;
        }
        // Rejects NaN and infinite coordinates.
        if (!(Math.abs(location.getLatitude()) <= Double.MAX_VALUE) || !(Math.abs(location.getLongitude()) <= Double.MAX_VALUE)) {
            return;
        }
        double latitude = location.getLatitude();
        if (!(-90.0 <= latitude && latitude <= 90.0)) {
            return;
        }
        double longitude = location.getLongitude();
        if (!(-180.0 <= longitude && longitude <= 180.0)) {
            return;
        }
        // A fix at exactly 0,0 passes the range checks, so it is rejected separately and the
        // listener keeps waiting.
        if (location.getLatitude() == 0.0 && location.getLongitude() == 0.0) {
            return;
        }
        // The sink is read before stopTracking runs, so the reply goes to the call that was
        // pending when this fix arrived.
        Result result = (Result) gpsSession.sink;
        gpsSession.stopTracking();
        // With no pending result, tracking still stops and the fix is discarded.
        if (result != null) {
            Pair[] pairs = new Pair[2];
            Double latitudeValue = location.getLatitude();
            pairs[0] = new Pair("latitude", latitudeValue);
            Double longitudeValue = location.getLongitude();
            pairs[1] = new Pair("longitude", longitudeValue);
            result.success(MapsKt.mapOf(pairs));
        }
    }

    @Override
    public final void onProviderDisabled(String provider) {
        Intrinsics.checkNotNullParameter(provider, "provider");
        GpsSession gpsSession = this.owner;
        if (gpsSession.listener != this) {
            return;
        }
        if (!provider.equals("gps")) {
            return;
        }
        // Only the gps provider matters here; other providers turning off are ignored.
        gpsSession.error("GPS_DISABLED", "GPS is disabled");
    }

    @Override
    public final void onProviderEnabled(String provider) {
        Intrinsics.checkNotNullParameter(provider, "provider");
    }

    @Override
    public final void onStatusChanged(String provider, int status, Bundle bundle) {
    }
}
