package gps;

import android.content.Context;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import app.platform.GpsLocationListener;
import app.tasks.TaskRunner;

import io.flutter.plugin.common.MethodChannel;

/**
 * One request for a fresh GPS fix: listens on the "gps" provider for fixes taken after the
 * request, and fails with GPS_TIMEOUT when none comes in time.
 */
public final class GpsSession {
    public static final long TIMEOUT_MS = 30000L;

    public final LocationManager locationManager;
    public final Handler handler = new Handler(Looper.getMainLooper());
    public GpsLocationListener listener;
    public Object sink;
    public Runnable timeout;

    public GpsSession(Context context) {
        this.locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    public void start(MethodChannel.Result result) {
        stopTracking();
        sink = result;
        listener = new GpsLocationListener(this, SystemClock.elapsedRealtimeNanos());
        timeout = new TaskRunner(this, 1);
        locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0L, 0f, listener, Looper.getMainLooper());
        handler.postDelayed(timeout, TIMEOUT_MS);
    }

    public void stopTracking() {
        if (listener != null) {
            locationManager.removeUpdates(listener);
            listener = null;
        }
        if (timeout != null) {
            handler.removeCallbacks(timeout);
            timeout = null;
        }
        sink = null;
    }

    public void error(String code, String message) {
        MethodChannel.Result result = (MethodChannel.Result) sink;
        stopTracking();
        if (result != null) {
            result.error(code, message, null);
        }
    }
}
