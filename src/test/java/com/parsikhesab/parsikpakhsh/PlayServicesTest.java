/*
 * Tests signin.AuthFlow and app.surface.ConnectionTracker against Robolectric shadows. Each
 * AuthFlow is built with an activity, request code 7, a fallback request and a sink that adds
 * reported codes to errors; failWith forces the Status, so each test chooses which branch launch
 * takes. The binding test gives ConnectionTracker a poster that only queues runnables, so the test
 * decides when the connection callback runs.
 */
package com.parsikhesab.parsikpakhsh;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.*;
import android.content.pm.*;
import android.os.Binder;
import android.os.IBinder;
import app.surface.ConnectionTracker;
import com.google.android.gms.common.api.Status;
import java.util.*;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;
import signin.AuthFlow;

@RunWith(RobolectricTestRunner.class)
public class PlayServicesTest {
    final Application app = RuntimeEnvironment.getApplication();
    final List<Integer> errors = new ArrayList<>();
    final Activity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    /**
     * Immutable PendingIntent whose launch the shadow records as a started activity with action
     * "fix".
     */
    final PendingIntent fix = PendingIntent.getActivity(app, 0, new Intent("fix"), PendingIntent.FLAG_IMMUTABLE);

    /**
     * Makes a flow that fails with the given status code and resolution, then launches "request";
     * a null activity is allowed, to test that branch.
     */
    AuthFlow fail(Activity a, int code, PendingIntent resolution) {
        AuthFlow flow = new AuthFlow(a, 7, "fallback", errors::add);
        flow.failWith = new Status(code, null, resolution);
        flow.launch("request");
        return flow;
    }

    @Test
    public void signInFailureStartsTheResolution() {
        // Code 6 with a resolution must start the intent sender for result with the flow's request
        // code and report no error.
        fail(activity, 6, fix);
        assertEquals(7, shadowOf(activity).getLastIntentSenderRequest().requestCode);
        assertEquals("fix", shadowOf(app).getNextStartedActivity().getAction());
        assertTrue(errors.isEmpty());
    }

    @Test
    public void statusBranches() {
        // A null activity, code 4, code 6 without a resolution, and a sender that throws must each
        // report code 3; that gives four 3s in all.
        fail(null, 6, fix);
        fail(activity, 4, fix);
        fail(activity, 6, null);
        shadowOf(activity).setThrowIntentSenderException(true);
        fail(activity, 6, fix);
        // Code 8502 with no resolution reports nothing and instead launches the fallback after the
        // original request.
        assertEquals(List.of("request", "fallback"), fail(activity, 8502, null).launched);
        assertEquals(List.of(3, 3, 3, 3), errors);
        // None of the failing cases may leave a recorded intent-sender start.
        assertNull(shadowOf(activity).getLastIntentSenderRequest());
    }

    /**
     * Keeps the binder it is given, so the test can see when and whether the posted callback ran.
     */
    static class Connection implements ServiceConnection {
        IBinder service;

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            this.service = service;
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
        }
    }

    @Test
    public void bindsTrackedServiceUnlessItsPackageIsStopped() {
        ComponentName c = new ComponentName("com.svc", "com.svc.S");
        Binder binder = new Binder();
        ShadowApplication sa = shadowOf(app);
        // The shadow hands this binder to any bindService for component c.
        sa.setComponentNameAndServiceForBindService(c, binder);
        ConnectionTracker tracker = new ConnectionTracker();
        List<Runnable> posted = new ArrayList<>();
        Connection conn = new Connection();
        assertTrue(tracker.bindTrackedService(app, "t", new Intent().setComponent(c), conn, posted::add));
        // The connected callback was only queued, so conn.service stays unset until the test runs
        // it here.
        posted.get(0).run();
        assertSame(binder, conn.service);
        // Unbinding the bound connection records it; unbinding an unknown one while the shadow
        // throws IllegalArgumentException must not throw, and only conn ends up recorded.
        tracker.unbindSafely(app, conn);
        sa.setUnbindServiceShouldThrowIllegalArgument(true);
        tracker.unbindSafely(app, new Connection());
        assertEquals(List.of(conn), sa.getUnboundServiceConnections());
        PackageInfo p = new PackageInfo();
        p.packageName = "com.svc";
        p.applicationInfo = new ApplicationInfo();
        p.applicationInfo.flags = ApplicationInfo.FLAG_STOPPED;
        // Installing com.svc with FLAG_STOPPED makes the next bind refuse.
        shadowOf(app.getPackageManager()).installPackage(p);
        // The poster is null because the call is expected to return false before binding anything.
        assertFalse(tracker.bindTrackedService(app, "t", new Intent().setComponent(c), new Connection(), null));
        assertTrue(sa.getBoundServiceConnections().isEmpty());
        // The refusal is logged under the ConnectionTracker tag.
        assertEquals("Attempted to bind to a service in a STOPPED package.", ShadowLog.getLogsForTag("ConnectionTracker").get(0).msg);
    }
}
