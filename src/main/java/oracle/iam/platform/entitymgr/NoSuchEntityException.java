package oracle.iam.platform.entitymgr;

/**
 * The entity type, or the entity, is not known to the entity manager.
 */
public class NoSuchEntityException extends Exception {

    /**
     * The entity manager passes the missing type, relation or repository name, or "type[id]" for
     * an entity.
     */
    public NoSuchEntityException() {
        super();
    }

    public NoSuchEntityException(String message) {
        super(message);
    }

    public NoSuchEntityException(String message, Throwable cause) {
        super(message, cause);
    }

    public NoSuchEntityException(Throwable cause) {
        super(cause);
    }
}
