package oracle.iam.policyengine.vo.conditions;

import oracle.iam.policyengine.vo.Condition;

/**
 * ENDS_WITH condition evaluation class
 */
class EndsWithCondition extends SimpleCondition {

    /* hidden constructor */
    EndsWithCondition(Condition tmpCond) {
        // Only the operator's type differs; SimpleCondition holds the rest.
        super(tmpCond);
    }
}
