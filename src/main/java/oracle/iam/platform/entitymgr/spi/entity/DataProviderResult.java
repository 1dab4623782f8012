package oracle.iam.platform.entitymgr.spi.entity;

import java.io.Serializable;

/**
 * Outcome of a data provider call: success or failure, and the error of a failure.
 */
public class DataProviderResult implements Serializable {

    private static final long serialVersionUID = 1L;

    public static enum Status {
        SUCCESS, FAILURE
    }

    private final Status status;
    private final Exception exception;

    public DataProviderResult(Status status, Exception exception) {
        this.status = status;
        this.exception = exception;
    }

    public Status getStatus() {
        return status;
    }

    public Exception getException() {
        return exception;
    }

    /** The message of the failure, or null. */
    public String getError() {
        if (exception != null)
            return exception.getMessage() != null ? exception.getMessage() : exception.toString();
        // Without an exception, a failure reports "FAILURE" and a success reports null. With one,
        // its message is used, or its toString if the message is null, even on success.
        return status == Status.FAILURE ? Status.FAILURE.name() : null;
    }
}
