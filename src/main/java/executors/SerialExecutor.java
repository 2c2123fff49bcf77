package executors;

import app.tasks.TaskRunner;

import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicBoolean;

/** Runs its tasks one at a time, in order, on the given executor. */
public final class SerialExecutor implements Executor {
    public final Executor executor;
    public final ConcurrentLinkedQueue tasks = new ConcurrentLinkedQueue();
    public final AtomicBoolean running = new AtomicBoolean(false);

    public SerialExecutor(Executor executor) {
        this.executor = executor;
    }

    @Override
    public void execute(Runnable command) {
        tasks.add(command);
        executor.execute(new TaskRunner(this, 7));
    }
}
