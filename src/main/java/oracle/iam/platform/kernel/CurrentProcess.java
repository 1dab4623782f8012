package oracle.iam.platform.kernel;

import oracle.iam.platform.kernel.impl.OrchestrationEngineImpl;

/**
 * The process whose event handler runs in the calling thread.
 */
public class CurrentProcess {

    /**
     * Static access only; the process is found from the calling thread, not from an instance.
     */
    private CurrentProcess() {
    }

    /**
     * Stores the process's orchestration as the handler has changed it so far.
     */
    public static void save() {
        OrchestrationEngineImpl.saveCurrentProcess();
    }
}
