package oracle.iam.policyengine.vo.conditions;

import oracle.iam.policyengine.vo.Condition;

/**
 * DOES_NOT_CONTAIN condition evaluation class
 */
class NotContainCondition extends SimpleCondition {

    /* hidden constructor */
    NotContainCondition(Condition tmpCond) {
        // Adds no behaviour; both arguments are read from tmpCond by SimpleCondition.
        super(tmpCond);
    }
}
