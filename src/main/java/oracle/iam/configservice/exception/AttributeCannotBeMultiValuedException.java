package oracle.iam.configservice.exception;

import oracle.iam.platform.kernel.ValidationFailedException;

/**
 * An attribute definition failed validation; unchecked, as a ValidationFailedException, so it
 * reaches the caller of the validation unwrapped. The message names what failed.
 */
public class AttributeCannotBeMultiValuedException extends ValidationFailedException {

    private static final long serialVersionUID = 1L;

    public AttributeCannotBeMultiValuedException() {
        // The cast selects the String constructor of ValidationFailedException; the message is
        // then null.
        super((String) null);
    }

    public AttributeCannotBeMultiValuedException(String message) {
        super(message);
    }
}
