package app.backup;

import org.apache.tika.parser.AbstractExternalProcessParser;
import org.apache.tika.utils.ProcessUtils;

/**
 * Modes 0 and 1 end this process; 2 and any other value end the external processes that Tika's
 * parsers started instead.
 */
public final class ProcessTask implements Runnable {
	public final int mode;

	public ProcessTask(int mode) {
		this.mode = mode;
	}

	@Override
	public final void run() {
		if (1 == mode) {
			android.os.Process.killProcess(android.os.Process.myPid());
			// exit follows as a second stop in case killProcess returns.
			System.exit(0);
		} else if (2 == mode) {
			AbstractExternalProcessParser.destroyProcesses();
		} else if (0 == mode) {
			android.os.Process.killProcess(android.os.Process.myPid());
			System.exit(0);
		} else {
			ProcessUtils.destroyProcesses();
		}
	}
}
