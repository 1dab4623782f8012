package oracle.iam.platform.context;

import oracle.iam.platform.utils.SuperRuntimeException;

/**
 * A context value was set under a name the current context already holds, without asking to
 * replace it.
 */
public class DuplicateContextValueException extends SuperRuntimeException {

    private static final long serialVersionUID = 1L;

    /**
     * Thrown by ContextManager.setValue when the name is already set and replace is false.
     */
    public DuplicateContextValueException(String message) {
        super(message);
    }
}
