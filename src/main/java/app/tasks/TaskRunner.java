package app.tasks;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleRegistry;
import androidx.lifecycle.ProcessLifecycleOwner;

import app.backup.ProcessTask;

import queue.TaskQueue;

import com.parsikhesab.user_accessible_backup_store.ApplicationRestartActivity;

import items.QueuedItem;

import jobs.JobWaiter;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicBoolean;

import gps.GpsSession;
import gps.Holder;

import executors.SerialExecutor;

import org.apache.tika.parser.external.ExternalParser;

import io.flutter.embedding.engine.loader.FontHolder;
import io.flutter.plugin.platform.PlatformViewsController;

import dispatch.PostedTask;

/**
 * One Runnable that, by kind, runs one of several unrelated jobs on target, which must have the
 * type its kind expects or the cast throws ClassCastException. Kinds 0 and 1 deliver a channel
 * notImplemented or a GPS timeout error. Kinds 2 and 3 restart the app's launch activity or
 * dispatch process-wide pause and stop lifecycle events. Kinds 4, 5 and 7 drain a task queue, poll
 * a job on the main thread until it finishes, and run one step of a serial executor that
 * reschedules itself. Kinds 6, 8 and 9 finish a platform-views frame, discard a stream and
 * prefetch the default font manager; any other kind only calls getClass on a Holder.
 */
public final class TaskRunner implements Runnable {
    public final Object target;
    public final int kind;

    public TaskRunner(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0: {
                ((ChannelResult) ((ChannelResult) this.target).handler).notImplemented();
                return;
            }
            case 1: {
                ((GpsSession) this.target).error("GPS_TIMEOUT", "No fresh GPS fix was received");
                return;
            }
            case 2: {
                ApplicationRestartActivity applicationRestartActivity = (ApplicationRestartActivity) this.target;
                Intent launchIntent = applicationRestartActivity.getPackageManager().getLaunchIntentForPackage(applicationRestartActivity.getPackageName());
                // With no launch intent or component there is nothing to restart, so the task is
                // simply finished.
                if (launchIntent == null || launchIntent.getComponent() == null) {
                    applicationRestartActivity.finishAndRemoveTask();
                } else {
                    // makeRestartActivityTask starts the launch activity at the root of a cleared
                    // task; ProcessTask(0) then runs 500 ms later on the activity's handler.
                    applicationRestartActivity.startActivity(Intent.makeRestartActivityTask(launchIntent.getComponent()));
                    applicationRestartActivity.finishAndRemoveTask();
                    applicationRestartActivity.handler.postDelayed(new ProcessTask(0), 500L);
                }
                return;
            }
            case 3: {
                ProcessLifecycleOwner owner = (ProcessLifecycleOwner) this.target;
                LifecycleRegistry registry = owner.registry;
                // A zero resumed count means no activity is resumed, so ON_PAUSE is sent and
                // recorded.
                if (owner.resumedCounter == 0) {
                    owner.pauseSent = true;
                    registry.handleLifecycleEvent(Lifecycle.Event.ON_PAUSE);
                }
                // ON_STOP needs pauseSent, so it is sent only once a pause has been recorded, in
                // this run or an earlier one.
                if (owner.startedCounter == 0 && owner.pauseSent) {
                    registry.handleLifecycleEvent(Lifecycle.Event.ON_STOP);
                    owner.stopSent = true;
                }
                return;
            }
            case 4: {
                TaskQueue taskQueue = (TaskQueue) this.target;
                ArrayList arrayList = taskQueue.pending;
                // The head item runs before it is removed. Draining stops as soon as a current
                // item is set, even if the head action set it, and resumes on a later run.
                while (!arrayList.isEmpty() && taskQueue.current == null) {
                    ((QueuedItem) arrayList.get(0)).action.run();
                    arrayList.remove(0);
                }
                return;
            }
            case 5: {
                JobWaiter jobWaiter = (JobWaiter) this.target;
                try {
                    // A one-element array lets the task posted to the main thread clear the flag
                    // that this loop reads.
                    boolean[] pending = new boolean[]{true};
                    int attemptsLeft = 3000;
                    // Re-checks on the main thread every 200 ms while the flag stays set, up to 3000 attempts.
                    while (pending[0]) {
                        Handler handler = new Handler(Looper.getMainLooper());
                        handler.post(new PostedTask(jobWaiter, pending, 10));
                        // The countdown runs after each post, so at most 3000 checks are posted,
                        // with about 200 ms between them (2999 × 200 ms ≈ 600 s), before the
                        // timeout is thrown.
                        if (--attemptsLeft <= 0) {
                            throw new Exception("Timeout waiting for the job to finish");
                        }
                        // The sleep is skipped once the flag has been cleared.
                        if (!pending[0]) continue;
                        Thread.sleep(200L);
                    }
                }
                catch (Exception exception) {
                    Handler handler = new Handler(Looper.getMainLooper());
                    // The timeout, or any other failure, including an interrupted sleep, is
                    // reported on the main thread.
                    handler.post(new PostedTask(jobWaiter, exception, 11));
                }
                // The job reference is cleared on both the finished path and the failure path.
                jobWaiter.job = null;
                return;
            }
            case 6: {
                ((PlatformViewsController) this.target).finishFrame(false);
                return;
            }
            case 7: {
                SerialExecutor serialExecutor = (SerialExecutor) this.target;
                Executor executor = serialExecutor.executor;
                ConcurrentLinkedQueue concurrentLinkedQueue = serialExecutor.tasks;
                AtomicBoolean atomicBoolean = serialExecutor.running;
                // Only one runner at a time gets past this check; one that loses does nothing,
                // because the winner reschedules itself in finally.
                if (atomicBoolean.compareAndSet(false, true)) {
                    try {
                        Runnable runnable = (Runnable) concurrentLinkedQueue.poll();
                        if (runnable != null) {
                            runnable.run();
                        }
                    }
                    finally {
                        // The flag is cleared before the queue is checked, so a task added during
                        // the run is picked up by a fresh runner; each run executes at most one
                        // task.
                        atomicBoolean.set(false);
                        if (!concurrentLinkedQueue.isEmpty()) {
                            executor.execute(new TaskRunner(serialExecutor, 7));
                        }
                    }
                }
                return;
            }
            case 8: {
                ExternalParser.ignoreStream((InputStream) this.target);
                return;
            }
            case 9: {
                ((FontHolder) this.target).loader.flutterJNI.prefetchDefaultFontManager();
                return;
            }
        }
        ((Holder) this.target).getClass();
    }
}
