package oracle.iam.platform.authopss.api;

import java.io.Serializable;

/**
 * An obligation that says whether an allowed action still needs approval.
 */
public class ApprovalObligation implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Fixed at construction; the object has no setter.
     */
    private final boolean approvalRequired;

    public ApprovalObligation(boolean approvalRequired) {
        this.approvalRequired = approvalRequired;
    }

    public boolean approvalRequired() {
        return approvalRequired;
    }
}
