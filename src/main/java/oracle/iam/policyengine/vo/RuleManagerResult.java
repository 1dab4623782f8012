package oracle.iam.policyengine.vo;

import oracle.iam.platform.entitymgr.vo.AbstractEntityTypeManagerResult;

/**
 * The outcome of a RuleManager operation: the status and the key of the rule it acted on.
 */
public class RuleManagerResult extends AbstractEntityTypeManagerResult {

    private static final long serialVersionUID = 1L;

    /**
     * entityId is the name of the rule, its key.
     */
    public RuleManagerResult(String entityId, String status) {
        super(entityId, status);
    }
}
