package oracle.iam.platform.kernel;

/**
 * The process is already completed and can no longer be cancelled.
 */
public class CannotCancelException extends ProcessException {

    private static final long serialVersionUID = 1L;

    /**
     * The id is set after super() because ProcessException's constructors take only a message.
     */
    public CannotCancelException(Id processId, String message) {
        super(message);
        setProcessId(processId);
    }
}
