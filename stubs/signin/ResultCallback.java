// Stand-in for the sign-in flow's callback: told the error code when signing in fails.
package signin;

public interface ResultCallback {
    void onError(int errorCode);
}
