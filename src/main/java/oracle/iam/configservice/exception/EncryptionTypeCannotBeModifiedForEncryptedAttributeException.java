package oracle.iam.configservice.exception;

import oracle.iam.platform.kernel.ValidationFailedException;

/**
 * An attribute definition failed validation; unchecked, as a ValidationFailedException, so it
 * reaches the caller of the validation unwrapped. The message names what failed.
 */
public class EncryptionTypeCannotBeModifiedForEncryptedAttributeException extends ValidationFailedException {

    /**
     * Fixed so that a serialized instance stays readable after compatible changes to this class.
     */
    private static final long serialVersionUID = 1L;

    public EncryptionTypeCannotBeModifiedForEncryptedAttributeException(String message) {
        super(message);
    }
}
