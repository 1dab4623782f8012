package oracle.iam.policyengine.vo;

import oracle.iam.platform.entitymgr.vo.AbstractEntityTypeManagerResult;

/**
 * The outcome of a PolicyManager operation: the status and the key of the policy it acted on.
 */
public class PolicyManagerResult extends AbstractEntityTypeManagerResult {

    private static final long serialVersionUID = 1L;

    /**
     * entityId is the name of the policy, its key.
     */
    public PolicyManagerResult(String entityId, String status) {
        super(entityId, status);
    }
}
