// Stand-in for Apache Tika's AbstractExternalProcessParser: destroyProcesses() is its shutdown
// hook, which ends the external processes still running.
package org.apache.tika.parser;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public abstract class AbstractExternalProcessParser {
    public static final Set<Process> PROCESSES = ConcurrentHashMap.newKeySet();

    public static void destroyProcesses() {
        for (Process process : PROCESSES) {
            process.destroyForcibly();
        }
        PROCESSES.clear();
    }
}
