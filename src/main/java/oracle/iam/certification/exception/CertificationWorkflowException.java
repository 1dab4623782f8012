package oracle.iam.certification.exception;

import oracle.iam.exception.OIMServiceException;

/**
 * Raised when the workflow of a certification task fails; carries the message code and the
 * arguments that fill its message.
 */
public class CertificationWorkflowException extends OIMServiceException {

    private static final long serialVersionUID = 1L;

    public CertificationWorkflowException(String errorCode, String[] errorData) {
        // The code is passed twice, as the message and as the code, and is followed by the
        // arguments that fill the message.
        super(errorCode, errorCode, errorData);
    }
}
