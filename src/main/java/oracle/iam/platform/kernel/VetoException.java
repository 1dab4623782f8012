package oracle.iam.platform.kernel;

import oracle.iam.platform.utils.SuperRuntimeException;

/**
 * Raised when a pre-process handler vetoes the orchestration; the engine then runs the veto flow.
 */
public class VetoException extends SuperRuntimeException {

    private static final long serialVersionUID = 1L;

    /**
     * There is no cause constructor: a veto is a decision, not a wrapped failure.
     */
    public VetoException() {
        super();
    }

    public VetoException(String message) {
        super(message);
    }
}
