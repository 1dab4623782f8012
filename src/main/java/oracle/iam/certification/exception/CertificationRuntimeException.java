package oracle.iam.certification.exception;

import oracle.iam.platform.utils.SuperRuntimeException;

/**
 * Base of the unchecked certification exceptions: carries the message code ("IAM-nnnnnnn") and
 * the arguments that fill its message.
 */
public class CertificationRuntimeException extends SuperRuntimeException {

    private static final long serialVersionUID = 1L;

    public CertificationRuntimeException(String errorCode, String[] errorData) {
        // The code is passed as the message and is also set as the error code; the arguments are
        // kept apart so the message can be filled in later.
        super(errorCode);
        setErrorCode(errorCode);
        setErrorData(errorData);
    }
}
