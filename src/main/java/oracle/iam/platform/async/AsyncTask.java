package oracle.iam.platform.async;

import java.io.Serializable;

/**
 * Work handed to the {@link AsyncService} to run later, outside the caller's thread and
 * transaction.
 */
public abstract class AsyncTask implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Throw TaskExecutionException to report failure; the runner only logs it.
     */
    public abstract void execute() throws TaskExecutionException;
}
