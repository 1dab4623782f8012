package oracle.iam.oimupgrade.pendingTransactionReport;

/**
 * One pending request row for the pending request report; all values are kept as strings as read
 * from the result set.
 */
public class RequestDetails {

    /**
     * The ID and date stay as text, so comparing two values compares strings, not numbers or
     * dates.
     */
    private String requestID;
    private String requestDate;
    private String requestedBy;
    private String requestStatus;
    private String requestData;

    public String getRequestID() {
        return requestID;
    }

    public void setRequestID(String requestID) {
        this.requestID = requestID;
    }

    public String getRequestDate() {
        return requestDate;
    }

    public void setRequestDate(String requestDate) {
        this.requestDate = requestDate;
    }

    public String getRequestedBy() {
        return requestedBy;
    }

    public void setRequestedBy(String requestedBy) {
        this.requestedBy = requestedBy;
    }

    public String getRequestStatus() {
        return requestStatus;
    }

    public void setRequestStatus(String requestStatus) {
        this.requestStatus = requestStatus;
    }

    public String getRequestData() {
        return requestData;
    }

    public void setRequestData(String requestData) {
        this.requestData = requestData;
    }
}
