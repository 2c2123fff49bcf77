// Stand-in for Apache Tika's ProcessUtils: destroyProcesses() is its shutdown hook, which ends the
// processes it started.
package org.apache.tika.utils;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public final class ProcessUtils {
    public static final Set<Process> PROCESSES = ConcurrentHashMap.newKeySet();

    public static void destroyProcesses() {
        for (Process process : PROCESSES) {
            process.destroyForcibly();
        }
        PROCESSES.clear();
    }
}
