// Stand-in for Google Play services' ResolvableApiException: a failure whose Status carries a
// resolution the user can start.
package y0;

import com.google.android.gms.common.api.Status;

public class ResolvableStatusException extends StatusException {
    public ResolvableStatusException(Status status) {
        super(status);
    }
}
