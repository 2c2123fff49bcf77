package app.mainthread;

import android.os.Handler;
import android.os.Looper;

import handlers.LooperHandler;

import java.util.concurrent.Executor;

/** {@code Executor} that posts tasks to a handler, on the main looper unless another looper is given. */
public final class MainThreadExecutor implements Executor {
    public final int kind;
    public final Handler handler;

    /**
     * Default form. It posts to the main looper, and kind 1 selects the default branch in execute.
     */
    public MainThreadExecutor() {
        kind = 1;
        handler = new LooperHandler(Looper.getMainLooper());
    }

    @Override
    public final void execute(Runnable command) {
        // Both kinds post the task to the handler.
        switch (kind) {
            case 0:
                handler.post(command);
                return;
            default:
                handler.post(command);
                return;
        }
    }

    /**
     * Posts tasks to the thread of the given looper instead of the main thread. kind 0 marks this
     * form.
     */
    public MainThreadExecutor(Looper looper) {
        kind = 0;
        handler = new LooperHandler(looper, 1);
    }
}
