/*
 * Orchestration failure naming the entity type and operation whose preview failed. It is built
 * from either a message or a cause, and both constructors record the pair.
 */
package oracle.iam.platform.kernel;

/**
 * The previewer could not build the entity the orchestration would produce.
 */
public class PreviewFailedException extends OrchestrationException {

    private static final long serialVersionUID = 1L;

    private final String entityType;
    private final String operation;

    public PreviewFailedException(String entityType, String operation, String message) {
        super(message);
        this.entityType = entityType;
        this.operation = operation;
    }

    public PreviewFailedException(String entityType, String operation, Throwable cause) {
        // With only a cause, the pair becomes the message text, e.g. type User and operation
        // CREATE give "User.CREATE".
        super(entityType + "." + operation, cause);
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
