package oracle.iam.policyengine.vo.conditions;

import oracle.iam.policyengine.vo.Condition;

/**
 * LESS_THAN condition evaluation class
 */
class LessThanCondition extends SimpleCondition {

    /* hidden constructor */
    LessThanCondition(Condition tmpCond) {
        // All evaluation is inherited; SimpleCondition reads both arguments from tmpCond once.
        super(tmpCond);
    }
}
