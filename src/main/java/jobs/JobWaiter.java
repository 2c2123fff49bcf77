package jobs;

import java.util.concurrent.Future;

/** Waits for job to finish (TaskRunner kind 5); job is cleared when the wait ends. */
public final class JobWaiter {
    public volatile Future job;

    public JobWaiter(Future job) {
        this.job = job;
    }
}
