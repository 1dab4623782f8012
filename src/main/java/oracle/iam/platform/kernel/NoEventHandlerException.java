/*
 * Orchestration failure that keeps the entity type and operation which had no handler. Both are
 * fixed at construction and only read back, while the message goes to the superclass unchanged.
 */
package oracle.iam.platform.kernel;

/**
 * No event handler is registered for the entity type and operation.
 */
public class NoEventHandlerException extends OrchestrationException {

    private static final long serialVersionUID = 1L;

    private final String entityType;
    private final String operation;

    public NoEventHandlerException(String entityType, String operation, String message) {
        super(message);
        this.entityType = entityType;
        this.operation = operation;
    }

    public String getEntityType() {
        return entityType;
    }

    public String getOperation() {
        return operation;
    }
}
