package dispatch;

import android.util.Log;

import app.tasks.ChannelResult;

import jobs.JobWaiter;

import java.util.concurrent.Future;

/**
 * Work posted to the main thread, chosen by kind: 3 hands a success to the result that a mode-0
 * ChannelResult wraps, 10 checks whether JobWaiter's job still runs (clearing the flag when it has
 * finished), 11 reports that the wait failed.
 */
public final class PostedTask implements Runnable {
    public final Object target;
    public final Object value;
    public final int kind;

    public PostedTask(Object target, Object value, int kind) {
        this.target = target;
        this.value = value;
        this.kind = kind;
    }

    @Override
    public void run() {
        switch (kind) {
            case 3:
                ((ChannelResult) ((ChannelResult) target).handler).success(value);
                return;
            case 10: {
                Future job = ((JobWaiter) target).job;
                ((boolean[]) value)[0] = job != null && !job.isDone();
                return;
            }
            default:
                Log.e("JobWaiter", "Waiting for the job failed", (Throwable) value);
        }
    }
}
