/*
 * A checked failure that an asynchronous task's execute reports, built from either a message or an
 * underlying cause.
 */
package oracle.iam.platform.async;

/**
 * An asynchronous task failed.
 */
public class TaskExecutionException extends Exception {

    private static final long serialVersionUID = 1L;

    public TaskExecutionException(String message) {
        super(message);
    }

    public TaskExecutionException(Throwable cause) {
        super(cause);
    }
}
