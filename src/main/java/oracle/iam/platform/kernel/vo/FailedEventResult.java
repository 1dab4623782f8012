package oracle.iam.platform.kernel.vo;

import java.io.Serializable;

/**
 * What to do with a failed process: cancel it, compensate it, mark it manually completed, retry
 * the failed event, or nothing (NULL).
 */
public class FailedEventResult implements Serializable {

    private static final long serialVersionUID = 1L;

    public enum Response {
        /**
         * NULL is a constant of this enum, distinct from a null response, which the constructor
         * also accepts.
         */
        CANCEL, COMPENSATE, MANUAL_COMPLETE, NULL, RETRY
    }

    private final Response response;

    public FailedEventResult(Response response) {
        this.response = response;
    }

    public Response getResponse() {
        return response;
    }
}
