package oracle.iam.policyengine.vo.conditions;

import oracle.iam.policyengine.vo.Condition;

/**
 * CONTAINS condition evaluation class
 */
class ContainsCondition extends SimpleCondition {

    /* hidden constructor */
    ContainsCondition(Condition tmpCond) {
        // Only the operator's type differs; SimpleCondition holds the rest.
        super(tmpCond);
    }
}
