// Stand-in for the monitoring service's context manager: gives each thread an execution context id.
package oracle.dms.context;

import java.util.UUID;

public final class DMSContextManager {

    private static final ThreadLocal<ExecutionContext> CONTEXT = new ThreadLocal<ExecutionContext>() {
        protected ExecutionContext initialValue() {
            return new ExecutionContext(UUID.randomUUID().toString());
        }
    };

    private DMSContextManager() {
    }

    /**
     * Always true here; the real manager reports whether context tracking is turned on.
     */
    public static boolean isEnabled() {
        return true;
    }

    public static ExecutionContext getContext() {
        return CONTEXT.get();
    }

    public static final class ExecutionContext {

        private final String ecid;

        ExecutionContext(String ecid) {
            this.ecid = ecid;
        }

        public String getECID() {
            return ecid;
        }
    }
}
