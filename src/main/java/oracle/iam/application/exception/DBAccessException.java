package oracle.iam.application.exception;

import oracle.iam.platform.utils.SuperRuntimeException;

/**
 * This exception is used to throw for all the DB access failures.
 *
 */
public class DBAccessException extends SuperRuntimeException {

    /**
     * 
     * @param message exception message
     * @param t Throwable
     */
    public DBAccessException(String message, Throwable t) {
        // Runtime (unchecked) exception, so callers are not forced to declare or catch it; the
        // cause is kept.
        super(message, t);
    }


}
