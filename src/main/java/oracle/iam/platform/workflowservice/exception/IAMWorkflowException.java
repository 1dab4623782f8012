/*
 * Checked exception declared by the workflow service and repository methods. Each constructor
 * passes its message and cause straight to Exception.
 */
package oracle.iam.platform.workflowservice.exception;

/**
 * A call to the workflow server failed.
 */
public class IAMWorkflowException extends Exception {

    private static final long serialVersionUID = 1L;

    public IAMWorkflowException(String message) {
        super(message);
    }

    public IAMWorkflowException(Throwable cause) {
        super(cause);
    }

    public IAMWorkflowException(String message, Throwable cause) {
        super(message, cause);
    }
}
