// Stand-in for the sign-in flow of an outside sign-in plug-in on Google Play services. launch()
// sends a request to the sign-in service, played here by failWith: the Status that the service
// answers with (set by a test or the start). A failure reaches the app's BackupTask as the
// request's failure listener, as a resolvable exception when the Status carries a resolution.
package signin;

import android.app.Activity;

import app.backup.BackupTask;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.common.api.Status;

import java.util.ArrayList;
import java.util.List;

public final class AuthFlow {
    public final Activity activity;
    public final int requestCode;
    public final Object fallbackRequest;
    public final ResultCallback callback;
    public final List<Object> launched = new ArrayList<>();
    public Status failWith;

    public AuthFlow(Activity activity, int requestCode, Object fallbackRequest, ResultCallback callback) {
        this.activity = activity;
        this.requestCode = requestCode;
        this.fallbackRequest = fallbackRequest;
        this.callback = callback;
    }

    public void launch(Object request) {
        launched.add(request);
        Status status = failWith;
        failWith = null;
        if (status != null) {
            new BackupTask(this, activity, callback).onFailure(status.hasResolution()
                    ? new ResolvableApiException(status) : new ApiException(status));
        }
    }
}
