package oracle.iam.platform.kernel;

/**
 * Thrown when a process cannot go on in the calling thread: an asynchronous handler runs, the
 * process waits for a result, or it was stopped, cancelled or vetoed meanwhile.
 */
public class AsyncEventException extends OrchestrationException {

    private static final long serialVersionUID = 1L;

    private long processId;
    private String eventName;
    private String entityType;
    private String operation;

    /**
     * Leaves processId at 0 and the event name, entity type and operation null; readers of the
     * getters must allow for that.
     */
    public AsyncEventException(String message) {
        super(message);
    }

    /**
     * The fields identify the process that waits, so a caller can find it again later.
     */
    public AsyncEventException(long processId, String eventName, String entityType, String operation,
            String message) {
        super(message);
        this.processId = processId;
        this.eventName = eventName;
        this.entityType = entityType;
        this.operation = operation;
    }

    public long getProcessId() {
        return processId;
    }

    public String getEventName() {
        return eventName;
    }

    public String getEntityType() {
        return entityType;
    }

    public String getOperation() {
        return operation;
    }
}
