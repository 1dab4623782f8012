package oracle.iam.policyengine.exception;

import oracle.iam.exception.OIMServiceException;

/**
 * Raised by the rule manager when the policies or return values of a rule cannot be read or changed.
 */
public class RuleManagerException extends OIMServiceException {

    private static final long serialVersionUID = 1L;

    /**
     * The serialVersionUID stays fixed so serialized instances remain readable while the class's
     * fields are unchanged.
     */
    public RuleManagerException() {
    }

    public RuleManagerException(String message) {
        super(message);
    }

    public RuleManagerException(String message, Throwable cause) {
        super(message, cause);
    }

    public RuleManagerException(Throwable cause) {
        super(cause);
    }
}
