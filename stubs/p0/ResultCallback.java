// Stand-in for the sign-in flow's callback: told the error code when signing in fails.
package p0;

public interface ResultCallback {
    void onError(int errorCode);
}
