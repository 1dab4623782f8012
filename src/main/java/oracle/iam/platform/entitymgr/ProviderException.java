package oracle.iam.platform.entitymgr;

/**
 * The data provider behind an entity type failed, for example its store could not be read. Unchecked, so
 * that it reaches callers through every entity manager operation.
 */
public class ProviderException extends RuntimeException {

    public ProviderException() {
        super();
    }

    public ProviderException(String message) {
        super(message);
    }

    /**
     * The entity manager passes the type, relation or failing SQL as message, and the store's
     * exception as cause.
     */
    public ProviderException(String message, Throwable cause) {
        super(message, cause);
    }

    public ProviderException(Throwable cause) {
        super(cause);
    }
}
