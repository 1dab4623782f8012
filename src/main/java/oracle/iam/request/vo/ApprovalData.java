package oracle.iam.request.vo;

import java.io.Serializable;

/**
 * An approval started for a request: the id of its approval (workflow) instance, the level it
 * approves at and its status ("pending", then "approved", "rejected" or "approval failure").
 */
public class ApprovalData implements Serializable {

    private static final long serialVersionUID = 1L;

    private Long approvalKey;
    private Long requestKey;
    private String approvalInstanceID;
    private String approvalLevel;
    private String status;

    public ApprovalData() {
    }

    /**
     * approvalKey and requestKey stay null here. BasicRequest.addApprovalData sets the request
     * key.
     */
    public ApprovalData(String approvalInstanceID, String approvalLevel, String status) {
        this.approvalInstanceID = approvalInstanceID;
        this.approvalLevel = approvalLevel;
        this.status = status;
    }

    public void setRequestKey(Long requestKey) {
        this.requestKey = requestKey;
    }

    public String getApprovalInstanceID() {
        return approvalInstanceID;
    }

    public String getStatus() {
        return status;
    }

    /**
     * Moves the approval from "pending" to its outcome.
     */
    public void setStatus(String status) {
        this.status = status;
    }
}
