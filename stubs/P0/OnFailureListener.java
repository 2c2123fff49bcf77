// Stand-in for Google Play services' OnFailureListener: told when a task fails.
package P0;

public interface OnFailureListener {
    void onFailure(Exception error);
}
