package oracle.iam.policyengine.vo.conditions;

import oracle.iam.policyengine.vo.Condition;

/**
 * IN condition evaluation class
 */
class InCondition extends SimpleCondition {

    /* hidden constructor */
    InCondition(Condition tmpCond) {
        // Adds no behaviour; SimpleCondition reads both arguments from tmpCond at construction.
        super(tmpCond);
    }
}
