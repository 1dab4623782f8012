package oracle.iam.platform.authz.exception;

import java.io.Serializable;

import oracle.iam.platform.utils.SuperRuntimeException;

/**
 * The caller may not do what it asked; carries the error code and the data of its message.
 * Unchecked: callers such as ProcessDynamicRolePublicationsTask call services that declare it
 * without declaring or catching it themselves.
 */
public class AccessDeniedException extends SuperRuntimeException {

    private static final long serialVersionUID = 1L;

    public AccessDeniedException() {
    }

    public AccessDeniedException(String message) {
        super(message);
    }

    public AccessDeniedException(Throwable cause) {
        super(cause);
    }

    public AccessDeniedException(String message, Throwable cause) {
        super(message, cause);
    }

    /**
     * errorMessage becomes the exception message. The code and data are set after construction
     * through setErrorCode and setErrorData.
     */
    public AccessDeniedException(String errorCode, String errorMessage, Serializable[] errorData, Throwable cause) {
        super(errorMessage, cause);
        setErrorCode(errorCode);
        setErrorData(errorData);
    }
}
