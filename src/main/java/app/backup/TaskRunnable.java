/*
 * The work runs on whichever thread executes this runnable, and only its outcome crosses to the
 * main Handler. It is posted as a ResultDispatch tagged 4 for a result, 5 for a SecurityException
 * and 6 for any other Exception.
 */
package app.backup;

import android.os.Handler;

import java.io.InputStream;

import org.apache.tika.metadata.Metadata;
import org.apache.tika.parser.external.ExternalParser;

/**
 * Mode 0 runs an IoTask on the calling thread and posts its outcome to mainHandler; any other mode
 * forwards to ExternalParser.extractMetadata.
 */
public final class TaskRunnable implements Runnable {
	public final int mode;
	public final Object owner;
	public final Object task;
	public final Object callback;

	public TaskRunnable(Object owner, Object task, Object callback, int mode) {
		this.mode = mode;
		this.owner = owner;
		this.task = task;
		this.callback = callback;
	}

	@Override
	public final void run() {
		if (mode != 0) {
			ExternalParser.extractMetadata((ExternalParser)this.owner, (InputStream)this.task, (Metadata)this.callback);
		} else {
			BackupStorage storage = (BackupStorage)this.owner;
			IoTask ioTask = (IoTask)this.task;
			final ResultListener listener = (ResultListener)this.callback;
			Handler handler = storage.mainHandler;
			try {
				Object result = ioTask.run();
				handler.post(new ResultDispatch(listener, result, 4));
			} catch (SecurityException securityError) {
				handler.post(new ResultDispatch(listener, securityError, 5));
			} catch (Exception error) {
				handler.post(new ResultDispatch(listener, error, 6));
			}
		}
	}
}
