package app.backup;

/** Tells a ResultListener a task's outcome: kind 4 the value, 5 a SecurityException, 6 another error. */
public final class ResultDispatch implements Runnable {
    public final ResultListener listener;
    public final Object value;
    public final int kind;

    public ResultDispatch(ResultListener listener, Object value, int kind) {
        this.listener = listener;
        this.value = value;
        this.kind = kind;
    }

    @Override
    public void run() {
        if (kind == 4) {
            listener.onSuccess(value);
        } else if (kind == 5) {
            listener.onSecurityError((SecurityException) value);
        } else {
            listener.onError((Exception) value);
        }
    }
}
