/*
 * Blocking storage work, run by TaskRunnable and posted back to the main thread.
 */
package app.backup;

import java.io.IOException;

public interface IoTask {
	Object run() throws IOException;
}
