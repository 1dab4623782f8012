package oracle.iam.platform.tx;

import oracle.iam.platform.utils.SuperRuntimeException;

/**
 * Carries a checked exception thrown by transactional work out of OIMTransactionManager.
 */
public class OIMTransactionException extends SuperRuntimeException {

    private static final long serialVersionUID = 1L;

    public OIMTransactionException(Throwable cause) {
        // Unchecked, so it can pass through callers that declare no checked exceptions.
        super(cause);
    }
}
