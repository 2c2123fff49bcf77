// Stand-in for Google Play services' ApiException: a failed call, with its Status.
package y0;

import com.google.android.gms.common.api.Status;

public class StatusException extends Exception {
    public final Status status;

    public StatusException(Status status) {
        super(status.j + ": failed");
        this.status = status;
    }
}
