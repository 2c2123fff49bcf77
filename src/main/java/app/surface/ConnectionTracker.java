/*
 * Binds and unbinds Android services. bindTrackedService refuses to bind when the target package
 * is flagged as stopped. On API 29 and later with an executor, it binds through SurfaceHelper;
 * otherwise it uses the plain bindService call. unbindSafely swallows the
 * IllegalArgumentException, IllegalStateException and NoSuchElementException that unbindService
 * may throw, so callers never see them. The static instance and lock fields are shared state that
 * nothing in this class reads.
 */
package app.surface;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;

import com.google.android.gms.common.wrappers.Wrappers;

import java.util.NoSuchElementException;
import java.util.concurrent.Executor;

public final class ConnectionTracker {
    public static volatile ConnectionTracker instance;
    public static final Object lock = new Object();

    public void unbindSafely(Context context, ServiceConnection serviceConnection) {
        try {
            context.unbindService(serviceConnection);
        } catch (IllegalArgumentException ignored) {
        } catch (IllegalStateException ignored) {
        } catch (NoSuchElementException ignored) {
        }
    }

    public boolean bindTrackedService(Context context, String str, Intent intent, ServiceConnection serviceConnection, Executor executor) {

        // Only explicit intents that name a component get the stopped-package check; implicit
        // intents go straight to binding.
        ComponentName component = intent.getComponent();
        if (component != null) {
            String packageName = component.getPackageName();
            "com.google.android.gms".equals(packageName);
            try {
                // An unknown package raises NameNotFoundException, which is ignored, so binding is
                // still attempted.
                ApplicationInfo applicationInfo = Wrappers.packageManager(context).getApplicationInfo(packageName, 0);
                // A set FLAG_STOPPED bit makes the method return false without calling bindService
                // at all.
                if ((applicationInfo.flags & ApplicationInfo.FLAG_STOPPED) != 0) {
                    Log.w("ConnectionTracker", "Attempted to bind to a service in a STOPPED package.");
                    return false;
                }
            } catch (PackageManager.NameNotFoundException ignored) {
            }
        }
        if (executor == null) {
            executor = null;
        }
        // The executor overload of bindService exists only from API 29. Below that, or with a null
        // executor, the executor is ignored and the plain overload is used.
        if (Build.VERSION.SDK_INT >= 29 && executor != null) {
            return SurfaceHelper.bindServiceWithExecutor(context, intent, executor, serviceConnection);
        }
        // Uses the same flags value, 4225, as SurfaceHelper.bindServiceWithExecutor, so both paths
        // bind with identical flags.
        return context.bindService(intent, serviceConnection, 4225);
    }
}
