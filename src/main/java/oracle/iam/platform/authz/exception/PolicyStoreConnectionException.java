package oracle.iam.platform.authz.exception;

/**
 * Thrown whenever PolicyStore is not connected
 *
 */
public class PolicyStoreConnectionException extends RuntimeException {
    /**
     * Used as the message when only a cause is supplied, so callers always get a readable retry
     * hint.
     */
    public static final String DEFAULT_MESSAGE = "PolicyStore not connected. Please retry your action after sometime.";    
    
    /**
     * PolicyStoreConnectionException
     * @param cause Throwable
     */
    public PolicyStoreConnectionException(Throwable cause) {
        // Unchecked, so it can escape methods that do not declare it; the original cause is kept
        // for diagnosis.
        super(DEFAULT_MESSAGE, cause);
    }
    
    /**
     * PolicyStoreConnectionException
     * @param message String
     * @param cause Throwable
     */
    public PolicyStoreConnectionException(String message, Throwable cause) {
        super(message, cause);
    }

    /**
     * PolicyStoreConnectionException
     * @param message String
     */
    public PolicyStoreConnectionException(String message) {
        super(message);
    }
}
