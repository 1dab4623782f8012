package oracle.iam.request.vo;

import java.util.ArrayList;
import java.util.List;

/**
 * The request as it is stored (table REQUEST, through the Toplink session), with the approvals
 * started for it.
 */
public class BasicRequest extends Request {

    private static final long serialVersionUID = 1L;

    private List<ApprovalData> approvalData = new ArrayList<ApprovalData>();

    /**
     * The live list. Adding to it directly skips the request key that addApprovalData sets.
     */
    public List<ApprovalData> getApprovalData() {
        return approvalData;
    }

    /**
     * Adds the approval to this request and ties it to the request's key.
     */
    public void addApprovalData(ApprovalData data) {
        // The key is copied at this moment. An approval added before the request has a key keeps a
        // null request key.
        data.setRequestKey(getRequestKey());
        approvalData.add(data);
    }
}
