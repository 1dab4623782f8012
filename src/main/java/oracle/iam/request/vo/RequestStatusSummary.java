package oracle.iam.request.vo;

import java.io.Serializable;

/**
 * The status of one part of a request, as shown to a requester without login.
 */
public class RequestStatusSummary implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Both fields are final and set only by the constructor; nulls are kept as given.
     */
    private final String requestId;
    private final String requestStatus;

    public RequestStatusSummary(String requestId, String requestStatus) {
        this.requestId = requestId;
        this.requestStatus = requestStatus;
    }

    public String getRequestId() {
        return requestId;
    }

    public String getRequestStatus() {
        return requestStatus;
    }
}
