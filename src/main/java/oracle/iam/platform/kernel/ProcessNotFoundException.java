package oracle.iam.platform.kernel;

/**
 * No process could be loaded for the given id.
 */
public class ProcessNotFoundException extends ProcessException {

    private static final long serialVersionUID = 1L;

    /**
     * The cause is the failure that kept the process from loading; the id names the process that
     * was asked for.
     */
    public ProcessNotFoundException(Id processId, String message, Throwable cause) {
        super(message, cause);
        setProcessId(processId);
    }
}
